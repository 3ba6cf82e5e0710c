// Stand-in for Google Mobile Ads' AdSize (an ad service that is not served here).
package com.google.android.gms.ads;

public class AdSize {
	/** A banner is 50 dp high. */
	public static final AdSize BANNER = new AdSize(50);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
