/*
 * Opens the helper's database either read-only or writable, and keeps it in mDb for subclasses to
 * query. mDb stays null until openDatabase has been called.
 */
package libs.hrmlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the database that its subclasses query in mDb.
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

	protected SQLiteDatabase mDb;

	public BaseSQLiteOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	protected void openDatabase(boolean readOnly) {
		mDb = readOnly ? getReadableDatabase() : getWritableDatabase();
	}
}
