/*
 * Quote screen built on DataTableTemplateActivity. onCreate adds a numeric code field and a search
 * button to the "switchmenu" layout. A search puts the normalised code at the front of codes and
 * calls onRefresh. prepareQuery sends all codes in one MultiStockModel to DataService and polls
 * its model until an answer arrives or about five seconds pass. It returns the items in a
 * SearchOrderList whose code "1" marks success. buildRows turns that result into name, code, price
 * and previous-close rows, and openDetail passes the selected item to showKLine.
 */
package com.fennoto.common.market;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennoto.common.common.util.CommonUtil;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.MultiStockModel;
import com.fennoto.common.market.model.StockDataItem;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.DataTableTemplateActivity;
import com.fennoto.ind.trade.entity.ListResult;
import com.fennoto.ind.trade.entity.SearchOrderList;
import com.fennoto.ind.trade.service.TradeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The market's quote inquiry: a table of the Hong Kong codes asked for, newest first, with their
 * prices; a row opens the stock's daily bars.
 */
public class InquiryActivity extends DataTableTemplateActivity implements View.OnClickListener {

	/**
	 * "E"-prefixed five-digit codes, newest first and each present once.
	 */
	private final List<String> codes = new ArrayList<String>();
	private EditText codeField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout menu = (LinearLayout) findViewById(ResourceUtil.getResourceId(resources, "switchmenu", "id"));
		codeField = new EditText(this);
		codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
		menu.addView(codeField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button search = new Button(this);
		search.setText(ResourceUtil.getResourceId(resources, "inquiry_text", "string"));
		search.setOnClickListener(this);
		menu.addView(search);
	}

	@Override
	public void onClick(View view) {
		String code = codeField.getText().toString().trim();
		if (!"".equals(code)) {
			// "700" becomes "E00700"; removing before adding at 0 moves a repeated code to the
			// front instead of listing it twice.
			code = "E" + CommonUtil.normalizeCode(code);
			codes.remove(code);
			codes.add(0, code);
			onRefresh();
		}
	}

	/** The asked codes' names and prices from the quote service; runs on a worker thread. */
	@Override
	protected ListResult prepareQuery(TradeService tradeService) {
		SearchOrderList quotes = new SearchOrderList();
		// "1" is the code buildRows accepts; with no codes the empty result makes buildRows return
		// null.
		quotes.code = "1";
		if (codes.isEmpty()) {
			return quotes;
		}
		MultiStockModel request = new MultiStockModel();
		request.codes = codes.toArray(new String[0]);
		request.count = request.codes.length;
		DataService dataService = DataService.getInstance(0);
		dataService.searchMultiStockData(request);
		try {
			// Up to 250 waits of 20 ms, about five seconds, for the service's model status to
			// leave 0.
			for (int i = 0; i < 250 && dataService.model.status == 0; i++) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			// An interrupted wait returns null, which buildRows treats as no rows.
			return null;
		}
		if (dataService.model.status == 0) {
			// If the status is still 0 after the wait, the result carries "-64", which buildRows
			// rejects like any code other than "1".
			quotes.code = "-64";
		} else {
			// Assumes the service's model is the MultiStockModel answer, whose items follow the
			// order of codes.
			quotes.items.addAll(((MultiStockModel) dataService.model).items);
		}
		return quotes;
	}

	@Override
	protected CharSequence[][] buildRows(ListResult quotes) {
		if (quotes == null || !"1".equals(quotes.code) || quotes.getItems().isEmpty()) {
			return null;
		}
		CharSequence[][] rows = new CharSequence[quotes.getItems().size()][];
		for (int i = 0; i < rows.length; i++) {
			StockDataItem item = (StockDataItem) quotes.getItems().get(i);
			// formatStockCode drops the "E" so the table shows "00700"; both prices get at least
			// three decimals.
			rows[i] = new CharSequence[] { item.name, CommonUtil.formatStockCode(item.code),
					NumberUtil.format(item.currentPrice, 3), NumberUtil.format(item.prevClose, 3) };
		}
		return rows;
	}

	/** A row opens its stock's daily bars. */
	@Override
	protected void openDetail() {
		// The selected index points into the model's items because buildRows built one row per
		// item in the same order.
		StockDataItem item = (StockDataItem) getSelectedModel().getItems().get(getSelectedIndex());
		showKLine(item.code, item.name);
	}

	@Override
	protected CharSequence[] getTitles() {
		return resources.getTextArray(ResourceUtil.getResourceId(resources, "inquiry_titles", "array"));
	}

	@Override
	protected void setColumnTypes(int[] types) {
		// Only the first column, the name, gets the highlight type.
		types[0] = highlightColumnType;
	}

	@Override
	protected String getTitleText() {
		return resources.getString(ResourceUtil.getResourceId(resources, "inquiry_text", "string"));
	}

	/** The top bar's button asks for the shown prices again. */
	@Override
	protected void openInquiry() {
		onRefresh();
	}

	@Override
	protected int getInquiryTextId() {
		return ResourceUtil.getResourceId(resources, "inquiry_text", "string");
	}

	@Override
	protected String[] getColumnNames() {
		return null;
	}

	@Override
	protected String[] getColumnKeys() {
		return null;
	}
}
