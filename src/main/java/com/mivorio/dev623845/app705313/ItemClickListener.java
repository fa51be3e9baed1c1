/*
 * Callback that receives only the adapter position of the tapped item.
 */
package com.mivorio.dev623845.app705313;

/**
 * Told which list position was tapped.
 */
public interface ItemClickListener {
	void onItemClick(int position);
}
