/*
 * Maps a tab of the orders list to OrderList.listType by comparing the clicked id with resolved
 * string ids, then reloads the list.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * Today's orders: all (1), finished (2) or unfinished (3).
 */
final class AllOrdersTabListener implements MenuItemListener {
	private final OrderList orderList;

	AllOrdersTabListener(OrderList orderList) {
		this.orderList = orderList;
	}

	@Override
	public final void onMenuItemClick(int id) {
		// Ids are resolved on every click, so the current prefix is applied; any id that matches
		// neither tab, the all-orders tab included, falls through to 1.
		if (id == ResourceUtil.getResourceId(this.orderList.resources, "trade_finished_orders", "string")) {
			this.orderList.listType = 2;
		} else if (id == ResourceUtil.getResourceId(this.orderList.resources, "trade_unfinished_orders", "string")) {
			this.orderList.listType = 3;
		} else {
			this.orderList.listType = 1;
		}
		this.orderList.onRefresh();
	}
}
