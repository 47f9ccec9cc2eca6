/*
 * Maps a bottom-menu click to a move within the holdings, the sell order, or leaving the detail
 * screen.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * The holding detail's bottom menu: previous, next, sell and back.
 */
final class StockDetailTabListener implements MenuItemListener {
    private StockDetailActivity activity;

    StockDetailTabListener(StockDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemClick(int id) {
        // Items are known by the resource id of their label string, so each id is compared with a
        // looked-up string id; an id matching none of the four does nothing.
        if (id == ResourceUtil.getResourceId(this.activity.resources, "menu_prev", "string")) {
            this.activity.showPrevious();
        } else if (id == ResourceUtil.getResourceId(this.activity.resources, "menu_next", "string")) {
            this.activity.showNext();
        } else if (id == ResourceUtil.getResourceId(this.activity.resources, "menu_sell", "string")) {
            StockDetailActivity.openSellPage(this.activity);
        } else if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_back", "string")) {
            this.activity.onBackPressedAction();
        }
    }
}
