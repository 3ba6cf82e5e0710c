// Stand-in for AppCCloud (an ad service that is not served here): Ad.callWebActivity opens its
// web page, here an empty one, in a browser.
package net.app_c.cloud.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppCCloud {
	private final Activity mActivity;
	public final Ad Ad = new Ad();

	public AppCCloud(Activity activity) {
		mActivity = activity;
	}

	public AppCCloud start() {
		return this;
	}

	public void finish() {
	}

	public class Ad {
		public void callWebActivity() {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank")));
		}
	}
}
