/*
 * All four methods ignore their arguments and return at once.
 */
package com.mivorio.dev623845.app705313;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: the calls that the app makes, with no network and no ad shown.
 * The ad slot is left empty.
 */
public final class AdLoader {
	private AdLoader() {
	}

	public static void onActivityCreated() {
	}

	public static void loadContentAd(Activity activity, LinearLayout adLayout) {
	}

	public static void attach(Activity activity, LinearLayout adLayout) {
	}

	public static void showAd(Activity activity, LinearLayout adLayout, AdConfig.AdPlacement placement) {
	}
}
