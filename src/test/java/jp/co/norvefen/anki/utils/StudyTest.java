/*
 * Writes a 200x100 card with a yellow mark and a blue mark, opens the card from the folder screen
 * after the blue checkbox is clicked, and reads back what the card view draws. Native graphics
 * mode is needed so that drawing a view into a bitmap gives real pixels. The test expects only the
 * yellow mark's box in mRects, while the blue mark is drawn as it is. Under the red sheet, the
 * yellow mark should be hidden in black except where the dragged sheet has uncovered it.
 */
package jp.co.norvefen.anki.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import jp.co.norvefen.anki.HomeActivityTest;
import jp.co.norvefen.anki.R;
import jp.co.norvefen.anki.Screens;
import jp.co.norvefen.anki.anki.AnkiActivity;
import jp.co.norvefen.anki.anki.AnkiFolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyTest {

	/**
	 * Sends down, move and up events from (100, 100) with one timestamp, moving only dx pixels
	 * sideways.
	 */
	private static void drag(View sheet, int dx) {
		final long now = SystemClock.uptimeMillis();
		sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
		sheet.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
	}

	/** The colour that the card view shows at a point of its 200x100 image. */
	private static int pixel(View view, int x, int y) {
		// Renders the whole view into a bitmap of its own size and scales card coordinates to it
		// with integer division. On a 400x200 view, for example, card point (140, 60) reads pixel
		// (280, 120).
		final Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown.getPixel(x * view.getWidth() / 200, y * view.getHeight() / 100);
	}

	@Test
	public void chosenMarksAreBoxedOnlyUnderTheRedSheet() throws Exception {
		Screens.resetCards();
		final int yellow = 0xFFFFEB3B;
		final int blue = 0xFF2196F3;
		// The expected box further down, Rect(20, 20, 60, 40), matches the first array read as
		// left, top, width and height.
		Screens.writeCard("card.png", 1000000, 200, 100, new int[] { 20, 20, 40, 20, yellow },
				new int[] { 120, 50, 40, 20, blue });
		final Activity folder = Screens.open(HomeActivityTest.launch().get(), R.id.btn_anki, AnkiFolderActivity.class);
		folder.findViewById(R.id.checkBox_blue).performClick();
		((GridView) folder.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		final AnkiActivity anki = Robolectric.buildActivity(AnkiActivity.class,
				shadowOf(folder).getNextStartedActivity()).setup().visible().get();

		final CustomSurfaceView card = (CustomSurfaceView) anki.findViewById(R.id.picview);
		// The surface callbacks are called by hand, and the looper is idled so that layout gives
		// the view a size before surfaceChanged receives it.
		card.surfaceCreated(card.getHolder());
		ShadowLooper.idleMainLooper();
		assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
		card.surfaceChanged(card.getHolder(), PixelFormat.RGBA_8888, card.getWidth(), card.getHeight());
		assertEquals(Arrays.asList(new Rect(20, 20, 60, 40)), card.mRects);
		assertEquals(blue, pixel(card, 140, 60));

		final View sheet = anki.findViewById(R.id.redsheet);
		// After the sheet is dragged 50 pixels right, card point 25 is expected to show the yellow
		// mark while point 55 stays black. Dragging back covers point 25 again.
		drag(sheet, 50);
		assertEquals(yellow, pixel(card, 25, 30));
		assertEquals(Color.BLACK, pixel(card, 55, 30));
		drag(sheet, -50);
		assertEquals(Color.BLACK, pixel(card, 25, 30));
	}
}
