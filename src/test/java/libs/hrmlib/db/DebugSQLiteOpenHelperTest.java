/*
 * Exercises the singleton debug-log helper. setDebug with id -1 inserts a row and with an existing
 * id updates that row. deleteDebug removes a row by id. Both return false when the id matches no
 * row. The listing cursor is then read back to check its order.
 */
package libs.hrmlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugSQLiteOpenHelperTest {

	@Test
	public void insertsUpdatesDeletesAndListsByLevelThenMessage() {
		final DebugSQLiteOpenHelper db = DebugSQLiteOpenHelper.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(db.setDebug(-1, "b", "2024-01-01", 2));
		assertTrue(db.setDebug(-1, "a", "2024-01-02", 2));
		assertTrue(db.setDebug(-1, "z", "2024-01-03", 1));
		// The table starts with one row, id 1, so the three inserts get ids 2 ("b"), 3 ("a") and 4
		// ("z"). Updating id 2 turns "b" into "c", and deleting id 3 removes "a", which leaves
		// level 0 "message", level 1 "z" and level 2 "c".
		final int seed = 1;
		assertTrue(db.setDebug(seed + 1, "c", "2024-01-04", 2));
		assertTrue(db.deleteDebug(seed + 2));
		assertFalse(db.deleteDebug(99));
		assertFalse(db.setDebug(99, "x", "2024-01-05", 0));

		final List<String> rows = new ArrayList<String>();
		final Cursor cursor = db.getDebugCursor();
		while (cursor.moveToNext()) {
			// Each row is turned into its level followed by its message, such as "1z", so one list
			// compares both order and content.
			rows.add(cursor.getInt(cursor.getColumnIndex("level")) + cursor.getString(cursor.getColumnIndex("message")));
		}
		cursor.close();
		// The row made with the table comes first, at level 0.
		assertEquals(Arrays.asList("0message", "1z", "2c"), rows);
	}
}
