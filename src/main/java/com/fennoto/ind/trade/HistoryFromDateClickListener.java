package com.fennoto.ind.trade;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks the trade history's first day.
 */
final class HistoryFromDateClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
	private final OrderList orderList;

	HistoryFromDateClickListener(OrderList orderList) {
		this.orderList = orderList;
	}

	@Override
	public final void onClick(View view) {
		Calendar date = this.orderList.historyStartDate;
		new DatePickerDialog(this.orderList, this, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		date.set(year, month, day);
		this.orderList.setHistoryStartDate(date);
	}
}
