/*
 * Shows the bars the chosen list needs, stores its listType and reloads the list.
 */
package com.fennoto.ind.trade;

import android.view.View;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * The order list's first bar: today's orders (1), today's trades (6) or the history lists (4).
 */
final class TodayTabListener implements MenuItemListener {
	private final OrderList orderList;

	TodayTabListener(OrderList orderList) {
		this.orderList = orderList;
	}

	@Override
	public final void onMenuItemClick(int id) {
		OrderList list = this.orderList;
		boolean orders = id == ResourceUtil.getResourceId(list.resources, "trade_today_order", "string");
		boolean history = id == ResourceUtil.getResourceId(list.resources, "ind_trade_history_order_msg", "string");
		list.allOrdersToolBar.setVisibility(orders ? View.VISIBLE : View.GONE);
		list.historyToolBar.setVisibility(history ? View.VISIBLE : View.GONE);
		list.switchMenu2.setVisibility(orders || history ? View.VISIBLE : View.GONE);
		list.switchMenu3.setVisibility(history ? View.VISIBLE : View.GONE);
		// Both date rows are set the same way for every choice: dateRow is shown and
		// historyDateRow is hidden.
		list.dateRow.setVisibility(View.VISIBLE);
		list.historyDateRow.setVisibility(View.GONE);
		// Any id other than the two compared falls to 6; the history item, for example, shows
		// historyToolBar, switchMenu2 and switchMenu3, hides allOrdersToolBar and sets 4.
		list.listType = orders ? 1 : history ? 4 : 6;
		// Runs after listType is set, so the refresh loads the newly chosen list.
		list.onRefresh();
	}
}
