// Stand-in for NativeCv's native library "cvcall" (OpenCV code that no JVM here has): a
// Robolectric shadow, declared in src/test/resources/robolectric.properties, that skips the
// library load and finds the marker areas itself with javax.imageio.
package com.is.it.nativeapi;

import android.graphics.Rect;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeCv.class)
public class ShadowNativeCv {
	static final int YELLOW = 0x1;
	static final int BLUE = 0x10;
	static final int RED = 0x100;
	static final int GREEN = 0x1000;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void nativeClassInit() {
	}

	@Implementation
	protected void nativeConstruct() {
	}

	/**
	 * The bounding box, in image pixels, of each 4-connected area of a highlighter colour chosen
	 * by type.
	 */
	@Implementation
	protected ArrayList<Rect> MarkerDetected(String path, int type) {
		final ArrayList<Rect> rects = new ArrayList<Rect>();
		final BufferedImage image;
		try {
			image = ImageIO.read(new File(path));
		} catch (IOException e) {
			return rects;
		}
		final int w = image.getWidth();
		final int h = image.getHeight();
		final boolean[] marked = new boolean[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				marked[y * w + x] = (colorOf(image.getRGB(x, y)) & type) != 0;
			}
		}
		final int[] stack = new int[w * h];
		for (int start = 0; start < marked.length; start++) {
			if (!marked[start]) {
				continue;
			}
			marked[start] = false;
			final Rect rect = new Rect(start % w, start / w, start % w + 1, start / w + 1);
			int size = 0;
			stack[size++] = start;
			while (size > 0) {
				final int p = stack[--size];
				final int x = p % w;
				final int y = p / w;
				rect.union(x, y, x + 1, y + 1);
				final int[] next = { x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1 };
				for (int n : next) {
					if (n >= 0 && marked[n]) {
						marked[n] = false;
						stack[size++] = n;
					}
				}
			}
			rects.add(rect);
		}
		return rects;
	}

	/** The type bit of a highlighter colour, or 0 for paper, ink and pale or dark pixels. */
	static int colorOf(int rgb) {
		final float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);
		if (hsb[1] < 0.35f || hsb[2] < 0.35f) {
			return 0;
		}
		final float hue = hsb[0] * 360;
		if (hue >= 40 && hue < 75) {
			return YELLOW;
		} else if (hue >= 75 && hue < 165) {
			return GREEN;
		} else if (hue >= 165 && hue < 260) {
			return BLUE;
		} else if (hue < 20 || hue >= 290) {
			return RED;
		}
		return 0;
	}
}
