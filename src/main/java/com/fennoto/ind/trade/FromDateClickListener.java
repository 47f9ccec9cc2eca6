/*
 * Opens a date picker preset to the date that date() returns and passes the picked day to set().
 * The history subclasses override only those two methods, to work on other dates of OrderList.
 */
package com.fennoto.ind.trade;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks the order history's first day.
 */
class FromDateClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	final OrderList orderList;

	FromDateClickListener(OrderList orderList) {
		this.orderList = orderList;
	}

	@Override
	public final void onClick(View view) {
		Calendar date = date();
		// Calendar and DatePickerDialog both count months from zero, so the month passes through
		// unchanged in both directions.
		new DatePickerDialog(this.orderList, this, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// Only year, month and day are set; the time of day stays that of the moment of picking.
		date.set(year, month, day);
		set(date);
	}

	Calendar date() {
		return this.orderList.startDate;
	}

	void set(Calendar date) {
		this.orderList.setStartDate(date);
	}
}
