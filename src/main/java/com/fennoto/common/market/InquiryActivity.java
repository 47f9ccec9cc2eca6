package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * The market's quote inquiry: a code's name and prices, and its daily bars.
 */
public class InquiryActivity extends BaseActivity implements View.OnClickListener {

	private EditText codeField;
	private TextView quoteView;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DataService dataService = DataService.getInstance(0);
			if (dataService.model instanceof StockInfo && dataService.model.status == 1) {
				StockInfo info = (StockInfo) dataService.model;
				if ("".equals(info.name)) {
					quoteView.setText(ResourceUtil.getResourceId(resources, "trade_stockcode_err", "string"));
				} else {
					MarketDataTableUITemplate.setSelectedStock(info.code, info.name);
					quoteView.setText(info.name + "  " + android.support.v4.a.a.a(info.price, info.decimals) + "  "
							+ android.support.v4.a.a.a(info.lowPrice, info.decimals) + " - "
							+ android.support.v4.a.a.a(info.highPrice, info.decimals));
				}
			} else if (dataService.model instanceof KLineData && dataService.model.state == 1) {
				String[] stock = MarketDataTableUITemplate.getSelectedStock();
				Intent intent = new Intent(InquiryActivity.this, KLineActivity.class);
				intent.putExtra("title", stock[1] + "[" + stock[0].substring(1) + "]");
				intent.putExtra("kline", dataService.model);
				intent.putExtra("accuracy", 3);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(resources, "market_inquiry", "layout"));
		codeField = (EditText) findViewById(ResourceUtil.getResourceId(resources, "inquiry_code", "id"));
		quoteView = (TextView) findViewById(ResourceUtil.getResourceId(resources, "inquiry_quote", "id"));
		findViewById(ResourceUtil.getResourceId(resources, "inquiry_search", "id")).setOnClickListener(this);
		findViewById(ResourceUtil.getResourceId(resources, "inquiry_kline", "id")).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		DataService dataService = DataService.getInstance(0);
		dataService.setHandler(handler);
		if (view.getId() == ResourceUtil.getResourceId(resources, "inquiry_search", "id")) {
			StockInfo request = new StockInfo();
			request.code = "E" + codeField.getText().toString().trim();
			dataService.searchStockInfo(request);
		} else {
			KLineData request = new KLineData();
			request.code = MarketDataTableUITemplate.getSelectedStock()[0];
			dataService.searchKLine(request);
		}
		new Thread(dataService).start();
	}
}
