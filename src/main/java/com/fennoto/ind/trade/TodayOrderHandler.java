/*
 * Shows the buy-or-sell screen's loading view when a message whose obj reads "push_today_order"
 * arrives while the screen is in update mode; any other message or mode changes nothing.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

final class TodayOrderHandler extends Handler {
	private BuyOrSaleActivity activity;
	TodayOrderHandler(BuyOrSaleActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message mes) {
		super.handleMessage(mes);
		if ("push_today_order".equals(
				mes.obj.toString())) {
			if(activity.updateDataCode.equals (
					activity.tradeType)){
				activity.showLoading();
			}

		}
	}
}
