/*
 * Keeps the display metrics handed in through setDisplayMetrics in a static field and answers size
 * questions from them. Until they are set, isTablet and isReducedScale return false.
 */
package com.zendezo.slideit.theme.preference;

import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Screen facts the screens and the keyboard layout share. The metrics are those the editor hands
 * in when it starts; before that the screen counts as a phone.
 */
public final class DisplayScaler {
	private static DisplayMetrics metrics = null;

	private DisplayScaler() {}

	public static void setDisplayMetrics(DisplayMetrics displayMetrics) {
		metrics = displayMetrics;
	}

	/**
	 * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2), from the display's
	 * width and height.
	 */
	public static int getOrientation(Display display) {
		Point size = new Point();
		display.getSize(size);
		// A square screen counts as portrait.
		return (size.x > size.y) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	// A shorter side of at least 600 dp
	public static boolean isTablet() {
		if (metrics == null) {
			return false;
		}
		// The shorter side in dp decides: 1080x1920 at density 3.0 gives 360, a phone, while
		// 1600x2560 at 2.0 gives 800, a tablet.
		return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density >= 600.0f;
	}

	/**
	 * Tablets draw keys at their plain size.
	 */
	public static boolean isReducedScale() {
		return isTablet();
	}
}
