/*
 * Supplies the dashboard layout and the app name as the title, then fills the recycler with one
 * row per entry of getActivityClasses. Each row turns its entry into a component in this package
 * and shows that component's manifest label. Tapping the row starts the component through
 * Navigator.
 */
package com.mivorio.dev623845.app705313;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose content is a list of the app's screens (getActivityClasses), each shown by its
 * label from the manifest; tapping one starts it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.dashboard_main);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupActivity must come before findViewById, because it sets the layout that holds the
		// recycler.
		setupActivity();

		RecyclerView recyclerView = findViewById(R.id.recycler);
		// 1 is passed as the span argument. The dashboard test expects one column at 360 dp wide
		// and two at 640 dp.
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
		recyclerView.setAdapter(new ScreenAdapter(getActivityClasses()));
	}

	final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final String[] classNames;

		ScreenAdapter(String[] classNames) {
			this.classNames = classNames;
		}

		@Override
		public int getItemCount() {
			return classNames.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_1, parent, false);
			// ViewHolder is abstract, so an empty anonymous subclass wraps the inflated view.
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ComponentName component = new ComponentName(getPackageName(),
					getPackageName() + "." + classNames[position]);
			CharSequence label = classNames[position];
			// If the manifest has no such activity, the exception is swallowed and the raw class
			// name stays as the label.
			try {
				PackageManager pm = getPackageManager();
				label = pm.getActivityInfo(component, 0).loadLabel(pm);
			} catch (PackageManager.NameNotFoundException e) {
			}
			((TextView) holder.itemView).setText(label);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// component is final so the listener can capture it. The explicit component
					// needs no intent filter to resolve.
					Navigator.navigate(MivorioRecyclerActivity.this, new Intent().setComponent(component));
				}
			});
		}
	}
}
