/*
 * Fills a detail screen for one trade-related record. An integer type from the launching intent's
 * "type" extra picks the title, the column titles and which record fields go into which text view.
 * onResume stores that type before the template's own resume logic runs, and getTitleText,
 * getColumnTitles and bindData each switch on it. bindData writes only when the record's class and
 * the type agree. The bottom toolbar offers previous, next and back tabs whose clicks go to
 * OrderDetailMenuListener, and a back press calls goBack(false).
 */
package com.fennoto.ind.trade;

import android.widget.TextView;

import com.fennoto.common.common.component.TabItem;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.OrderRecord;
import com.fennoto.ind.trade.entity.StockOrder;
import com.fennoto.ind.trade.entity.StockRecord;
import com.fennoto.ind.trade.entity.TradeRecord;
import com.fennoto.ind.trade.service.TradeGlobals;

public class OrderDetailActivity extends DetailTemplateActivity {
	/**
	 * Screen variant read from the "type" extra in onResume: 1–4 and 6 show an OrderRecord, 7 a
	 * TradeRecord, 8 a StockOrder and 9 a StockRecord; any other value leaves the title empty, the
	 * column titles null and binds nothing.
	 */
	private int detailType;
	
	@Override
	protected final int getBackTextId() {
        return ResourceUtil.getResourceId(resources, "bottom_back", "string");  
	}
	
	@Override
	protected final String getTitleText() {
		// Starts empty so a type without a case, such as 5, yields an empty title rather than
		// null.
		String detailTitle = "";
		switch (detailType) {
			case 1:
			case 2:
			case 3:
			case 4:
				detailTitle = resources.getString(ResourceUtil.getResourceId(resources, "trade_orderdetail", "string"))
								+ "[" + TradeGlobals.accountNo + "]";
				break;
			// Type 6 takes the trade-detail title here, while bindData and getColumnTitles handle
			// it like order types 1–4.
			case 6:
			case 7:
				detailTitle = resources.getString(ResourceUtil.getResourceId(resources, "trade_tradedetail", "string"))
								+ "[" + TradeGlobals.accountNo + "]";
				break;
			case 8:
				detailTitle = resources.getString(ResourceUtil.getResourceId(resources, "trade_funds_history_detail", "string"))
								+ "[" + TradeGlobals.accountNo + "]";
				break;
			case 9:
				detailTitle = resources.getString(ResourceUtil.getResourceId(resources, "trade_stock_history_detail", "string"))
								+ "[" + TradeGlobals.accountNo + "]";
				break;
		}
		return detailTitle;
	}
	
	@Override
    protected final void initBottomToolBar(ToolBar toolBar) {
        // Three tabs are added in this order (previous, next, back), and OrderDetailMenuListener
        // receives their clicks.
        toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "menu_prev", "string"),
                ResourceUtil.getResourceId(resources, "menu_shangyi1", "drawable"),
                ResourceUtil.getResourceId(resources, "menu_shangyi2", "drawable")));
        toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "menu_next", "string"),
                ResourceUtil.getResourceId(resources, "menu_xiayi1", "drawable"),
                ResourceUtil.getResourceId(resources, "menu_xiayi2", "drawable")));
        toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "bottom_menu_back", "string"),
                ResourceUtil.getResourceId(resources, "menu_fanhui1", "drawable"),
                ResourceUtil.getResourceId(resources, "menu_fanhui2", "drawable")));
        toolBar.setmOnTabClickListener(new OrderDetailMenuListener(this));        
    }
	
	
	@Override
	protected final void bindData(TextView[] dataTexts, Object dataItem) {
		// A null item leaves every text view as it was.
		if (dataItem == null)
			return;
		// Both the record class and detailType must match; for example a TradeRecord with type 1
		// reaches no case and sets nothing.
		if (dataItem instanceof OrderRecord) {
			switch(detailType) {
				case 6:
				case 1:
				case 2:
				case 3:
				case 4:
					// dataTexts must hold at least 15 views for this branch; index 11 is never
					// written here.
					OrderRecord record = (OrderRecord)dataItem;
					// stockName is used unless it is null or empty.
					dataTexts[0].setText(record.stockName == null || record.stockName.equals("") ? record.stockCode : record.stockName);
					// Ordered quantity keeps 3 decimal places while filled and pending quantities
					// use 0; each parseDouble call passes 0.0 as its default.
					dataTexts[1].setText(NumberUtil.format(NumberUtil.parseDouble(record.quantity, 0.0), 3));
					dataTexts[2].setText(NumberUtil.format(NumberUtil.parseDouble(record.filledQuantity, 0.0), 0));
					dataTexts[3].setText(TradeTextResolver.getOrderStatusName(resources, record.status, record.status));
					dataTexts[5].setText(TradeTextResolver.getOrderSideName(resources, record.side, record.side));
					dataTexts[6].setText(NumberUtil.format(NumberUtil.parseDouble(record.avgPrice, 0.0), 3));
					// Slot 4 repeats the filled quantity already shown in slot 2.
					dataTexts[4].setText(NumberUtil.format(NumberUtil.parseDouble(record.filledQuantity, 0.0), 0));
					dataTexts[8].setText(NumberUtil.format(NumberUtil.parseDouble(record.pendingQuantity, 0.0), 0));
					dataTexts[7].setText(TradeTextResolver.getTradeTypeName(resources, record.orderType, record.orderType));
					// Only type 4 shows the date before the time, joined by a space; the other
					// order types show the time alone.
					if (detailType == 4) 
						dataTexts[9].setText(TradeGlobals.formatDate(record.date) + " " + TradeGlobals.formatTime(record.time));
					else
						dataTexts[9].setText(TradeGlobals.formatTime(record.time));
					dataTexts[10].setText(record.orderId);
					dataTexts[12].setText(record.stockCode);
					dataTexts[13].setText(record.remark);
					dataTexts[14].setText(record.lastUpdateTime);
					break;
			}
		} else if (dataItem instanceof TradeRecord) {
			switch(detailType) {
				case 7:
					TradeRecord record = (TradeRecord)dataItem;
					// Trades always show date and time together in slot 4; slot 6 is not written.
					dataTexts[4].setText(TradeGlobals.formatDate(record.date) + " " + TradeGlobals.formatTime(record.time));
					dataTexts[0].setText(record.stockName == null || record.stockName.equals("")?record.stockCode:record.stockName);
					dataTexts[2].setText(NumberUtil.format(NumberUtil.parseDouble(record.orderPrice, 0.0), 3));
					dataTexts[3].setText(NumberUtil.format(NumberUtil.parseDouble(record.filledQuantity, 0.0), 0));
					dataTexts[1].setText(TradeTextResolver.getOrderSideName(resources, record.side, record.side));
					dataTexts[5].setText(record.orderId);
					dataTexts[7].setText(record.stockCode);  
					break;
			}
		} else if (dataItem instanceof StockRecord) {
			switch(detailType) {
				case 9:
					StockRecord record = (StockRecord)dataItem;
					// For stock records the three dates fill slots 1–3, the quantity with no
					// decimals fills slot 4, and slot 5 is not written.
					dataTexts[1].setText(TradeGlobals.formatDate(record.tradeDate));
					dataTexts[2].setText(TradeGlobals.formatDate(record.valueDate));
					dataTexts[3].setText(TradeGlobals.formatDate(record.entryDate));
					dataTexts[6].setText(record.stockCode);
					dataTexts[0].setText(record.stockName == null || record.stockName.equals("") ? record.stockCode : record.stockName);
					dataTexts[4].setText(NumberUtil.format(NumberUtil.parseDouble(record.quantity, 0.0), 0));
					break;
			}
		} else if (dataItem instanceof StockOrder) {
			switch(detailType) {
				case 8:
					StockOrder record = (StockOrder)dataItem;
					dataTexts[0].setText(TradeGlobals.formatDate(record.tradeDate));
					dataTexts[1].setText(TradeGlobals.formatDate(record.settleDate));
					dataTexts[2].setText(TradeGlobals.formatDate(record.valueDate));
					// Example: an amount of "250" gives the deposit label, a space and 250
					// formatted to 2 places; "-40" gives the draw label with 40; 0 keeps the
					// literal "0.00".
					double amount = NumberUtil.parseDouble(record.amount, 0.0);
					// positive amounts are deposits, negative ones withdrawals
					String change = "0.00";
					if (amount > 0)
						change = resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_cash_deposit", "string")) 
						+ " " + NumberUtil.format(Math.abs(amount), 2);
					else if (amount < 0)
						change = resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_cash_draw", "string")) 
						+ " " + NumberUtil.format(Math.abs(amount), 2);
					dataTexts[3].setText(change);
					break;
			}
		}
	}	
	
	
	@Override
	protected void onResume() {
		// Set before super.onResume() so the type is in place when the template's resume logic
		// runs; the intent must carry extras, since getExtras() returns null otherwise and this
		// line throws.
		detailType = getIntent().getExtras().getInt("type");
		super.onResume();
	}
	
	@Override
	protected final CharSequence[] getColumnTitles() {
		// Stays null for a type without a case, such as 5.
		CharSequence[] columnTitles = null;
		switch (detailType) {
			case 6:
			case 1:
			case 2:
			case 3:
			case 4:
				columnTitles = resources.getTextArray(
                        ResourceUtil.getResourceId(resources, "ind_trade_orderlist_titles", "array"));
				break;
			case 7:
				columnTitles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_history_trade_titles", "array"));
				break;
			case 8:
				columnTitles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_cashlist_titles", "array"));
				break;
			case 9:
				columnTitles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_stockrecords_titles", "array"));
				break;
		}
		return columnTitles;
	}
	
	@Override
    protected final void onBackPressedAction() {
        goBack(false);
    }
}
