/*
 * A ViewPager that carries a package-private currentView field and has no behaviour of its own.
 * The two constructors serve creation from code and inflation from layout XML.
 */
package com.mivorio.dev623845.app705313;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager; currentView is the page view in use, cleared when another page is
 * selected.
 */
public class PhotoViewPager extends ViewPager {
	View currentView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
