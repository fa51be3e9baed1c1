/*
 * Robolectric tests run the set-as-wallpaper action from the photo index and from the single-photo
 * viewer. They check four outcomes: a numbered copy of the bundled asset under Pictures; a chooser
 * that wraps an attach-data intent; a permission request or rationale dialog when storage writes
 * aren't granted; and a toast only once the wallpaper-changed broadcast arrives.
 */
package com.mivorio.dev623845.app705313;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Asset folder the photos come from; menu item id or viewer position p maps to
	 * photo_(p+1).jpg, e.g. id 2 gives photo_3.jpg.
	 */
	private static final String FOLDER = "Gallery212532/gallery_705313_623845_212532/";
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private static File saved(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Christian Wallpapers/" + name);
	}

	/**
	 * Checks the saved file byte for byte against its asset, then takes the next started activity:
	 * a chooser wrapping an attach-data intent with a MediaStore content URI and read access.
	 * getNextStartedActivity removes that intent from the queue, so a later call sees only a later
	 * start.
	 */
	private static void assertSavedAndOffered(Activity activity, String name, String asset) throws Exception {
		try (InputStream in = activity.getAssets().open(FOLDER + asset)) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(saved(name).toPath()));
		}
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(attach.getData().toString().startsWith("content://media/"));
	}

	private static Gallery212532 openIndex() {
		return Robolectric.buildActivity(Gallery212532.class).setup().get();
	}

	private static Gallery212532_Content openViewer(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery212532_Content.class)
				.putExtra("index_position", position);
		return Robolectric.buildActivity(Gallery212532_Content.class, intent).setup().get();
	}

	@Test
	public void eachScreenSavesTheNextNumberedCopyAndOffersIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(WRITE);

		Gallery212532 index = openIndex();
		// The RoboMenu item (group 1, item id 0) stands in for a context-menu choice on the first
		// photo.
		assertTrue(index.onContextItemSelected(new RoboMenu(index).add(1, 0, 0, R.string.photo_context_menu_wallpaper)));
		assertSavedAndOffered(index, "wallpaper.jpg", "photo_1.jpg");
		// The copy must be announced to the media scanner as the application's first broadcast.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

		Gallery212532_Content viewer = openViewer(1);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		// wallpaper.jpg already exists, so the second save writes wallpaper1.jpg.
		assertSavedAndOffered(viewer, "wallpaper1.jpg", "photo_2.jpg");
	}

	@Test
	public void withoutPermissionItIsAskedForAndOnlyAGrantSaves() throws Exception {
		// Without grantPermissions, Robolectric reports the permission as denied, so the action
		// requests it instead of saving.
		Gallery212532 index = openIndex();
		index.onContextItemSelected(new RoboMenu(index).add(1, 2, 0, R.string.photo_context_menu_wallpaper));
		ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
		assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
		// Drops any start queued before the result, so the null check below covers only the
		// denial.
		shadowOf(index).getNextStartedActivity();

		index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		// This relies on each test starting with empty storage.
		assertFalse(saved("wallpaper.jpg").exists());
		assertNull(shadowOf(index).getNextStartedActivity());

		// The grant saves photo_3, so the chosen item id 2 is kept until the result arrives.
		index.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertSavedAndOffered(index, "wallpaper.jpg", "photo_3.jpg");
	}

	@Test
	public void theRationaleDialogAsksAgainOnOk() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(WRITE, true);
		Gallery212532_Content viewer = openViewer(0);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// With the rationale flag set, nothing is requested until OK is pressed.
		assertNull(shadowOf(viewer).getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the click posted before the request is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] {WRITE}, shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void withNoAppToTakeThePhotoItIsSetDirectlyAndTheChangeIsToasted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(WRITE);
		// No activity resolves the chooser or the system's wallpaper picker.
		shadowOf(app).checkActivities(true);

		Gallery212532 index = openIndex();
		index.onContextItemSelected(new RoboMenu(index).add(1, 0, 0, R.string.photo_context_menu_wallpaper));
		// Neither start resolves, so selecting must not toast yet.
		assertNull(ShadowToast.getLatestToast());

		// Idling delivers the faked broadcast, after which the success string must be toasted.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}
}
