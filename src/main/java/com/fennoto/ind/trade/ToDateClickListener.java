/*
 * Reuses the parent's date picking and changes only which orderList date it starts from and which
 * setter stores the choice.
 */
package com.fennoto.ind.trade;

import java.util.Calendar;

/**
 * Picks the order history's last day.
 */
final class ToDateClickListener extends FromDateClickListener {

	ToDateClickListener(OrderList orderList) {
		super(orderList);
	}

	@Override
	Calendar date() {
		return this.orderList.toDate;
	}

	@Override
	void set(Calendar date) {
		this.orderList.setEndDate(date);
	}
}
