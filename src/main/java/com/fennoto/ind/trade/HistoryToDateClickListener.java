/*
 * Same picker as FromDateClickListener, preset from historyToDate and storing the pick through
 * setHistoryEndDate.
 */
package com.fennoto.ind.trade;

import java.util.Calendar;

/**
 * Picks the trade history's last day.
 */
final class HistoryToDateClickListener extends FromDateClickListener {

	HistoryToDateClickListener(OrderList orderList) {
		super(orderList);
	}

	@Override
	Calendar date() {
		return this.orderList.historyToDate;
	}

	@Override
	void set(Calendar date) {
		this.orderList.setHistoryEndDate(date);
	}
}
