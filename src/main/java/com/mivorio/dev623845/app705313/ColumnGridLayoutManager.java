/*
 * Grid layout manager that picks its span count from the attached RecyclerView's width. On attach
 * it keeps a weak reference to the view and computes a count from the construction-time minimum.
 * If the view has no width yet, a one-shot global layout listener recomputes and applies the count
 * once layout is done. When adaptive columns are off, or no view is attached, the minimum is used
 * unchanged.
 */
package com.mivorio.dev623845.app705313;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
	/**
	 * Weak, so the manager does not keep a RecyclerView alive; it is reset to an empty reference
	 * on detach, after which computeSpanCount returns the minimum.
	 */
	protected WeakReference<RecyclerView> recyclerRef = new WeakReference<RecyclerView>(null);
	/**
	 * Mirrors the last value passed to setSpanCount.
	 */
	protected int spanCount;
	/** The span count given at construction: each computation starts from it. */
	protected final int minSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		minSpanCount = spanCount;
	}

	/**
	 * Worked example: reference width 1000 and minSpanCount 2 give a target of 500. For availWidth
	 * 1600, candidates 2, 3 and 4 give widths 800, 533 and 400, with diffs 300, 33 and 100.
	 * Candidate 3 is best, and at 4 the diff rises above the previous one, so the method returns
	 * 3.
	 */
	protected final int computeSpanCount(int minSpanCount) {
		RecyclerView recyclerView = recyclerRef.get();
		if (recyclerView == null)
			return minSpanCount;

		// Width is zero before the first layout pass, so the minimum is returned for now and the
		// listener applies the real count later.
		if (recyclerView.getWidth() == 0) {
			// Not done laying out yet; listen for the layout to complete
			recyclerView.getViewTreeObserver()
					.addOnGlobalLayoutListener(new GlobalLayoutSpanUpdater(recyclerView));
			return minSpanCount;
		}

		Context context = recyclerView.getContext();
		if (DisplayUtils.isAdaptiveColumnsEnabled(context)) {
			int availWidth = recyclerView.getWidth();
			// Integer division: the reference width split evenly into minSpanCount columns.
			int targetColumnWidth = DisplayUtils.getReferenceWidth(context) / minSpanCount;
			int columnCount = minSpanCount;
			int bestDiff = Integer.MAX_VALUE;
			int previousDiff = Integer.MAX_VALUE;

			// Try up to 9 column counts, picking the one whose column width is closest to the target;
			// stop once the difference starts growing again
			for (int x = 0; x < 9; x++) {
				int candidate = minSpanCount + x;
				int diff = Math.abs(availWidth / candidate - targetColumnWidth);
				if (diff < bestDiff) {
					columnCount = candidate;
					bestDiff = diff;
				} else if (diff > previousDiff) {
					return columnCount;
				}
				previousDiff = diff;
			}
			// Reached when the diff kept shrinking or stayed flat; the result is at most
			// minSpanCount + 8.
			return columnCount;
		}
		return minSpanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView recyclerView) {
		super.onAttachedToWindow(recyclerView);
		recyclerRef = new WeakReference<RecyclerView>(recyclerView);
		// Applied at once; if the width is still zero this is the minimum, and the listener
		// corrects it after layout.
		setSpanCount(computeSpanCount(minSpanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(recyclerView, recycler);
		recyclerRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	/**
	 * Holds a strong reference to its RecyclerView until onGlobalLayout runs and unregisters it.
	 */
	protected final class GlobalLayoutSpanUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public GlobalLayoutSpanUpdater(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			// The listener removes itself first, so each registration recomputes only once.
			// removeOnGlobalLayoutListener exists only from Jelly Bean on; older versions use the
			// deprecated name. The new count is then set through the view's current layout
			// manager.
			if (Build.VERSION.SDK_INT <
					Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
			}
			((GridLayoutManager)recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(minSpanCount));
		}
	}
}
