/*
 * Base activity. onCreate applies the theme and the Up arrow, and setupActivity applies the
 * layout, the title and ads. Subclasses call setupActivity after super.onCreate. The abstract
 * hooks supply the layout and the title, and the other hooks have defaults. Options items go to
 * AppConfig first, so Up finishes any screen.
 */
package com.mivorio.dev623845.app705313;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Subclasses set their layout and title through the hooks, which
 * setupActivity applies once the subclass calls it.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Decides whether a screen shows ads; "none" means never.
	 */
	public static class AdHelper {
		/**
		 * Only the mode matters. A null mode is not "none", so it shows.
		 */
		public boolean shouldShow(Activity activity, String mode) {
			return !"none".equals(mode);
		}
	}

	protected abstract void setContentLayout();

	protected abstract String getTitleText();

	/**
	 * A short name of the screen; the title by default.
	 */
	protected String getScreenName() {
		return getTitleText();
	}

	/**
	 * Simple class names relative to the package. MivorioRecyclerActivity builds its list of rows
	 * from them.
	 */
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected int getThemeId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Up is shown on the screens that the manifest places below another one.
	 */
	protected boolean isToolbarEnabled() {
		return NavUtils.getParentActivityName(this) != null;
	}

	protected boolean isAdEnabled() {
		return true;
	}

	/**
	 * With this default the check in setupActivity fails, so no ad loads unless a subclass
	 * overrides this method.
	 */
	protected boolean shouldShowAds() {
		return false;
	}

	public void loadContentAd() {
		AdLoader.loadContentAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Must run after the super.onCreate call, because setContentLayout needs the window and
	 * loadContentAd looks up contentAdLayout in the layout just set.
	 */
	protected void setupActivity() {
		setContentLayout();
		setTitle(getTitleText());
		if (isAdEnabled() && shouldShowAds()) {
			loadContentAd();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate builds the window and decor from it.
		setTheme(getThemeId());
		super.onCreate(savedInstanceState);
		// A theme without an action bar gives null here, hence the check.
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(isToolbarEnabled());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return AppConfig.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}
}
