/*
 * Lazily creates one shared holder of the caption text and background colours, resolved once
 * through ContextCompat. Later calls ignore their context and return the same object, so a change
 * in the colour resources after the first call is not seen.
 */
package com.mivorio.dev623845.app705313;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The look of the caption panel, read once from resources and shared by every photo page.
 */
public final class CaptionStore {
	private static CaptionStore instance;

	/**
	 * Read directly by PhotoViewerFragment to tint the title, the caption and the panel.
	 */
	final int textColor;
	final int backgroundColor;

	private CaptionStore(Context context) {
		textColor = ContextCompat.getColor(context, R.color.caption_text);
		backgroundColor = ContextCompat.getColor(context, R.color.caption_background);
	}

	public static synchronized CaptionStore getInstance(Context context) {
		if (instance == null) {
			// Colours are resolved through the application context, so the shared instance is tied
			// to no single activity.
			instance = new CaptionStore(context.getApplicationContext());
		}
		return instance;
	}
}
