/*
 * Holds app-wide constants and static helpers: a base path under external storage, file-name
 * suffix handling, and the screen orientation chosen in the default shared preferences.
 */
package jp.co.norvefen.anki;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import libs.hrmlib.core.BaseApplication;

public class MyApplication extends BaseApplication{
	// Debug.
	public static final boolean DEBUG = false;

	// Path.
	public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/jp.co.norvefen.anki";

	// get suffix
	public static String getSuffix(final String fileName){
		// Returns the text after the last dot, or the whole name when there is no dot. For
		// example, "a.b.jpg" gives "jpg" and "readme" gives "readme". A null name returns null.
		String suffix=fileName;
		if (fileName == null){
			suffix = null;
		}else{
			final int point = fileName.lastIndexOf(".");
			if (point != -1) {
				suffix= fileName.substring(point + 1);
			}
		}
		return suffix;
	}

	public static String removeFileExtension(final String filename) {
		final int lastDotPos = filename.lastIndexOf('.');
		// A dot in first place counts as no extension, so ".nomedia" stays whole, while "card.jpg"
		// becomes "card".
		if (lastDotPos == -1 || lastDotPos == 0){
			return filename;
		}else{
			return filename.substring(0, lastDotPos);
		}
	}

	public static int getDirect(final Context ctx){
		final SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences(ctx);
		final boolean land = prefs.getBoolean("DIR_LAND", false);
		final boolean user = prefs.getBoolean("DIR_USER", false);
		int ret;
		// Landscape wins when both flags are set, and portrait is the default when neither is set.
		if(land){
			ret = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}else if(user){
			ret = ActivityInfo.SCREEN_ORIENTATION_USER;
		}else{
			ret = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		return ret;
	}
}
