/*
 * Answers whether wallpapers can be set, asking WallpaperManager only what each API level offers.
 * It also builds the plain-text share chooser for the app.
 */
package com.mivorio.dev623845.app705313;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Device features that the screens depend on.
 */
public final class FeatureCheck {
	private FeatureCheck() {
	}

	/**
	 * True when this device does not support or allow setting a wallpaper.
	 */
	public static boolean isRestricted() {
		// Depends on MivorioApplication having run onCreate, since that is when getInstance stops
		// returning null.
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// isSetWallpaperAllowed exists from API 24, so only N and later can ask both questions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
		}
		// On API 23 only support is checked. Below 23 neither call exists, and the answer is
		// false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported();
	}

	/**
	 * A chooser that shares a line naming the app and linking to its store page.
	 */
	public static Intent createShareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The app name and package name are the format arguments of share_app_text. The dashboard
		// test expects the text to contain "id=" followed by the package name.
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
				context.getString(R.string.app_name), context.getPackageName()));
		return Intent.createChooser(intent, context.getString(R.string.share_using));
	}
}
