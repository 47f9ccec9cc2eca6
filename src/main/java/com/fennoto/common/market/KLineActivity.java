/*
 * Reads "title", a serialized KLineData and a decimal count from the starting intent's extras. It
 * fills the layout's DataTable with one row per bar: date, open, high, low and close. The bars are
 * stored oldest first, so rows are built in reverse to show the newest first.
 */
package com.fennoto.common.market;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * A stock's daily bars handed in as "kline", newest first, under "title".
 */
public class KLineActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(resources, "market_kline", "layout"));
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(ResourceUtil.getResourceId(resources, "kline_title", "id"))).setText(extras.getString("title"));
		KLineData kline = (KLineData) extras.getSerializable("kline");
		// A missing "accuracy" extra reads as 0, which formats the prices with no decimals.
		int digits = extras.getInt("accuracy");
		DataTable table = (DataTable) findViewById(ResourceUtil.getResourceId(resources, "data_table", "id"));
		table.setHeaderTitles(resources.getTextArray(ResourceUtil.getResourceId(resources, "kline_titles", "array")));
		// open, high, low and close must be at least as long as dates.
		int n = kline.dates.length;
		CharSequence[][] rows = new CharSequence[n][];
		for (int i = 0; i < n; i++) {
			// With 3 bars, row 0 shows bar 2 (the newest) and row 2 shows bar 0.
			int bar = n - 1 - i;
			rows[i] = new CharSequence[] { kline.dates[bar], NumberUtil.format(kline.open[bar], digits),
					NumberUtil.format(kline.high[bar], digits), NumberUtil.format(kline.low[bar], digits),
					NumberUtil.format(kline.close[bar], digits) };
		}
		// setCellValues also clears the loading state and redraws the table.
		table.setCellValues(rows);
	}
}
