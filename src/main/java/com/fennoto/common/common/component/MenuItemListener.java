/*
 * Callback that ToolBar calls with the text resource id kept as the clicked button's tag.
 */
package com.fennoto.common.common.component;

/**
 * Told which ToolBar item was clicked, by the item's text resource id.
 */
public interface MenuItemListener {
	void onMenuItemClick(int id);
}
