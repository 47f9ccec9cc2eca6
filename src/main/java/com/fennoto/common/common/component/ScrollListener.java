/*
 * Callback for a scrolling view: one call when scrolling stops and one for each offset change.
 */
package com.fennoto.common.common.component;

public interface ScrollListener {
	void onScrollStopped();

	void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
