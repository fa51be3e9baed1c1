/*
 * Fills the two hooks of DashboardActivity: the action bar stays visible and a content ad is
 * requested; the rest is inherited.
 */
package com.mivorio.dev623845.app705313;

/**
 * The launcher: the dashboard of this app, with its action bar and a content ad slot.
 */
public class MainDashboardActivity extends DashboardActivity {
	@Override
	protected boolean isActionBarHidden() {
		return false;
	}

	@Override
	protected boolean hasContentAd() {
		return true;
	}
}
