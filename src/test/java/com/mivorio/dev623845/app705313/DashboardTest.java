/*
 * Robolectric tests of the dashboard at a 360 x 640 dp xhdpi configuration. The launcher activity
 * is resolved from the manifest, and the tests cover its screen list and taps, the share chooser,
 * column counts at two window widths, and span counts on ColumnGridLayoutManager directly. They
 * also cover adapter release on detach and Up on a child screen. Each launch builds a fresh
 * activity through setup, which drives it to resumed.
 */
package com.mivorio.dev623845.app705313;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardTest {
	/**
	 * Resolves the activity through the manifest's launcher intent rather than naming the class. A
	 * change of launcher activity therefore fails here first.
	 */
	private MainDashboardActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainDashboardActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainDashboardActivity.class, launch).setup().get();
	}

	@Test
	public void listsTheScreensByLabelAndOpensTheTappedOne() {
		MainDashboardActivity dashboard = launch();
		RecyclerView list = dashboard.findViewById(R.id.recycler);
		// The first row stands for the first entry of activity_000_classes, expected to be
		// Gallery212532 under its title label.
		TextView entry = (TextView) list.getChildAt(0);
		assertEquals(dashboard.getString(R.string.Gallery212532_activity_title), entry.getText().toString());

		entry.performClick();
		// The tap must have started exactly the component named by that row.
		Intent started = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Gallery212532.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void shareStartsAChooserNamingTheApp() {
		MainDashboardActivity dashboard = launch();
		// The share item must exist in the dashboard's options menu, and the activity must report
		// it as handled.
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains(dashboard.getString(R.string.app_name)));
		assertTrue(text, text.contains("id=" + dashboard.getPackageName()));
	}

	@Test
	public void aWiderWindowGivesMoreColumns() {
		RecyclerView narrow = launch().findViewById(R.id.recycler);
		assertEquals(1, ((GridLayoutManager) narrow.getLayoutManager()).getSpanCount());

		// New qualifiers apply to activities built afterwards, hence the second launch rather than
		// a check on the first list.
		RuntimeEnvironment.setQualifiers("w640dp-h360dp");
		RecyclerView wide = launch().findViewById(R.id.recycler);
		assertEquals(2, ((GridLayoutManager) wide.getLayoutManager()).getSpanCount());

		// Attached again at the same width, the list keeps its columns.
		ViewGroup parent = (ViewGroup) wide.getParent();
		parent.removeView(wide);
		parent.addView(wide);
		assertEquals(2, ((GridLayoutManager) wide.getLayoutManager()).getSpanCount());
	}

	@Test
	public void spanCountIsTheOneClosestToTheReferenceColumnWidth() {
		Context context = RuntimeEnvironment.getApplication();
		// 360 dp at xhdpi, which has density 2, is 720 px.
		assertEquals(720, DisplayUtils.getReferenceWidth(context));
		RecyclerView recyclerView = new RecyclerView(context);
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
		// recyclerRef is set by hand because this manager is never attached to the RecyclerView
		// through setLayoutManager.
		manager.recyclerRef = new WeakReference<>(recyclerView);

		// Not measured yet: the minimum stands.
		assertEquals(2, manager.computeSpanCount(2));
		recyclerView.layout(0, 0, 1080, 100);
		// Once laid out 1080 px wide with a minimum of 2, the manager is expected to give three
		// columns.
		assertEquals(3, manager.computeSpanCount(2));
	}

	@Test
	public void theListDropsItsAdapterOnDetach() {
		RecyclerView list = launch().findViewById(R.id.recycler);
		((ViewGroup) list.getParent()).removeView(list);
		// Removing the view from its parent is enough to clear the adapter; the activity stays
		// alive.
		assertNull(list.getAdapter());
	}

	@Test
	public void upClosesAScreenBelowTheDashboard() {
		// Built directly rather than through the dashboard, since the Up flag comes only from the
		// parent declared in the manifest.
		Gallery212532 index = Robolectric.buildActivity(Gallery212532.class).setup().get();
		int options = index.getSupportActionBar().getDisplayOptions();
		assertTrue((options & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Up goes through AppConfig.handleOptionsItem, which finishes the activity and returns
		// true.
		assertTrue(shadowOf(index).clickMenuItem(android.R.id.home));
		assertTrue(index.isFinishing());
	}
}
