/*
 * Callback for one thumbnail request. It remembers the view and the path it asked for, and on
 * delivery sets the drawable only if the view's tag still equals that path.
 */
package com.mivorio.dev623845.app705313;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail, unless the view has been bound to another path meanwhile.
 */
public class ImageLoadTask implements AsyncBitmapLoader.LoadCallback {
	private final ImageView imageView;
	private final String path;

	public ImageLoadTask(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void onBitmapLoaded(BitmapDrawable bitmapDrawable) {
		// A recycled view carries a newer path in its tag, so a late result for the old path is
		// dropped. A null tag drops it too.
		if (path.equals(imageView.getTag())) {
			imageView.setImageDrawable(bitmapDrawable);
		}
	}
}
