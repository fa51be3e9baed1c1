/*
 * Reads the adaptive_columns flag from resources and gives the width against which columns are
 * sized.
 */
package com.mivorio.dev623845.app705313;

import android.content.Context;

/**
 * Display facts for laying out columns.
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}

	public static boolean isAdaptiveColumnsEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.adaptive_columns);
	}

	/**
	 * The display's width when upright (its shorter side), in pixels.
	 */
	public static int getReferenceWidth(Context context) {
		// The context is unused and the value comes from the whole display, so at 360 x 640 dp and
		// xhdpi it is 720 in either orientation.
		return ScreenUtils.getMinDimension();
	}
}
