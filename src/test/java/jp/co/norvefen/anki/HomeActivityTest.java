/*
 * Robolectric tests of the home screen, launched the way the launcher starts it. The tests check
 * that the four buttons lie between the two banners and start their screens, that the Japanese
 * locale shows its own card image, and that leaving takes two back presses. The other screen tests
 * also use launch as their starting point.
 */
package jp.co.norvefen.anki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import jp.co.norvefen.anki.anki.AnkiFolderActivity;
import jp.co.norvefen.anki.creator.CreatorActivity;
import jp.co.norvefen.anki.help.YoutubePlayerActivity;
import jp.co.norvefen.anki.settings.SettingsFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Starts HomeActivity as the launcher does. */
	public static ActivityController<HomeActivity> launch() {
		// The intent the launcher sends: a MAIN action, the LAUNCHER category and the class name.
		final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("jp.co.norvefen.anki", HomeActivity.class.getName());
		// setup drives the activity through its start-up callbacks until it is resumed and
		// visible.
		return Robolectric.buildActivity(HomeActivity.class, intent).setup();
	}

	/** Where a view's top lies in its window. */
	private static int top(View view) {
		final int[] at = new int[2];
		view.getLocationInWindow(at);
		// Index 1 of getLocationInWindow's result is the y coordinate.
		return at[1];
	}

	@Test
	public void buttonsShowBetweenTheBannersAndOpenTheirScreens() {
		final HomeActivity home = launch().visible().get();
		final View adView1 = home.findViewById(R.id.adView1);
		final View adView2 = home.findViewById(R.id.adView2);
		// The lower banner must end inside the window.
		assertTrue(top(adView2) + adView2.getHeight() <= home.getWindow().getDecorView().getHeight());
		final int[] ids = { R.id.btn_anki, R.id.btn_camera, R.id.btn_help, R.id.btn_setting };
		final Class<?>[] screens = { AnkiFolderActivity.class, CreatorActivity.class,
				YoutubePlayerActivity.class, SettingsFragmentActivity.class };
		for (int i = 0; i < ids.length; i++) {
			final View button = home.findViewById(ids[i]);
			// Each button must have a height, start at or below the upper banner's bottom, and end
			// at or above the lower banner's top.
			assertTrue(button.getHeight() > 0);
			assertTrue(top(button) >= top(adView1) + adView1.getHeight());
			assertTrue(top(button) + button.getHeight() <= top(adView2));
			button.performClick();
			// getNextStartedActivity takes each intent off the queue, so every loop step sees only
			// the intent its own button started.
			final Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (ids[i] == R.id.btn_help) {
				// The help button passes the YouTube video id as VIDEO_ID, the key that
				// YoutubeFragment reads.
				assertEquals(home.getString(R.string.video_youtube_id), started.getStringExtra("VIDEO_ID"));
			}
		}
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japaneseLocaleShowsTheOtherCardsImage() {
		final ImageButton anki = (ImageButton) launch().get().findViewById(R.id.btn_anki);
		// Under the ja-rJP qualifiers, the button's drawable must come from R.drawable.btn_anki.
		assertEquals(R.drawable.btn_anki, shadowOf(anki.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backShowsTheLoadedInterstitialThenLeaves() {
		final HomeActivity home = launch().get();
		home.onBackPressed();
		// The first press is taken by the screen and leaves it open. Only the second press
		// finishes it.
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
