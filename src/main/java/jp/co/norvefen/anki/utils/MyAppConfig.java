/*
 * Path of the app's working folder on external storage.
 */
package jp.co.norvefen.anki.utils;

import android.os.Environment;

public class MyAppConfig {

    public static final String BASE_PATH = Environment.getExternalStorageDirectory() + "/jp.co.norvefen.anki";
}
