// Stand-in for GameFeat's ad wall controller (an ad service that is not served here): it takes
// the calls and shows nothing.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;

public class GameFeatAppController {
	public void activateGF(Activity activity, boolean a, boolean b, boolean c) {
	}

	public void show(Activity activity) {
	}
}
