/*
 * Asks the package manager whether any activity handles ACTION_SET_WALLPAPER, and can start that
 * activity. useChooser gives the same answer as isAvailable.
 */
package com.mivorio.dev623845.app705313;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper chooser, offered when no app takes the saved photo.
 */
public final class WallpaperFallback {
	private WallpaperFallback() {
	}

	/**
	 * Whether a release that could set the asset directly goes through the chooser instead.
	 */
	public static boolean useChooser() {
		return isAvailable();
	}

	public static boolean isAvailable() {
		// Needs MivorioApplication to have been created, because it supplies the package manager.
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	/**
	 * Starts the intent without checking for a handler. Call isAvailable first, since with no
	 * handler startActivity throws ActivityNotFoundException.
	 */
	public static void show(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
