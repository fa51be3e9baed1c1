/*
 * Tests the photo index of Gallery212532 and the loaders behind it. Every thumbnail appears, and a
 * tap opens the viewer at that position. BitmapUtils.decodeStream scales by powers of two.
 * AsyncBitmapLoader delivers results later, answers repeated requests from its cache and never
 * calls back for a missing asset. Waits on background decoding go through Idle.until.
 */
package com.mivorio.dev623845.app705313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
	/**
	 * The gallery's asset folder, relative to the assets root, holding both the photo_N and
	 * thumb_N images.
	 */
	private static final String FOLDER = "Gallery212532/gallery_705313_623845_212532/";

	/**
	 * Checks only the rows currently laid out. An empty grid counts as all shown, which is why the
	 * row count is asserted first.
	 */
	private static boolean allThumbnailsShown(RecyclerView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void showsEveryThumbnailAndOpensTheTappedPhoto() throws Exception {
		Gallery212532 index = Robolectric.buildActivity(Gallery212532.class).setup().get();
		RecyclerView grid = index.findViewById(R.id.recycler);
		// Every photo must get a row at once, so the whole index has to fit on the default test
		// screen.
		assertEquals(index.getResources().getStringArray(R.array.Gallery212532_photo_index_files).length,
				grid.getChildCount());
		assertTrue(Idle.until(() -> allThumbnailsShown(grid)));

		// This is the third row, so the viewer must receive 2 in index_position.
		grid.getChildAt(2).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery212532_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void decodeScalesDownByAPowerOfTwoToFit() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		try (InputStream in = context.getAssets().open(FOLDER + "photo_1.jpg")) {
			// 480 x 800 into 240 x 240: halving fits the width, the height needs a quarter.
			Bitmap bitmap = BitmapUtils.decodeStream(in, 240, 240);
			assertEquals(120, bitmap.getWidth());
			assertEquals(200, bitmap.getHeight());
		}
	}

	@Test
	public void loaderAnswersFromItsCacheAndDropsMissingAssets() throws Exception {
		AsyncBitmapLoader loader = AsyncBitmapLoader.create(RuntimeEnvironment.getApplication());
		List<String> delivered = new ArrayList<>();
		String path = FOLDER + "thumb_1.jpg";

		// Requests are served in order, so the missing one is done once the other arrives.
		assertNull(loader.load(FOLDER + "missing.jpg", drawable -> delivered.add("missing")));
		assertNull(loader.load(path, drawable -> delivered.add(path)));
		assertTrue(Idle.until(() -> delivered.contains(path)));
		// Only the existing asset called back; the missing one was dropped without a callback.
		assertEquals(List.of(path), delivered);

		// Now that the drawable is cached, it comes back from load itself instead of through the
		// callback.
		BitmapDrawable cached = loader.load(path, drawable -> delivered.add("again"));
		assertNotNull(cached);
	}
}
