/*
 * Tests sharing through the app's content provider. Choosing Share from the index's long-press
 * menu sends an image/jpeg chooser whose stream URI is the provider authority plus the asset path.
 * Resolving that URI gives the MIME type, the display name, the size, and the asset's exact bytes
 * through both plain and typed opens. A missing asset still answers a query with its name but no
 * size, and cannot be opened.
 */
package com.mivorio.dev623845.app705313;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The provider's authority followed by a slash; appending an asset path gives a URI that can
	 * be shared.
	 */
	private static final String PROVIDER = "content://com.mivorio.dev623845.app705313.provider.FileAssetProvider/";
	private static final String FOLDER = "Gallery212532/gallery_705313_623845_212532/";

	private static byte[] readAll(InputStream in) throws Exception {
		// Closes the stream it reads, so callers can pass one they have just opened.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	@Test
	public void sharingAPhotoFromTheIndexHandsOutItsBytesThroughTheProvider() throws Exception {
		Gallery212532 index = Robolectric.buildActivity(Gallery212532.class).setup().get();
		// The long-press menu's Share entry for the second photo: group 3, the position as id.
		assertTrue(index.onContextItemSelected(new RoboMenu(index).add(3, 1, 0, R.string.photo_context_menu_share)));

		// The chooser must be the next activity started, with the send intent inside EXTRA_INTENT.
		Intent chooser = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Position 1 maps to photo_2.jpg, so the file names count from one.
		assertEquals(Uri.parse(PROVIDER + FOLDER + "photo_2.jpg"), stream);

		ContentResolver resolver = index.getContentResolver();
		// The expected bytes come straight from the assets, independent of the provider.
		byte[] asset = readAll(index.getAssets().open(FOLDER + "photo_2.jpg"));
		assertEquals("image/jpeg", resolver.getType(stream));
		try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
			assertEquals(asset.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
			// mime_type is read by its literal column name, because OpenableColumns has no
			// constant for it.
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
		}
		try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(stream, "r")) {
			assertArrayEquals(asset, readAll(file.createInputStream()));
		}
		try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(stream, "image/*", null)) {
			assertArrayEquals(asset, readAll(file.createInputStream()));
		}
	}

	@Test
	public void aMissingFileHasNoSizeAndCannotBeOpened() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri missing = Uri.parse(PROVIDER + FOLDER + "missing.jpg");
		try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			// getColumnIndex returns -1 for an absent column, so the row has no SIZE column at all
			// rather than a zero.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
		}
		try {
			resolver.openAssetFileDescriptor(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
			// The message must name the full URI that failed.
			assertEquals("Unable to open file " + missing, e.getMessage());
		}
	}
}
