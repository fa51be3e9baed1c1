/*
 * Builds one photo page from its arguments. The asset path goes to Glide, the title and caption go
 * to text views tinted from CaptionStore, and the stored flag sets the caption panel's visibility.
 * showCaptions writes the flag back into the arguments before touching the view, so the latest
 * choice survives both view re-creation and fragment re-creation. captionPanel is held only while
 * the view exists.
 */
package com.mivorio.dev623845.app705313;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
	/**
	 * Argument keys. The arguments bundle is the only page state that outlives this instance, and
	 * captionsVisible is rewritten there on every toggle.
	 */
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private CaptionStore captionSettings;
	private View captionPanel;

	/**
	 * The caption settings are not kept in the arguments; a re-created page takes the shared
	 * ones.
	 */
	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, CaptionStore captionSettings) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		fragment.captionSettings = captionSettings;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// captionSettings is set only by newInstance. After the system re-creates the fragment it
		// is null, and the shared store fills it.
		if (captionSettings == null) {
			captionSettings = CaptionStore.getInstance(getActivity());
		}
		View view = inflater.inflate(R.layout.photo_page, container, false);

		ImageView photo = view.findViewById(R.id.photo);
		Glide.with(this).load("file:///android_asset/" + args.getString(ARG_PATH)).into(photo);
		// A long press on the photo opens the activity's menu: set as wallpaper and share.
		getActivity().registerForContextMenu(photo);

		TextView title = view.findViewById(R.id.title);
		TextView caption = view.findViewById(R.id.caption);
		title.setText(args.getString(ARG_TITLE));
		caption.setText(args.getString(ARG_CAPTION));
		title.setTextColor(captionSettings.textColor);
		caption.setTextColor(captionSettings.textColor);

		captionPanel = view.findViewById(R.id.captionPanel);
		captionPanel.setBackgroundColor(captionSettings.backgroundColor);
		// The stored choice is applied without animation, so a page built while captions are off
		// starts hidden.
		showCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that a showCaptions call made while no view exists only updates the arguments
		// and touches no stale view.
		captionPanel = null;
	}

	/**
	 * Shows or hides the title and caption; they fade when animate is true and the page is the
	 * one on screen. A page without a view yet shows the choice once it has one.
	 */
	public void showCaptions(boolean visible, boolean animate) {
		// Requires arguments to be set, which holds for pages built by newInstance and for their
		// re-created copies.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionPanel == null) {
			return;
		}
		int visibility = visible ? View.VISIBLE : View.GONE;
		// A fade runs only when the state really changes on the page in view. Off-screen pages and
		// repeated calls just set the visibility.
		if (animate && getUserVisibleHint() && captionPanel.getVisibility() != visibility) {
			AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			// config_shortAnimTime is the platform's short animation length, in milliseconds.
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			captionPanel.startAnimation(fade);
		}
		// Set after any fade has started, and set whether or not a fade ran.
		captionPanel.setVisibility(visibility);
	}
}
