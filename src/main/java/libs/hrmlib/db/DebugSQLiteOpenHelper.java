/*
 * Keeps debug log rows (message, timestamp, level) in a one-table SQLite database through a shared
 * helper. onUpgrade renames the table aside, recreates and reseeds it, then drops the renamed
 * copy, so existing rows are not carried over. Each data method opens the database through the
 * base class before using mDb.
 */
package libs.hrmlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DebugSQLiteOpenHelper extends BaseSQLiteOpenHelper {
	
	private static DebugSQLiteOpenHelper instance = null;
	
	/**
	 * Creates one helper on the first call; synchronized so two threads cannot both build it.
	 * Later calls ignore their context.
	 */
	public static synchronized DebugSQLiteOpenHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new DebugSQLiteOpenHelper(context);
		}
		return instance;
	}

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "debug.db";
	
	public DebugSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(String.format(tblDebug.sCreateDb));
		// Seeds one row holding the literal words message and timestamp, with level 0.
		db.execSQL(String.format(tblDebug.sInsertExternal,"message","timestamp",0));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		if (oldVersion < newVersion)
		{
			db.execSQL(String.format(tblDebug.sAlterDb, tblDebug.sTable, tblDebug.sTable));
			db.execSQL(String.format(tblDebug.sCreateDb, tblDebug.sTable));
			db.execSQL(String.format(tblDebug.sInsertExternal,"message","timestamp",0));
			
			db.execSQL(String.format(tblDebug.sDropOldDb));
		}

	}

	private class tblDebug
	{
		private static final String sTable = "test";
		private static final String sCreateDb = "CREATE TABLE test" +
				" (_id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, timestamp DATETIME DEFAULT CURRENT_TIMESTAMP, level INTEGER);";
		private static final String sInsertExternal = "INSERT INTO test"
				+ " (message , timestamp, level) VALUES ('%s', '%s', '%d');";
		private static final String sAlterDb = "ALTER TABLE %s RENAME TO %s_old;";
		private static final String sDropOldDb = "DROP TABLE test_old;"; 
	}
	
	public boolean setDebug(int id, String message, String timestamp, int level)
	{
		ContentValues values = new ContentValues();
		values.put("message", message);
		values.put("timestamp", timestamp);
		values.put("level", level);

		openDatabase(false);

		// An id of -1 inserts a new row; any other id updates the row with that _id. True means a
		// row was written, so an update on a missing id returns 0 and gives false.
		if (id == -1)
		{
			if ( mDb.insert(tblDebug.sTable, null, values) > 0  )
			{
				return true;
			}
		}
		else
		{
			if ( mDb.update(tblDebug.sTable, values, "_id = ?", new String[]{Integer.toString(id)}) > 0 )
			{
				return true;
			}
		}
		return false;
	}

	public boolean deleteDebug(int id)
	{
        openDatabase(false);
        int result = mDb.delete(tblDebug.sTable, "_id=?", new String[] { Integer.toString(id) });
        // True only when exactly one row was removed, so a missing id gives false.
        return (result == 1);
	}

	public Cursor getDebugCursor()
	{
		openDatabase(true);

		Cursor cursor = mDb.query(
				tblDebug.sTable,
				null,
				null,
				null,
				null,
				null,
				"level, message");
		
		return cursor;
	}
}
