/*
 * Single static entry for starting screens: navigate hands the intent straight to the given
 * activity's startActivity.
 */
package com.mivorio.dev623845.app705313;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {
	private Navigator() {
	}

	public static void navigate(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
