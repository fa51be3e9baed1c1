/*
 * Reads the system display metrics, which depend on no activity or app configuration, and returns
 * the smaller side. A 720 x 1280 display gives 720 whichever way up it is held.
 */
package com.mivorio.dev623845.app705313;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Facts about the device's screen.
 */
public final class ScreenUtils {
	private ScreenUtils() {
	}

	/**
	 * The shorter side of the display, in pixels.
	 */
	public static int getMinDimension() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
