/*
 * Robolectric tests of the card folder screen, driven through its widgets as a user would drive
 * them. They cover browsing and sorting cards, creating, renaming and deleting categories,
 * renaming cards, the arc menu's edit actions, dialogs that survive recreation, colour filters and
 * opening a card. Each test starts from setUp's folder tree, with the screen opened from the home
 * button. The helpers read the grid and drawer adapters, fill in the name dialogs and answer the
 * alert dialogs. They idle the main looper so that posted work and fragment transactions have run
 * before anything is checked.
 */
package jp.co.norvefen.anki.anki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.norvefen.anki.HomeActivityTest;
import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnkiFolderActivityTest {
	/**
	 * Taken when the class loads. Screens.resetCards points external storage back at this folder
	 * for each test.
	 */
	static final String BASE = MyApplication.BASE_PATH;
	AnkiFolderActivity folder;

	@Before
	public void setUp() throws Exception {
		// Cancels the tips left by the previous test, so shows() finds only this test's messages.
		Crouton.cancelAllCroutons();
		// The tree is BASE holding a.jpg, b.jpg and c.jpg, modified at 1,000,000, 3,000,000 and
		// 2,000,000 ms, plus Eng holding x.jpg and an empty Math.
		Screens.resetCards("Eng", "Math");
		Screens.writeCard("a.jpg", 1000000, 8, 6);
		Screens.writeCard("b.jpg", 3000000, 8, 6);
		Screens.writeCard("c.jpg", 2000000, 8, 6);
		Screens.writeCard("Eng/x.jpg", 1000000, 8, 6);
		// Opening through the home button gives the folder screen exactly the intent that home
		// sends.
		folder = Screens.open(HomeActivityTest.launch().get(), R.id.btn_anki, AnkiFolderActivity.class);
	}

	private List<String> titles() {
		final List<String> titles = new ArrayList<String>();
		// The titles in the order the grid shows them, which is what the sort checks compare.
		for (int i = 0; i < folder.mGridAdapter.getCount(); i++) {
			titles.add(folder.mGridAdapter.getItem(i).getTitle());
		}
		return titles;
	}

	private List<String> categories() {
		final List<String> names = new ArrayList<String>();
		for (int i = 0; i < folder.mAdapter.getCount(); i++) {
			names.add(folder.mAdapter.getItem(i));
		}
		// Sorted, so the checks don't depend on the drawer's own order.
		java.util.Collections.sort(names);
		return names;
	}

	private <T extends View> T dialogView(String tag, int id) {
		// Idling lets the dialog fragment's show transaction run, so its view exists before it is
		// looked up.
		ShadowLooper.idleMainLooper();
		return (T) ((DialogFragment) folder.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id);
	}

	/** Types a name in a dialog, presses OK and gives the tip that it shows. */
	private String enter(String tag, String name) {
		((EditText) dialogView(tag, R.id.edit_hostname)).setText(name);
		dialogView(tag, R.id.btn_ok).performClick();
		// A dialog that accepts the name dismisses itself, so its fragment is gone and the result
		// is null. A refusal leaves the dialog up with its tip text.
		ShadowLooper.idleMainLooper();
		final DialogFragment dialog = (DialogFragment) folder.getSupportFragmentManager().findFragmentByTag(tag);
		return dialog == null ? null : ((TextView) dialog.getView().findViewById(R.id.textview_tips)).getText().toString();
	}

	private void answer(int button) {
		// Answers the alert dialog shown most recently.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses a category in the drawer and picks the popup's entry (0 rename, 1 delete). */
	private void categoryPopup(String name, int entry) {
		final ListView drawer = (ListView) folder.findViewById(R.id.left_drawer);
		final int position = folder.mAdapter.getPosition(name);
		// Calls the drawer's long-click listener directly, with the drawer itself passed as the
		// item view.
		drawer.getOnItemLongClickListener().onItemLongClick(drawer, drawer, position, 0);
		final ListView popup = (ListView) folder.popupWindowCategory.getContentView();
		// The row view comes from the popup's adapter, so the list's item click listener runs just
		// as it would for a tap.
		popup.performItemClick(popup.getAdapter().getView(entry, null, popup), entry, 0);
	}

	private View arcItem(int index) {
		// The arc menu's child 1 holds the action items. Child 0 is the button that opens the menu
		// and enters edit mode.
		return ((ViewGroup) folder.arcMenu.getChildAt(1)).getChildAt(index);
	}

	private void select(String... titles) {
		folder.arcMenu.getChildAt(0).performClick();
		for (String title : titles) {
			// The positions are looked up by title, so the selection follows the current sort
			// order.
			folder.mGridView.performItemClick(null, titles().indexOf(title), 0);
		}
	}

	/** Chooses a sort order from the options menu and tells whether each entry is checked. */
	private String sortBy(int id) {
		final Menu menu = shadowOf(folder).getOptionsMenu();
		// An id of 0 only reads the current check states without choosing anything.
		if (id != 0) {
			folder.onOptionsItemSelected(menu.findItem(id));
		}
		// The result reads "lastmod name", for example "true false" when sorting by last modified.
		return menu.findItem(R.id.sort_by_lastmod).isChecked() + " " + menu.findItem(R.id.sort_by_name).isChecked();
	}

	@Test
	public void browseNewestFirstThenByName() {
		// Newest first: b (3,000,000), c (2,000,000), a (1,000,000). Home(3) counts only the cards
		// directly in BASE, not x.jpg in Eng.
		assertEquals(Arrays.asList("b.jpg", "c.jpg", "a.jpg"), titles());
		assertEquals("Home(3)", ((TextView) folder.findViewById(R.id.btn_home)).getText().toString());
		assertEquals("true false", sortBy(0));
		assertEquals("false true", sortBy(R.id.sort_by_name));
		assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), titles());
		assertEquals("true false", sortBy(R.id.sort_by_lastmod));
		assertEquals(Arrays.asList("b.jpg", "c.jpg", "a.jpg"), titles());
	}

	@Test
	public void categoriesListShowCreateRenameDelete() {
		final ListView drawer = (ListView) folder.findViewById(R.id.left_drawer);
		assertEquals(Arrays.asList("Eng", "Math"), categories());
		final int eng = folder.mAdapter.getPosition("Eng");
		final View row = folder.mAdapter.getView(eng, null, drawer);
		// The Eng row shows the count of its one card.
		assertEquals("(1)", ((TextView) row.findViewById(R.id.num)).getText().toString());
		drawer.performItemClick(row, eng, 0);
		assertEquals(Arrays.asList("x.jpg"), titles());
		folder.findViewById(R.id.btn_home).performClick();
		assertEquals(3, titles().size());

		// button1 opens the new-category dialog, which is tagged "dialog".
		folder.findViewById(R.id.button1).performClick();
		// An empty name and an existing category's name are each refused with their own tip. A new
		// name is accepted and its folder is made.
		assertEquals(folder.getString(R.string.dialog_msg_empty_category), enter("dialog", ""));
		assertEquals(folder.getString(R.string.dialog_msg_same_category), enter("dialog", "Eng"));
		assertEquals(null, enter("dialog", "Art"));
		assertTrue(new File(BASE + "/Art").isDirectory());
		assertEquals(Arrays.asList("Art", "Eng", "Math"), categories());

		categoryPopup("Eng", 0);
		// Renaming a category to its own name is accepted with no tip. Only an empty name or
		// another category's name is refused.
		assertEquals(null, enter("fragment_change_category", "Eng"));
		categoryPopup("Eng", 0);
		assertEquals(folder.getString(R.string.dialog_msg_empty_category), enter("fragment_change_category", ""));
		assertEquals(folder.getString(R.string.dialog_msg_same_category), enter("fragment_change_category", "Math"));
		assertEquals(null, enter("fragment_change_category", "Words"));
		// Renaming moves the folder together with its cards.
		assertTrue(new File(BASE + "/Words/x.jpg").exists());
		assertEquals(Arrays.asList("Art", "Math", "Words"), categories());

		// Popup entry 1 asks to delete. The positive button confirms, and the folder goes with its
		// contents.
		categoryPopup("Words", 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(BASE + "/Words").exists());
		assertEquals(Arrays.asList("Art", "Math"), categories());
	}

	@Test
	public void dialogsSurviveTurningTheScreen() {
		// A second activity built through a controller, so that recreate() can rebuild it the way
		// turning the screen does.
		final ActivityController<AnkiFolderActivity> controller =
				Robolectric.buildActivity(AnkiFolderActivity.class, folder.getIntent()).setup();
		folder = controller.get();
		folder.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		// After recreation, the dialog must come back under the same tag with its OK button still
		// working.
		folder = controller.recreate().get();
		assertEquals(null, enter("dialog", "Art"));
		assertTrue(new File(BASE + "/Art").isDirectory());

		categoryPopup("Eng", 0);
		ShadowLooper.idleMainLooper();
		folder = controller.recreate().get();
		assertEquals(null, enter("fragment_change_category", "Words"));
		assertTrue(new File(BASE + "/Words/x.jpg").exists());

		// A long press on a card opens the rename dialog, tagged "fragment_chg_filename".
		folder.mGridView.getOnItemLongClickListener().onItemLongClick(folder.mGridView, null, titles().indexOf("b.jpg"), 0);
		ShadowLooper.idleMainLooper();
		folder = controller.recreate().get();
		// The name is typed without its extension, and .jpg is kept: "d" turns b.jpg into d.jpg.
		assertEquals(null, enter("fragment_chg_filename", "d"));
		assertTrue(new File(BASE + "/d.jpg").exists());
	}

	@Test
	public void renameACard() {
		folder.mGridView.getOnItemLongClickListener().onItemLongClick(folder.mGridView, null, titles().indexOf("b.jpg"), 0);
		assertEquals(folder.getString(R.string.dialog_msg_empty_filename), enter("fragment_chg_filename", ""));
		// "a" is refused because a.jpg already exists in the same folder.
		assertEquals(folder.getString(R.string.dialog_msg_same_filename), enter("fragment_chg_filename", "a"));
		assertEquals(null, enter("fragment_chg_filename", "d"));
		assertTrue(new File(BASE + "/d.jpg").exists());
		assertFalse(new File(BASE + "/b.jpg").exists());
		assertTrue(titles().contains("d.jpg"));
	}

	@Test
	public void editModeDeletesSelectedCards() {
		select("a.jpg", "b.jpg");
		// Edit mode switches the grid to multiple choice.
		assertEquals(GridView.CHOICE_MODE_MULTIPLE, folder.mGridView.getChoiceMode());
		// Arc item 0 deletes the selected cards, once the positive button confirms.
		arcItem(0).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("c.jpg"), titles());
		// Finishing the action closes the menu and puts the grid back into single choice.
		assertFalse(folder.arcMenu.isExpanded());
		assertEquals(GridView.CHOICE_MODE_SINGLE, folder.mGridView.getChoiceMode());
	}

	private void moveTo(String category) {
		arcItem(1).performClick();
		// The move dialog's view is a list of the category names.
		final ListView list = (ListView) shadowOf(folder.dialog).getView();
		list.performItemClick(null, indexOf(list, category), 0);
		ShadowLooper.idleMainLooper();
	}

	private static int indexOf(ListView list, String item) {
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void editModeMovesSelectedCardsAskingBeforeOverwriting() throws Exception {
		// Eng/a.jpg is 4x4, while BASE's a.jpg is 8x6. Their file lengths show which copy ends up
		// in Eng.
		Screens.writeCard("Eng/a.jpg", 1000000, 4, 4);
		Screens.writeCard("Math/c.jpg", 1000000, 4, 4);
		final long sizeOfA = new File(BASE + "/a.jpg").length();
		select("a.jpg", "b.jpg");
		moveTo("Eng");
		// b.jpg moves at once because nothing clashes. The clash on a.jpg asks first, and the
		// positive answer overwrites it with the moved card.
		assertTrue(new File(BASE + "/Eng/b.jpg").exists());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(sizeOfA, new File(BASE + "/Eng/a.jpg").length());
		assertEquals(Arrays.asList("c.jpg"), titles());

		select("c.jpg");
		moveTo("Math");
		// The negative answer moves nothing, so c.jpg stays in Home and Math/c.jpg is left
		// untouched.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(BASE + "/c.jpg").exists());
		assertTrue(new File(BASE + "/Math/c.jpg").exists());

		// A card moved into the category that it is in stays as it is.
		final ListView drawer = (ListView) folder.findViewById(R.id.left_drawer);
		// With Eng open, b.jpg is moved into Eng itself. Its length proves the file was not
		// changed.
		drawer.performItemClick(null, folder.mAdapter.getPosition("Eng"), 0);
		final long sizeOfB = new File(BASE + "/Eng/b.jpg").length();
		select("b.jpg");
		moveTo("Eng");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(sizeOfB, new File(BASE + "/Eng/b.jpg").length());
	}

	@Test
	public void editModeSharesAndRecommends() {
		select("a.jpg");
		// Arc item 3 starts a chooser wrapping an ACTION_SEND_MULTIPLE intent with the selected
		// file's uri.
		arcItem(3).performClick();
		final Intent chooser = shadowOf(folder).getNextStartedActivity();
		final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(Arrays.asList(Uri.fromFile(new File(BASE + "/a.jpg"))),
				share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		assertFalse(folder.arcMenu.isExpanded());

		select();
		// Arc item 2 needs no selection, and it still closes the menu.
		arcItem(2).performClick();
		assertFalse(folder.arcMenu.isExpanded());
	}

	@Test
	public void editModeWithNothingSelectedSaysSoAndLeaves() {
		// Items 0, 1 and 3 need a selection. Pressed with none, each closes the menu and shows the
		// not-selected tip.
		for (int item : new int[] { 0, 1, 3 }) {
			select();
			arcItem(item).performClick();
			assertFalse(folder.arcMenu.isExpanded());
		}
		ShadowLooper.idleMainLooper();
		// Finding the tip needs a search of the whole window's view tree.
		assertTrue(shows(folder.getWindow().getDecorView(), folder.getString(R.string.anki_not_select_file)));

		// Back first closes the menu, and leaves only then.
		select();
		folder.onBackPressed();
		// With the menu open, the first back press only closes the menu.
		assertFalse(folder.arcMenu.isExpanded());
		assertFalse(folder.isFinishing());
		folder.onBackPressed();
		assertTrue(folder.isFinishing());
	}

	private static boolean shows(View view, String text) {
		// A depth-first search for a TextView whose text is exactly the given string.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void colourFiltersAreStoredAndATapOpensTheCard() {
		// Each click stores "BLUE" in the default preferences. Each check reads with the opposite
		// default, so it proves the value was written.
		folder.findViewById(R.id.checkBox_blue).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(folder).getBoolean("BLUE", true));
		folder.findViewById(R.id.checkBox_blue).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(folder).getBoolean("BLUE", false));
		// Outside edit mode, a tap opens AnkiActivity with the card's absolute path in the PATH
		// extra.
		folder.mGridView.performItemClick(null, titles().indexOf("a.jpg"), 0);
		final Intent open = shadowOf(folder).getNextStartedActivity();
		assertEquals(AnkiActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(new File(BASE + "/a.jpg").getAbsolutePath(), open.getStringExtra("PATH"));
	}
}
