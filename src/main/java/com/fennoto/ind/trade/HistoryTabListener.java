/*
 * Maps the clicked history tab to listType, shows only the controls that list uses, then reloads.
 */
package com.fennoto.ind.trade;

import android.view.View;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * The history lists: orders (4) and trades (7) between their dates, cash (8) and stock (9)
 * movements.
 */
final class HistoryTabListener implements MenuItemListener {
	private final OrderList orderList;

	HistoryTabListener(OrderList orderList) {
		this.orderList = orderList;
	}

	@Override
	public final void onMenuItemClick(int id) {
		OrderList list = this.orderList;
		if (id == ResourceUtil.getResourceId(list.resources, "trade_history_tradeorder", "string")) {
			list.listType = 7;
		} else if (id == ResourceUtil.getResourceId(list.resources, "trade_currency_access", "string")) {
			list.listType = 8;
		} else if (id == ResourceUtil.getResourceId(list.resources, "trade_stock_access", "string")) {
			list.listType = 9;
		} else {
			// Any other id, the order history tab included, selects 4.
			list.listType = 4;
		}
		// switchMenu3 shows for the two dated lists, each with its own date row: dateRow for
		// orders (4), historyDateRow for trades (7), and none for 8 or 9.
		list.switchMenu3.setVisibility(list.listType == 4 || list.listType == 7 ? View.VISIBLE : View.GONE);
		list.dateRow.setVisibility(list.listType == 4 ? View.VISIBLE : View.GONE);
		list.historyDateRow.setVisibility(list.listType == 7 ? View.VISIBLE : View.GONE);
		// Visibility is set before the reload, so the controls match the list being fetched.
		list.onRefresh();
	}
}
