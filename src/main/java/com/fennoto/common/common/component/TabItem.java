/*
 * Immutable holder of one tab's resource ids; ToolBar uses textId both as the button label and as
 * the id reported on click.
 */
package com.fennoto.common.common.component;

/**
 * One ToolBar item: its text, and its icon plain and selected (0: none).
 */
public class TabItem {
	public final int textId;
	public final int iconId;
	public final int selectedIconId;

	public TabItem(int textId, int iconId, int selectedIconId) {
		this.textId = textId;
		this.iconId = iconId;
		this.selectedIconId = selectedIconId;
	}
}
