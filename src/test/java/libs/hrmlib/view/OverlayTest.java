/*
 * Drives the two overlay views against a Host activity that records their callbacks. shown() idles
 * the looper before it checks whether the overlay's view has a parent, so adds and removes posted
 * to the main thread count. drag() sends one touch sequence to a handle, and the window's layout
 * params are read to see how it moved or resized.
 */
package libs.hrmlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import libs.hrmlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

	/** The library's caller: an activity that takes the overlays' callbacks. */
	public static class Host extends Activity implements SideLauncherView.OnSideLauncherListener,
			WindowInflaterView.OnWindowCallback {
		WindowInflaterView active;
		WindowInflaterView quit;
		int clicks;
		int longClicks;

		@Override
		public boolean onLongClick() {
			longClicks++;
			// Returning true tells the view that the long click was consumed, and the test checks
			// that performLongClick passes it on.
			return true;
		}

		@Override
		public void onClick() {
			clicks++;
		}

		@Override
		public void onActive(WindowInflaterView window) {
			active = window;
		}

		@Override
		public void onQuit(WindowInflaterView window) {
			quit = window;
		}
	}

	/**
	 * A window whose initLayout returns null. The test still expects the title, corner and button
	 * views in the window's view.
	 */
	static class Window extends WindowInflaterView {
		Window(Context context) {
			super(context);
		}

		@Override
		public View initLayout(int layoutId) {
			return null;
		}
	}

	private static Host host() {
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	private static boolean shown(OverlayInflater overlay) {
		ShadowLooper.idleMainLooper();
		return overlay.getView().getParent() != null;
	}

	private static void drag(View view, int dx, int dy) {
		final long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	@Test
	public void sideLauncherTogglesItsToolAreaAndSwitchesSides() {
		final Host host = host();
		final SideLauncherView side = new SideLauncherView(host);
		side.toggle();
		assertTrue(shown(side));
		// One click and one long click on the side button are expected to reach the host once
		// each.
		side.mSideBtn.performClick();
		assertTrue(side.mSideBtn.performLongClick());
		assertEquals(1, host.clicks);
		assertEquals(1, host.longClicks);
		side.toggleToolsBoxVisibility();
		assertEquals(View.GONE, side.mExtraView.getVisibility());
		side.toggleToolsBoxVisibility();
		assertEquals(View.VISIBLE, side.mExtraView.getVisibility());
		// The side button is at index 1 by default and is expected to move to index 0 after the
		// change to RIGHT_TO_LEFT.
		assertSame(side.mSideBtn, side.mOverlayView.getChildAt(1));
		side.changePosition(SideLauncherView.RIGHT_TO_LEFT);
		assertSame(side.mSideBtn, side.mOverlayView.getChildAt(0));
		side.toggle();
		assertEquals(false, shown(side));
	}

	@Test
	public void windowMovesResizesMinimisesShowsItsPopupAndQuits() {
		final Host host = host();
		final Window window = new Window(host);
		window.toggle();
		assertTrue(shown(window));
		assertSame(window, host.active);
		final WindowManager.LayoutParams params = window.getLayoutParams();
		final int x = params.x;
		final int width = params.width;
		final int height = params.height;

		// Dragging the title moves the window by the drag, so x grows by 30.
		drag(window.getView().findViewById(R.id.textView1), 30, 50);
		assertEquals(x + 30, params.x);
		drag(window.getView().findViewById(R.id.cornerImage), -20, 10);
		assertEquals(width - 20, params.width);
		assertEquals(height + 10, params.height);
		// This drag would leave a width of 10, and the width is expected to stay at width - 20, so
		// a resize that narrow is refused.
		drag(window.getView().findViewById(R.id.cornerImage), 10 - (width - 20), 0);
		assertEquals(width - 20, params.width);

		window.getView().findViewById(R.id.min_button).performClick();
		// Minimising sets the width to 200 and hides the close button, and a second click brings
		// back the size from before.
		assertEquals(200, params.width);
		assertEquals(View.GONE, window.getView().findViewById(R.id.close_button3).getVisibility());
		window.getView().findViewById(R.id.min_button).performClick();
		assertEquals(width - 20, params.width);
		assertEquals(height + 10, params.height);

		// Adding the popup returns a view, and the menu button then shows mMenuPopupWindow.
		assertNotNull(window.addPopup(R.layout.overlay_inflater_sidelauncher));
		window.getView().findViewById(R.id.menu_button).performClick();
		assertTrue(window.mMenuPopupWindow.isShowing());
		window.hidePopup();

		assertNull(host.quit);
		// Closing is expected to report onQuit with this window and to remove its view.
		window.getView().findViewById(R.id.close_button3).performClick();
		assertSame(window, host.quit);
		assertEquals(false, shown(window));
	}
}
