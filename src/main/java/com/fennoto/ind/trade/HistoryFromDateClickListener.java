/*
 * Same picker as FromDateClickListener, preset from historyStartDate and storing the pick through
 * setHistoryStartDate.
 */
package com.fennoto.ind.trade;

import java.util.Calendar;

/**
 * Picks the trade history's first day.
 */
final class HistoryFromDateClickListener extends FromDateClickListener {

	HistoryFromDateClickListener(OrderList orderList) {
		super(orderList);
	}

	@Override
	Calendar date() {
		return this.orderList.historyStartDate;
	}

	@Override
	void set(Calendar date) {
		this.orderList.setHistoryStartDate(date);
	}
}
