/*
 * Base for dashboard screens built on MivorioRecyclerActivity. On creation it either hides the
 * action bar or, when the bar is kept, finds this activity's position in getActivityClasses() by
 * class name. It then optionally loads a content ad and notifies AdLoader. The options menu adds a
 * share item handled here, and other items go to AppConfig and then the superclass.
 */
package com.mivorio.dev623845.app705313;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
	/**
	 * Stays -1 until resolved, and also when no entry matches.
	 */
	int dashboardIndex = -1;
	private ImageView headerImage;

	protected abstract boolean isActionBarHidden();

	protected abstract boolean hasContentAd();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With the action bar hidden, the index lookup is skipped entirely.
		if (isActionBarHidden()) {
			ActionBar ab = getSupportActionBar();
			if (ab != null)
				ab.hide();
		} else if (dashboardIndex == -1) {
			// Entries are names relative to the app package, so each is prefixed with the package
			// name and a dot before being compared with the full class name; the first match wins.
			int match = -1;
			String[] dashboards = getActivityClasses();
			String currentActivity = getClass().getName();
			String namePrefix = getPackageName() + ".";
			for (int x = 0, len = dashboards.length; x < len; x++) {
				if (currentActivity.equals(namePrefix + dashboards[x])) {
					match = x;
					break;
				}
			}
			dashboardIndex = match;
		}
		if (hasContentAd()) {
			AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
		}
		AdLoader.onActivityCreated();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// The share item is added in code after the menu resource is inflated and shows as an
		// action only if there is room.
		MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		if (shareItem != null) {
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the image and background drawables so the view no longer references them.
		if (headerImage != null) {
			headerImage.setImageDrawable(null);
			headerImage.setBackgroundDrawable(null);
			headerImage = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Checked in order: share, then AppConfig, then the superclass; the first handler that
		// returns true consumes the item.
		if (item.getItemId() == R.id.share) {
			startActivity(FeatureCheck.createShareIntent(this));
			return true;
		}
		if (AppConfig.handleOptionsItem(this, item)) {
			return true;
		}

		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
