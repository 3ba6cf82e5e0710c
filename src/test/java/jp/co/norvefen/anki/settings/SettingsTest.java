/*
 * Robolectric tests that reach the settings and help screens from the home activity through
 * Screens.open and check what each screen does with the user's choices. Preferences are tapped by
 * key on the PreferenceFragment held in R.id.fragment. The tests then check the checkbox states,
 * the intent the screen starts, or the video id that the YouTube fragment was cued with. The
 * orientation test expects the home activity to pick up the saved choice only after it has been
 * paused and resumed.
 */
package jp.co.norvefen.anki.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import jp.co.norvefen.anki.HomeActivity;
import jp.co.norvefen.anki.HomeActivityTest;
import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Taps a preference the way a list tap would: the preference's position in the screen's root
	 * adapter is found and passed to onItemClick, with null views. Items are matched by identity,
	 * so nothing is tapped unless an adapter item is the very object that findPreference returned.
	 */
	private static void click(PreferenceFragment fragment, String key) {
		final PreferenceScreen screen = fragment.getPreferenceScreen();
		final Preference preference = fragment.findPreference(key);
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			if (screen.getRootAdapter().getItem(i) == preference) {
				screen.onItemClick(null, null, i, 0);
			}
		}
	}

	@Test
	public void landscapeIsOneChoiceAndAppliesOnReturnHome() {
		final ActivityController<HomeActivity> home = HomeActivityTest.launch();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.get().getRequestedOrientation());
		final SettingsFragmentActivity settings = Screens.open(home.get(), R.id.btn_setting, SettingsFragmentActivity.class);
		final PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment);
		// Ticking portrait and then landscape checks that the three orientation boxes behave as
		// one choice: the last tap stays ticked and the other two are cleared.
		click(prefs, "DIR_PORT");
		click(prefs, "DIR_LAND");
		assertTrue(((CheckBoxPreference) prefs.findPreference("DIR_LAND")).isChecked());
		assertFalse(((CheckBoxPreference) prefs.findPreference("DIR_PORT")).isChecked());
		assertFalse(((CheckBoxPreference) prefs.findPreference("DIR_USER")).isChecked());
		// The requested orientation is checked only after pause and resume, because the choice is
		// expected to take effect on the return to home.
		home.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.get().getRequestedOrientation());
	}

	@Test
	public void licenceEntryOpensLicencesWhichUpCloses() {
		final SettingsFragmentActivity settings = Screens.open(HomeActivityTest.launch().get(), R.id.btn_setting,
				SettingsFragmentActivity.class);
		final PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment);
		click(prefs, "LICENSE");
		// The tap only records an intent, and Robolectric does not launch the activity it names,
		// so the licence screen is built by hand from that intent.
		final Intent intent = shadowOf(settings).getNextStartedActivity();
		final LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
		assertTrue(licence.findViewById(R.id.fragment).isShown());
		// Choosing the home (Up) item is expected to finish the licence screen.
		shadowOf(licence).clickMenuItem(android.R.id.home);
		assertTrue(licence.isFinishing());
	}

	@Test
	public void helpCuesTheHelpVideo() {
		final HomeActivity home = HomeActivityTest.launch().get();
		final Activity help = Screens.open(home, R.id.btn_help, jp.co.norvefen.anki.help.YoutubePlayerActivity.class);
		// The YouTube fragment's view is a TextView that shows the cued video id, so its text
		// tells which video the help screen asked for.
		final TextView player = (TextView) help.getFragmentManager().findFragmentByTag("youtubefragment").getView();
		assertEquals(home.getString(R.string.video_youtube_id), player.getText().toString());
	}

	@Test
	public void libraryPlayerCuesTheGivenVideo() {
		// The library player takes its video id from the extra keyed "v=".
		final Intent intent = new Intent().putExtra("v=", "abc123");
		final Activity player = Robolectric.buildActivity(libs.youtube.YoutubePlayerActivity.class, intent).setup().get();
		final TextView view = (TextView) player.getFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
		assertEquals("abc123", view.getText().toString());
	}
}
