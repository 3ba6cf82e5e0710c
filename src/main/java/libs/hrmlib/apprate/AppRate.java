/*
 * Decides at each launch whether to show a rate-the-app dialog, and records the user's answer.
 * init installs a crash-recording uncaught-exception handler, then updates the launch count and
 * first-launch time in shared preferences, and shows the dialog once both minimums are met. The
 * setters only take effect if they are called before init. onClick stores the choice in the same
 * preferences: rating or declining stops the prompt for good, and "remind me later" clears the
 * counters.
 */
package libs.hrmlib.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import libs.hrmlib.R;

/**
 * Counts the launches and asks the user to rate the app once the launches and the days since the
 * first launch reach their minimums. The state is kept in PrefsContract.SHARED_PREFS_NAME.
 */
public class AppRate implements DialogInterface.OnClickListener {

	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000. The trailing L keeps the product in
	 * long arithmetic.
	 */
	private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

	private final Activity hostActivity;
	private final SharedPreferences preferences;

	/**
	 * Both minimums default to 0, so if no setter is called the dialog shows on the first launch.
	 */
	private long minLaunchesUntilPrompt = 0;
	private long minDaysUntilPrompt = 0;
	/**
	 * When false, a crash that CrashHandler has recorded keeps the prompt away from then on,
	 * because nothing here ever clears that flag.
	 */
	private boolean showIfHasCrashed = true;

	public AppRate(Activity hostActivity) {
		this.hostActivity = hostActivity;
		// Mode 0 is Context.MODE_PRIVATE.
		this.preferences = hostActivity.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME, 0);
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean showIfHasCrashed) {
		this.showIfHasCrashed = showIfHasCrashed;
		return this;
	}

	/**
	 * Counts this launch and shows the prompt when it is due.
	 */
	public void init() {
		// The handler is installed before the early return, so crashes are still recorded after
		// the prompt has been turned off.
		initExceptionHandler();
		if (preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false)
				|| (!showIfHasCrashed && preferences.getBoolean(PrefsContract.PREF_APP_HAS_CRASHED, false))) {
			return;
		}
		// The stored count plus one for this launch. Every init counts, including launches that
		// show the dialog.
		final long launchCount = preferences.getLong(PrefsContract.PREF_LAUNCH_COUNT, 0) + 1;
		long firstLaunch = preferences.getLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, 0);
		// A stored 0 means no first launch has been saved yet, so this launch becomes the first.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		preferences.edit().putLong(PrefsContract.PREF_LAUNCH_COUNT, launchCount)
				.putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, firstLaunch).commit();

		// Example: with minimums of 5 launches and 3 days (259,200,000 ms), a 5th launch 2 days
		// after the first shows nothing. The first launch after day 3 shows the dialog. Until a
		// button records an answer, every later launch shows it again.
		if (launchCount >= minLaunchesUntilPrompt
				&& System.currentTimeMillis() >= firstLaunch + minDaysUntilPrompt * DAY_MILLIS) {
			new AlertDialog.Builder(hostActivity)
					.setTitle(R.string.apprate_title)
					.setMessage(R.string.apprate_massage)
					.setPositiveButton(R.string.rate_it, this)
					.setNeutralButton(R.string.remind_me_later, this)
					.setNegativeButton(R.string.no_thanks, this)
					.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final SharedPreferences.Editor editor = preferences.edit();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// The market: scheme opens the store's page for this app's own package.
			hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + hostActivity.getPackageName())));
			editor.putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			// The counting starts again, so the prompt comes back once the minimums are reached
			// anew.
			editor.remove(PrefsContract.PREF_LAUNCH_COUNT).remove(PrefsContract.PREF_DATE_FIRST_LAUNCH);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			editor.putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true);
			break;
		}
		// One commit covers all three buttons. Any other which value commits an empty edit.
		editor.commit();
		dialog.dismiss();
	}

	/**
	 * Records an uncaught crash under PREF_APP_HAS_CRASHED, then hands the exception on to the
	 * handler that was there before.
	 */
	private void initExceptionHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A CrashHandler left by an earlier init is unwrapped to the handler it wrapped. Repeated
		// init calls therefore replace the handler rather than nest handlers one inside another.
		if (current instanceof CrashHandler) {
			current = ((CrashHandler) current).previous;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
	}

	private class CrashHandler implements Thread.UncaughtExceptionHandler {
		final Thread.UncaughtExceptionHandler previous;

		CrashHandler(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			// commit writes synchronously, so the flag is stored before the previous handler runs
			// and possibly ends the process.
			preferences.edit().putBoolean(PrefsContract.PREF_APP_HAS_CRASHED, true).commit();
			// With no earlier handler the exception is only recorded.
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
