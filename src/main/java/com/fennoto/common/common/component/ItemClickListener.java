/*
 * Callback that DataTable calls with the clicked row's index into its cell values.
 */
package com.fennoto.common.common.component;

/**
 * Told which row or item was clicked, by its position.
 */
public interface ItemClickListener {
	void onItemClick(int position);
}
