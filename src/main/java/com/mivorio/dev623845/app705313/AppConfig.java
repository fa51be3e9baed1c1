/*
 * Two static helpers. getAppId reads the app_id integer resource. handleOptionsItem finishes the
 * activity on Up and reports whether it used the item, so the caller can pass anything else on.
 */
package com.mivorio.dev623845.app705313;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * App-wide settings and options items.
 */
public final class AppConfig {
	private AppConfig() {
	}

	public static int getAppId(Context context) {
		return context.getResources().getInteger(R.integer.app_id);
	}

	/**
	 * Up (android.R.id.home) closes the screen; any other item is left to the caller.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}
}
