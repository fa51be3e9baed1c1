/*
 * Drives Gallery212532_Content, the pager of full-size photos. It opens at the index_position
 * extra, and each page shows a title and caption from resources plus a photo decoded by Glide. The
 * captions menu item toggles the panel on every live page, and the choice is kept when the
 * activity is re-created. Pages are reached through the adapter's fragmentCache, and a live page
 * is a PhotoViewerFragment that has a view.
 */
package com.mivorio.dev623845.app705313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	private static ActivityController<Gallery212532_Content> open(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery212532_Content.class)
				.putExtra("index_position", position);
		return Robolectric.buildActivity(Gallery212532_Content.class, intent).setup();
	}

	private static View page(Gallery212532_Content viewer, int position) {
		// Reads the page fragment through the adapter's cache and its reference, so that position
		// must already have been created.
		return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void assertCaptionsOnEveryLivePage(Gallery212532_Content viewer, boolean shown) {
		int live = 0;
		for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PhotoViewerFragment && fragment.getView() != null) {
				live++;
				// isShown is false when the panel or any ancestor is hidden, so it reflects what
				// would be drawn.
				assertEquals(shown, fragment.getView().findViewById(R.id.captionPanel).isShown());
			}
		}
		// More than one live page means the off-screen neighbours are checked as well as the
		// current page.
		assertTrue(live > 1);
	}

	@Test
	public void opensAtThePositionAndPagesThroughPhotosWithTitlesAndCaptions() throws Exception {
		Gallery212532_Content viewer = open(1).get();
		// Opening at 1 must land on page 1 rather than the default first page.
		assertEquals(1, viewer.pager.getCurrentItem());
		View second = page(viewer, 1);
		assertEquals("Blue Square", text(second, R.id.title));
		assertEquals("A blue square on grey.", text(second, R.id.caption));

		// The photo comes through Glide, decoded as GlideConfiguration says.
		ImageView photo = second.findViewById(R.id.photo);
		// Glide decodes off the main thread, so the drawable is awaited through Idle.until.
		assertTrue(Idle.until(() -> photo.getDrawable() != null));
		Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

		// Without smooth scrolling the switch is immediate, so page 2 can be read straight away.
		viewer.pager.setCurrentItem(2, false);
		assertEquals("Green Triangle", text(page(viewer, 2), R.id.title));
	}

	@Test
	public void captionsToggleOnEveryPageAndStayOffAfterRecreation() {
		ActivityController<Gallery212532_Content> controller = open(1);
		Gallery212532_Content viewer = controller.get();
		assertCaptionsOnEveryLivePage(viewer, true);

		assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
		assertCaptionsOnEveryLivePage(viewer, false);
		// Moving to page 3 checks a page reached after the toggle as well as the pages that were
		// live at the time.
		viewer.pager.setCurrentItem(3, false);
		assertFalse(page(viewer, 3).findViewById(R.id.captionPanel).isShown());

		// recreate destroys the activity and rebuilds it from saved state, and the captions must
		// still be off afterwards.
		viewer = controller.recreate().get();
		assertCaptionsOnEveryLivePage(viewer, false);
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
		assertCaptionsOnEveryLivePage(viewer, true);
	}
}
