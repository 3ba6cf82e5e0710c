/*
 * Counts home launches to check when the rating prompt appears and how each button changes later
 * launches. A test expects no new prompt when assertSame finds that the latest dialog is still the
 * same one. Each button click is followed by an idle of the looper so that work it posts has run
 * before more launches.
 */
package libs.hrmlib.apprate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import jp.co.norvefen.anki.HomeActivity;
import jp.co.norvefen.anki.HomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRateTest {

	/**
	 * Launches the home activity the given number of times and returns the last instance, or null
	 * for zero.
	 */
	private static HomeActivity launchTimes(int times) {
		HomeActivity home = null;
		for (int i = 0; i < times; i++) {
			home = HomeActivityTest.launch().get();
		}
		return home;
	}

	@Test
	public void promptsOnTheFifthLaunchAndNotAfterNoThanks() {
		launchTimes(4);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		launchTimes(1);
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		// The negative button is the "no thanks" choice, and after it three more launches are
		// expected to show no new prompt.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		launchTimes(3);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void remindMeLaterAsksAgainAfterFiveMoreLaunches() {
		launchTimes(5);
		final AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button is expected to postpone the prompt. Four more launches show nothing,
		// and the fifth shows a new dialog.
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		launchTimes(4);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		launchTimes(1);
		assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noPromptAfterACrash() {
		launchTimes(1);
		// The default handler is called directly, so a crash is recorded without any exception
		// being thrown. The test then expects no prompt during the next five launches.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new RuntimeException("crash"));
		launchTimes(5);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateItOpensTheStorePage() {
		final HomeActivity home = launchTimes(5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button is expected to start a market URI for the app's package.
		assertEquals("market://details?id=jp.co.norvefen.anki",
				shadowOf(home).getNextStartedActivity().getDataString());
	}
}
