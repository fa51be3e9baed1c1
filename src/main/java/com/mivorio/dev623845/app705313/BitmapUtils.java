/*
 * Decodes an image stream at a power-of-two reduction that fits the given limits. It reads the
 * header in a first pass and the pixels in a second, over the same buffered stream. The static
 * maxWidth and maxHeight only hold limits, and isSizeInitialized is true only when both are
 * positive.
 */
package com.mivorio.dev623845.app705313;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than needed. The size limits are set once, by the first loader that
 * needs them.
 */
public final class BitmapUtils {
	static int maxWidth;
	static int maxHeight;

	private BitmapUtils() {
	}

	public static boolean isSizeInitialized() {
		return maxWidth > 0 && maxHeight > 0;
	}

	public static int getMaxWidth() {
		return maxWidth;
	}

	public static int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * The power of two by which an image of width x height is scaled down to fit within
	 * maxWidth x maxHeight; a limit of 0 or less leaves that side unbounded.
	 */
	static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
		int sample = 1;
		// Halving stops once both sides fit, and integer division rounds down. For 480 x 800 into
		// 240 x 240, sample 2 gives 240 x 400, where the height is still too big, so 4 gives 120 x
		// 200 and 4 is returned.
		while ((maxWidth > 0 && width / sample > maxWidth) || (maxHeight > 0 && height / sample > maxHeight)) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Reads the image's size first, then decodes it scaled down by sampleSize. Returns null when
	 * the stream holds no image.
	 */
	public static Bitmap decodeStream(InputStream stream, int maxWidth, int maxHeight) throws IOException {
		InputStream in = new BufferedInputStream(stream);
		// The mark covers every byte the bounds pass may read, so reset can rewind to the start
		// even when the given stream cannot mark itself.
		in.mark(Integer.MAX_VALUE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeStream(in, null, options);
		in.reset();

		options.inJustDecodeBounds = false;
		// When the first pass finds no image, outWidth and outHeight are -1, so the loop never
		// runs and the second pass returns null.
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
		return BitmapFactory.decodeStream(in, null, options);
	}
}
