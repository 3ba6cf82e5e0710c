/*
 * Checks that services built on ObserverService stop themselves when the application's onTerminate
 * runs, but only those that have not already been destroyed.
 */
package libs.hrmlib.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import jp.co.norvefen.anki.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ObserverServiceTest {

	/**
	 * An empty concrete subclass, so that Robolectric has a service class it can build.
	 */
	public static class TestService extends ObserverService {
	}

	@Test
	public void stopsOnApplicationQuitWhileRegistered() {
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		final ServiceController<TestService> running = Robolectric.buildService(TestService.class).create();
		// Created and then destroyed before the quit, this service is expected not to stop itself,
		// so destroying a service must take it off the quit notice.
		final ServiceController<TestService> destroyed = Robolectric.buildService(TestService.class).create().destroy();
		app.onTerminate();
		// The looper is idled so that any stop posted to the main thread runs before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(running.get()).isStoppedBySelf());
		assertFalse(shadowOf(destroyed.get()).isStoppedBySelf());
	}
}
