/*
 * Shows one trading account's orders, trades, cash movements and stock movements as a paged table,
 * choosing the service call, column titles, column types and cell text from the integer listType.
 * onCreate builds three tab toolbars and two date-range rows, and onResume reads the list type
 * from the launching intent. prepareQuery fetches a ListResult from TradeService for the current
 * listType, and buildRows turns that result into rows of display text; both are overrides of
 * DataTableTemplateActivity. Date-ranged queries (types 4 and 7) copy a range into the static
 * beginDate and endDate and validate it with checkDateRange. When the range fails, they return an
 * otherwise empty result that carries the error code. Trade messages reach the UI by way of a
 * Handler.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.common.component.TabItem;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.DateUtil;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.HistoryOrderList;
import com.fennoto.ind.trade.entity.ListResult;
import com.fennoto.ind.trade.entity.OrderRecord;
import com.fennoto.ind.trade.entity.PendingOrderList;
import com.fennoto.ind.trade.entity.QueryOrderList;
import com.fennoto.ind.trade.entity.StockOrder;
import com.fennoto.ind.trade.entity.StockRecord;
import com.fennoto.ind.trade.entity.TodayOrderList;
import com.fennoto.ind.trade.entity.TradeRecord;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Values of listType used here are 1, 2 and 3 (today's order list, unfiltered or split by status),
 * 4 (order history), 6 (trade list), 7 (trade history), 8 (cash list) and 9 (stock records); each
 * override below switches on it.
 */
public class OrderList extends DataTableTemplateActivity {
	
	/**
	 * Static, so the range is shared by every OrderList instance and survives for the life of the
	 * process; setDateRange writes it, checkDateRange may replace, default and validate it, and
	 * prepareQuery formats it for the history calls.
	 */
	private static Calendar beginDate;
	private static Calendar endDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both ranges, startDate to toDate for order history and historyStartDate to historyToDate
		// for trade history, default to the seven days ending now; separate Calendar objects keep
		// a change to one range from moving the other.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -7);
		startDate = start;
		
		toDate = Calendar.getInstance();
		
		Calendar historyStart = Calendar.getInstance();
		historyStart.add(Calendar.DATE, -7);
		historyStartDate = historyStart;
		
		historyToDate = Calendar.getInstance();
		
		switchMenu = (LinearLayout) findViewById(ResourceUtil.getResourceId(resources, "switchmenu", "id"));
		
		// The today toolbar gets three tabs, added in display order: today's orders, today's
		// trades and history orders.
		todayToolBar = new ToolBar(this, 2, null);
		todayToolBar.setBackgroundColor(Color.parseColor("#303030"));
		
		todayToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_today_order", "string"), 0, 0));
		todayToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_today_tradeorder", "string"), 0, 0));
		todayToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "ind_trade_history_order_msg", "string"), 0, 0));
		
		switchMenu.addView(todayToolBar);
		
		todayTabListener = new TodayTabListener(this);
		todayToolBar.setmOnTabClickListener(todayTabListener);
		
		switchMenu2 = (LinearLayout) findViewById(ResourceUtil.getResourceId(resources, "switchmenu2", "id"));
		
		allOrdersToolBar = new ToolBar(this, 2, null);
		allOrdersToolBar.setBackgroundColor(Color.parseColor("#303030"));
		
		allOrdersToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_all_orders", "string"), 0, 0));
		allOrdersToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_finished_orders", "string"), 0, 0));
		allOrdersToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_unfinished_orders", "string"), 0, 0));
		
    	// The same tabListener field is reassigned for the history toolbar just below, so it ends
    	// up holding the HistoryTabListener, while the all-orders toolbar was handed its own
    	// listener at creation.
    	tabListener = new AllOrdersTabListener(this);
		allOrdersToolBar.setmOnTabClickListener(tabListener);
		
		switchMenu2.addView(allOrdersToolBar);
		
		historyToolBar = new ToolBar(this, 2, null);
		historyToolBar.setBackgroundColor(Color.parseColor("#303030"));
		
		historyToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_history_order", "string"), 0, 0));
		historyToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_history_tradeorder", "string"), 0, 0));
		historyToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_currency_access", "string"), 0, 0));
		historyToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "trade_stock_access", "string"), 0, 0));
		
		tabListener = new HistoryTabListener(this);
		historyToolBar.setmOnTabClickListener(tabListener);
		
		switchMenu2.addView(historyToolBar);
		
		// At start only the all-orders toolbar shows in switchMenu2, and switchMenu3 with both
		// date rows is hidden; onResume with type 1 restores this same arrangement.
		historyToolBar.setVisibility(View.GONE);
		
		switchMenu3 = (LinearLayout) findViewById(ResourceUtil.getResourceId(resources, "switchmenu3", "id"));
		switchMenu3.setBackgroundColor(Color.parseColor("#303030"));
		
		dateRow = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dateRow.setLayoutParams(lp);
		
		fromDateText = new TextView(this);
		// The label is HTML: a white caption, two non-breaking spaces and the date in yellow as
		// yyyy-MM-dd; each date setter rebuilds it in the same form.
		String str = "<font color=\"#FFFFFF\">" + resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + DateUtil.format(startDate, "yyyy-MM-dd") + "</font>";
		fromDateText.setText(Html.fromHtml(str));
		fromDateText.setOnClickListener(new FromDateClickListener(this));
		
		toDateText = new TextView(this);
		str = "<font color=\"#FFFFFF\">" + resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + DateUtil.format(toDate, "yyyy-MM-dd") + "</font>";
		toDateText.setText(Html.fromHtml(str));
		toDateText.setOnClickListener(new ToDateClickListener(this));
		
		queryButton = new TextView(this);
		queryButton.setPadding(5, 0, 5, 2);
		queryButton.setBackgroundResource(ResourceUtil.getResourceId(resources, "trade_orderlist_btn_bg", "drawable"));
		queryButton.setText("  " + resources.getString(ResourceUtil.getResourceId(resources, "bottom_menu_query", "string")) + "  ");
    	queryButton.setOnClickListener(new OrderListClickListener(this));
		
		TextView tv1 = new TextView(this);
		tv1.setText("   ");
		
		TextView tv2 = new TextView(this);
		tv2.setText("   ");
		
		dateRow.addView(fromDateText);
		dateRow.addView(tv1);
		dateRow.addView(toDateText);
    	dateRow.addView(tv2);
    	dateRow.addView(queryButton);
		
		switchMenu3.setGravity(android.view.Gravity.CENTER);
		switchMenu3.addView(dateRow);
		
		// The second date row shows the trade-history range; both rows sit in switchMenu3 and
		// neither is hidden on its own here.
		historyDateRow = new LinearLayout(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		historyDateRow.setLayoutParams(lp2);
		
		historyFromDateText = new TextView(this);
		String str2 = "<font color=\"#FFFFFF\">" + resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + DateUtil.format(historyStartDate, "yyyy-MM-dd") + "</font>";
		historyFromDateText.setText(Html.fromHtml(str2));
		historyFromDateText.setOnClickListener(new HistoryFromDateClickListener(this));
		
		historyToDateText = new TextView(this);
		str2 = "<font color=\"#FFFFFF\">" + resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + DateUtil.format(historyToDate, "yyyy-MM-dd") + "</font>";
		historyToDateText.setText(Html.fromHtml(str2));
		historyToDateText.setOnClickListener(new HistoryToDateClickListener(this));
		
		historyQueryButton = new TextView(this);
		historyQueryButton.setPadding(5, 0, 5, 2);
		historyQueryButton.setBackgroundResource(ResourceUtil.getResourceId(resources, "trade_orderlist_btn_bg", "drawable"));
		historyQueryButton.setText("  " + resources.getString(ResourceUtil.getResourceId(resources, "bottom_menu_query", "string")) + "  ");
		// Both query buttons get an OrderListClickListener, so the two date rows trigger the same
		// kind of handler.
		historyQueryButton.setOnClickListener(new OrderListClickListener(this));
		
		TextView tv3 = new TextView(this);
		tv3.setText("   ");
		
		TextView tv4 = new TextView(this);
		tv4.setText("   ");
		
		historyDateRow.addView(historyFromDateText);
		historyDateRow.addView(tv3);
		historyDateRow.addView(historyToDateText);
		historyDateRow.addView(tv4);
		historyDateRow.addView(historyQueryButton);
		
		switchMenu3.setGravity(android.view.Gravity.CENTER);
		switchMenu3.addView(historyDateRow);
		
		switchMenu3.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		// Only the launching intent's extras are read, so the type stays whatever the activity was
		// started with until a new intent is set.
		Bundle bundle = this.getIntent().getExtras();
		
		if (bundle != null) {
			// Bundle.getInt yields 0 when "type" is absent, which matches no case, so the toolbars
			// are left as they are and prepareQuery returns null for type 0.
			listType = bundle.getInt("type");
			switch (listType) {
			case 1:
				pageIndex = 1;
				
				switchMenu2.setVisibility(View.VISIBLE);
				allOrdersToolBar.setVisibility(View.VISIBLE);
				historyToolBar.setVisibility(View.GONE);
				switchMenu3.setVisibility(View.GONE);
				
				todayToolBar.setSelectResourceID(ResourceUtil.getResourceId(resources, "trade_today_order", "string"));
				allOrdersToolBar.setSelectResourceID(ResourceUtil.getResourceId(resources, "trade_all_orders", "string"));
				break;
			}
		}
		// The superclass call comes last, after listType, pageIndex and the selected tabs have
		// been set.
		super.onResume();
	}
	
	/**
	 * Returns "1" when the date range may be queried, "-8888" when it is invalid
	 * and "-9999" when it spans more than 31 days during trading hours.
	 */
	private String checkDateRange() {
		String format = "yyyyMMdd";
		// Dates passed in the intent as "begin" and "end" take precedence: when both are present
		// they replace whatever range setDateRange stored just before.
		Bundle bundle = getIntent().getExtras();
		Calendar calendar1 = null;
		Calendar calendar2 = null;
		if (bundle != null) {
			calendar1 = (Calendar)bundle.getSerializable("begin");
			calendar2 = (Calendar)bundle.getSerializable("end");
		}
		
		if (calendar1 != null && calendar2 != null) {
			beginDate = calendar1;
			endDate = calendar2;
		}
		
		// If either bound is still null, the range falls back to the seven days ending now.
		if (beginDate == null || endDate == null) {
			endDate = Calendar.getInstance();
			beginDate = Calendar.getInstance();
			beginDate.add(Calendar.DATE, -7);
		}
		
		Calendar current = Calendar.getInstance();
		
		int dayOfWeek = current.get(Calendar.DAY_OF_WEEK);
		int hour = current.get(Calendar.HOUR_OF_DAY);
		int minute = current.get(Calendar.MINUTE);
		
		boolean isInMarketHours;
		
		if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
			isInMarketHours = false;
		} else {
			// A weekday counts as within hours from 9:00 through 16:04; for example 16:04 gives
			// true, while 16:05, 17:00 and 8:59 give false.
			isInMarketHours = (hour < 9 || hour > 16 || (hour == 16 && minute >= 5)) ? false : true;
		}
		
		String begin = DateUtil.format(beginDate, format);
		String end = DateUtil.format(endDate, format);
		
		// The bounds are compared as yyyyMMdd numbers, so only the calendar day matters for order;
		// an end after the current instant is rejected as well.
		if (NumberUtil.parseInt(begin, 0, 10) > NumberUtil.parseInt(end, 0, 10) || endDate.compareTo(Calendar.getInstance()) > 0) {
			return "-8888";
		} else if (isInMarketHours && (endDate.getTimeInMillis() - beginDate.getTimeInMillis()) > 2678400000L) {
			return "-9999";
		} else {
			return "1";
		}
	}
	
	@Override
	protected final String[] getColumnNames() {
		return null;
	}
	
	@Override
	protected final String[] getColumnKeys() {
		return null;
	}
    
    final void reload(){
		// Clearing the data and cancelling the running query come before the new request. The
		// loading dialog is built on the first call and reused afterwards, with only its message
		// refreshed.
		clearData();
    	cancelQuery();
    	
    	if (loadingView == null) {
    		loadingView = new LoadingDialog(this, resources.getString(ResourceUtil.getResourceId(resources, "progress_msg", "string")));
		} else {
			loadingView.setMessage(resources.getString(ResourceUtil.getResourceId(resources, "progress_msg", "string")));
		}
    	
	    loadingView.show();
	    executeQuery();
    }
	
	@Override
	public final void onRefresh() {
		// prepareQuery sets pageIndex to 0 after each query, so a refresh must put it back to 1 to
		// ask for the first page again.
		pageIndex = 1;
		reload();
	}
	
	@Override
	protected final ListResult prepareQuery(TradeService tradeService) {
		ListResult listResult = null;
		
		switch (listType) {
		case 1:
			// Type 1 returns the order list exactly as the service gives it.
			listResult = tradeService.getOrderList(TradeGlobals.accountNo, pageIndex);
			break;
			
		case 2: {
			TodayOrderList todayOrderList = tradeService.getOrderList(TradeGlobals.accountNo, pageIndex);
			// Types 2 and 3 fetch the same list and split it on status. Type 2 keeps statuses 3,
			// 4, 7, 10, 11 and 12, and type 3 keeps everything else. For items with statuses 3, 5
			// and 12, type 2 shows 3 and 12 and type 3 shows 5. A null result, or a code other
			// than "1", is passed on unfiltered.
			if (todayOrderList != null && "1".equals(todayOrderList.code)) {
				ArrayList<OrderRecord> tradingList = new ArrayList<OrderRecord>();
				int size = todayOrderList.items.size();
				OrderRecord item;
				for (int i = 0; i < size; i++) {
					item = (OrderRecord) todayOrderList.items.get(i);
					if ("3".equals(item.status) || "4".equals(item.status) || "7".equals(item.status) || "10".equals(item.status) || "11".equals(item.status) || "12".equals(item.status)) {
						tradingList.add(item);
					}
				}
				todayOrderList.items = tradingList;
			}
			listResult = todayOrderList;
			break;
		}

		case 3: {
			TodayOrderList completedOrderList = tradeService.getOrderList(TradeGlobals.accountNo, pageIndex);
			if (completedOrderList != null && "1".equals(completedOrderList.code)) {
				ArrayList<OrderRecord> completedList = new ArrayList<OrderRecord>();
				int size = completedOrderList.items.size();
				OrderRecord item;
				for (int i = 0; i < size; i++) {
					item = (OrderRecord) completedOrderList.items.get(i);
					if (!("3".equals(item.status) || "4".equals(item.status) || "7".equals(item.status) || "10".equals(item.status) || "11".equals(item.status) || "12".equals(item.status))) {
						completedList.add(item);
					}
				}
				completedOrderList.items = completedList;
			}
			listResult = completedOrderList;
			break;
		}
			
		case 6:
			listResult = tradeService.getTradeList(TradeGlobals.accountNo, pageIndex);
			break;
			
		case 7: {
			// Type 7 uses the trade-history dates, while type 4 below uses startDate and toDate.
			setDateRange(historyStartDate, historyToDate);
			
			String dateRange = checkDateRange();
			if ("1".equals(dateRange)) {
				String begin = DateUtil.format(beginDate, "yyyyMMdd");
				String end = DateUtil.format(endDate, "yyyyMMdd");
				listResult = tradeService.getTradeHistory(TradeGlobals.accountNo, begin, end, pageIndex);
			} else {
				// A failed check returns a QueryOrderList, the class buildRows expects for type 7,
				// whose code is "-8888" or "-9999"; buildRows shows no rows for any code other
				// than "1".
				QueryOrderList queryOrderList = new QueryOrderList();
				queryOrderList.code = dateRange;
				listResult = queryOrderList;
			}
			break;
		}

		case 4: {
			setDateRange(startDate, toDate);
			
			String dateRange2 = checkDateRange();
			if ("1".equals(dateRange2)) {
				String begin = DateUtil.format(beginDate, "yyyyMMdd");
				String end = DateUtil.format(endDate, "yyyyMMdd");
				listResult = tradeService.getOrderHistory(TradeGlobals.accountNo, begin, end, pageIndex);
			} else {
				// This failure result is a TodayOrderList carrying the check's code, so it yields
				// no rows in buildRows.
				TodayOrderList todayOrderList = new TodayOrderList();
				todayOrderList.code = dateRange2;
				listResult = todayOrderList;
			}
			break;
		}
			
		case 8:
			listResult = tradeService.getCashList(TradeGlobals.accountNo, pageIndex);
			break;
			
		case 9:
			listResult = tradeService.getStockRecordList(TradeGlobals.accountNo, pageIndex);
			break;
		}
		// Reached for every type, including types with no case, which return null; the reset is
		// why onRefresh and onResume restore pageIndex to 1.
		pageIndex = 0;
		return listResult;
	}
	
	@Override
	protected final String getTitleText() {
		// The title is the query label followed by the account number in square brackets.
		return resources.getString(ResourceUtil.getResourceId(resources, "bottom_menu_query", "string")) + "[" + TradeGlobals.accountNo + "]";
	}
	
	@Override
	protected final CharSequence[] getTitles() {
		CharSequence[] titles = null;
		
		switch (listType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
			// Types 1, 2, 3, 4 and 6 share one title array. Its length also sets the column count
			// of the rows that buildRows builds, so a type with no case here gets null titles.
			titles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_orderlist_titles", "array"));
			break;
			
		case 7:
			titles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_history_trade_titles", "array"));
			break;
			
		case 8:
			titles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_cashlist_titles", "array"));
			break;
			
		case 9:
			titles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_stockrecords_titles", "array"));
			break;
		}
		return titles;
	}
	
	@Override
	protected final int[] getColumnWidths() {
		return null;
	}
	
	@Override
	protected final void setColumnTypes(int[] types) {
		switch (listType) {
		case 1:
		case 2:
		case 3:
		case 6:
		case 4:
			// Order-list column types follow the cells that buildRows fills. Column 0, the name,
			// is highlighted, 10 holds the order id, and 14 holds the last update time. Column 9
			// is wide only for type 4, where it holds date and time rather than time alone.
			for (int i = 0; i < types.length; i++) {
				if (i == 0) {
					types[i] = highlightColumnType;
				} else if (i == 14) {
					types[i] = wideColumnType;
				} else if (i == 10) {
					types[i] = statusColumnType;
				} else if (i == 9) {
					if (listType == 4) {
						types[i] = wideColumnType;
					} else {
						types[i] = textColumnType;
					}
				} else {
					types[i] = textColumnType;
				}
			}
			break;
			
		case 7:
			// For type 7, column 0 (name) is highlighted, column 4 is wide because it holds date
			// plus time, and column 5, the order id, gets the status type.
			for (int i = 0; i < types.length; i++) {
				if (i == 0) {
					types[i] = highlightColumnType;
				} else if (i == 5) {
					types[i] = statusColumnType;
				} else if (i == 4) {
					types[i] = wideColumnType;
				} else {
					types[i] = textColumnType;
				}
			}
			break;
			
		case 8:
			for (int i = 0; i < types.length; i++) {
				// For type 8, column 3 holds the deposit or withdrawal text and is highlighted;
				// the three date columns use the number type.
				if (i == 3) {
					types[i] = highlightColumnType;
				} else {
					types[i] = numberColumnType;
				}
			}
			break;
			
		case 9:
			for (int i = 0; i < types.length; i++) {
				if (i == 0) {
					types[i] = highlightColumnType;
				} else {
					types[i] = numberColumnType;
				}
			}
			break;
		}
	}
	
	@Override
	protected final CharSequence[][] buildRows(ListResult listResult) {
		CharSequence[][] dataRows = null;
		
		// Rows are built only for a result whose code is "1" and that has at least one item;
		// otherwise null is returned. Each branch below is chosen by the result's class and then
		// by listType.
		if (listResult != null && "1".equals(listResult.code)) {
			int count = listResult.getItems().size();
			if (count == 0) {
				return dataRows;
			}
			
			// Every row has as many cells as getTitles returns for the current listType; cells a
			// branch does not fill stay null.
			dataRows = new CharSequence[count][getTitles().length];
			
			if (listResult != null && listResult instanceof TodayOrderList) {
				TodayOrderList todayOrderList = (TodayOrderList)listResult;
				
				// Each lookup key is the marketCode prefix plus the stock code. One getStockNames
				// call serves the whole page, and stockNames[i] is matched to items[i] by
				// position.
				String[] codes = new String[count];
				for (int i = 0; i < count; i++) {
					codes[i] = marketCode(((OrderRecord) todayOrderList.items.get(i)).exchange) + ((OrderRecord) todayOrderList.items.get(i)).stockCode;
				}
				
				RSADataServiceImpl rsadataService = (RSADataServiceImpl)TradeService.getInstance(0);
				String[] stockNames = rsadataService.getStockNames(codes);
				
				switch (listType) {
				case 1:
				case 2:
				case 3:
				case 6:
				case 4:
					for (int i = 0; i < count; i++) {
						OrderRecord item = (OrderRecord) todayOrderList.items.get(i);
						item.stockName = stockNames[i];
						
						// The looked-up name is also stored on the record itself; the cell falls
						// back to the stock code when the name is null or empty.
						dataRows[i][0] = (item != null && item.stockName != null && !item.stockName.equals("")) ? item.stockName : item.stockCode;
						dataRows[i][1] = NumberUtil.format(NumberUtil.parseDouble(item.orderPrice, 0.0), 3);
						dataRows[i][2] = NumberUtil.format(item.quantity, ResourceUtil.numberPattern, true);
						dataRows[i][3] = TradeTextResolver.getOrderStatusName(resources, item.status, item.status);
						dataRows[i][5] = TradeTextResolver.getOrderSideName(resources, item.side, item.side);
						dataRows[i][6] = NumberUtil.format(NumberUtil.parseDouble(item.avgPrice, 0.0), 3);
						dataRows[i][4] = NumberUtil.format(item.filledQuantity, ResourceUtil.numberPattern, true);
						dataRows[i][8] = NumberUtil.format(item.pendingQuantity, ResourceUtil.numberPattern, true);
						
						// An empty order type is looked up as "E", while the raw empty value is
						// passed as the resolver's last argument.
						String orderType = item.orderType.equals("") ? "E" : item.orderType;
						dataRows[i][7] = TradeTextResolver.getTradeTypeName(resources, orderType, item.orderType);
						
						// Type 4 rows span several days, so column 9 gets the date before the
						// time; the other order lists show the time alone.
						if (listType == 4) {
							dataRows[i][9] = TradeGlobals.formatDate(item.date) + " " + TradeGlobals.formatTime(item.time);
						} else {
							dataRows[i][9] = TradeGlobals.formatTime(item.time);
						}
						
						dataRows[i][10] = item.orderId;
						dataRows[i][11] = TradeTextResolver.getMarketName(resources, item.exchange, item.exchange);
						dataRows[i][12] = item.stockCode;
						
						dataRows[i][13] = item.remark;
						
						dataRows[i][14] = item.lastUpdateTime;
					}
					break;
				}
			} else if (listResult != null && listResult instanceof QueryOrderList) {
				QueryOrderList queryOrderList = (QueryOrderList)listResult;
				
				String[] codes = new String[count];
				for (int i = 0; i < count; i++) {
					codes[i] = marketCode(((TradeRecord) queryOrderList.items.get(i)).exchange) + ((TradeRecord) queryOrderList.items.get(i)).stockCode;
				}
				
				RSADataServiceImpl rsadataService = (RSADataServiceImpl)TradeService.getInstance(0);
				String[] stockNames = rsadataService.getStockNames(codes);
				
				switch (listType) {
				case 7:
					for (int i = 0; i < count; i++) {
						TradeRecord item = (TradeRecord) queryOrderList.items.get(i);
						item.stockName = stockNames[i];
						
						dataRows[i][4] = TradeGlobals.formatDate(item.date) + " " + TradeGlobals.formatTime(item.time);
						
						dataRows[i][0] = (item.stockName != null && !item.stockName.equals("")) ? item.stockName : item.stockCode;
						dataRows[i][2] = NumberUtil.format(NumberUtil.parseDouble(item.orderPrice, 0.0), 3);
						dataRows[i][3] = NumberUtil.format(item.filledQuantity, ResourceUtil.numberPattern, true);
						dataRows[i][1] = TradeTextResolver.getOrderSideName(resources, item.side, item.side);
						dataRows[i][5] = item.orderId;
						dataRows[i][6] = TradeTextResolver.getMarketName(resources, item.exchange, item.exchange);
						dataRows[i][7] = item.stockCode;
					}
					break;
				}
			} else if (listResult != null && listResult instanceof HistoryOrderList) {
				HistoryOrderList historyOrderList = (HistoryOrderList)listResult;
				
				String[] codes = new String[count];
				for (int i = 0; i < count; i++) {
					codes[i] = marketCode(((StockRecord) historyOrderList.items.get(i)).exchange) + ((StockRecord) historyOrderList.items.get(i)).stockCode;
				}
				
				RSADataServiceImpl rsadataService = (RSADataServiceImpl)TradeService.getInstance(0);
				String[] stockNames = rsadataService.getStockNames(codes);
				
				switch (listType) {
				case 9:
					for (int i = 0; i < count; i++) {
						StockRecord item = (StockRecord) historyOrderList.items.get(i);
						item.stockName = stockNames[i];
						
						dataRows[i][1] = TradeGlobals.formatDate(item.tradeDate);
						dataRows[i][2] = TradeGlobals.formatDate(item.valueDate);
						dataRows[i][3] = TradeGlobals.formatDate(item.entryDate);
						dataRows[i][5] = TradeTextResolver.getMarketName(resources, item.exchange, item.exchange);
						dataRows[i][6] = item.stockCode;
						
						dataRows[i][0] = (item.stockName != null && !item.stockName.equals("")) ? item.stockName : item.stockCode;
						dataRows[i][4] = NumberUtil.format(item.quantity, ResourceUtil.numberPattern, true);
					}
					break;
				}
			} else if (listResult != null && listResult instanceof PendingOrderList) {
				PendingOrderList pendingOrderList = (PendingOrderList)listResult;
				
				switch (listType) {
				case 8:
					for (int i = 0; i < count; i++) {
						StockOrder item = (StockOrder)pendingOrderList.items.get(i);
						
						dataRows[i][0] = TradeGlobals.formatDate(item.tradeDate);
						dataRows[i][1] = TradeGlobals.formatDate(item.valueDate);
						dataRows[i][2] = TradeGlobals.formatDate(item.settleDate);
						
						// The sign of the amount picks the label, and the absolute value is
						// formatted to two places. An amount of -250.5 shows the withdrawal label
						// and 250.5; one that parses to 0.0 shows "0.00".
						double cash = NumberUtil.parseDouble(item.amount, 0.0);
						String cashValue = "0.00";
						if (cash > 0) {
							cashValue = resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_cash_deposit", "string")) + " " + NumberUtil.format(Math.abs(cash), 2);
						} else if (cash < 0) {
							cashValue = resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_cash_draw", "string")) + " " + NumberUtil.format(Math.abs(cash), 2);
						}
						
						dataRows[i][3] = cashValue;
					}
					break;
				}
			}			
		}
		
		return dataRows;
	}
	
	@Override
	protected final int getStatusColor(Object selectedItem) {
		// Order and trade records are coloured by side: "1" takes status colour 0, "2" takes
		// colour 1, and any other side takes colour 2. Other kinds of item keep the superclass
		// colour.
		int statusColor = super.getStatusColor(selectedItem);
		
		if (selectedItem != null && selectedItem instanceof OrderRecord) {
			OrderRecord item = (OrderRecord)selectedItem;
			
			if ("1".equals(item.side)) {
				statusColor = ResourceUtil.getArrayColor(resources, ResourceUtil.statusColors, 0);
			} else if ("2".equals(item.side)) {
				statusColor = ResourceUtil.getArrayColor(resources, ResourceUtil.statusColors, 1);
			} else {
				statusColor = ResourceUtil.getArrayColor(resources, ResourceUtil.statusColors, 2);
			}	
		} else if (selectedItem != null && selectedItem instanceof TradeRecord) {
			TradeRecord item = (TradeRecord)selectedItem;
			
			if ("1".equals(item.side)) {
				statusColor = ResourceUtil.getArrayColor(resources, ResourceUtil.statusColors, 0);
			} else if ("2".equals(item.side)) {
				statusColor = ResourceUtil.getArrayColor(resources, ResourceUtil.statusColors, 1);
			} else {
				statusColor = ResourceUtil.getArrayColor(resources, ResourceUtil.statusColors, 2);
			}
		}
		
		return statusColor;
	}
	
	@Override
	protected final void openInquiry() {
		Intent intent = new Intent();
	    intent.setClass(this, InquiryActivity.class);
	    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing InquiryActivity forward instead of
	    // stacking a new one.
	    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    startActivity(intent);
	}
	
	@Override
	protected final int getInquiryTextId() {
		return ResourceUtil.getResourceId(resources, "inquiry_text", "string");
	}
	
	@Override
	protected final void openDetail() {
		// Types 1 to 3 open the multi-detail screen with the model and index. All other types open
		// OrderDetailActivity, which also receives listType as "type".
		switch (listType) {
		case 1:
		case 2:
		case 3:
			Intent intent = new Intent();
			intent.setClass(this, OrderMultiDetailActivity.class);  
            Bundle bundle = new Bundle();
            
            bundle.putSerializable("model", getSelectedModel());
            
            bundle.putInt("index", getSelectedIndex());
            
            intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
			
		default:
			Intent intent2 = new Intent();
			intent2.setClass(this, OrderDetailActivity.class);  
            Bundle bundle2 = new Bundle();

            bundle2.putSerializable("model", getSelectedModel());
            
            bundle2.putInt("index", getSelectedIndex());
            
            bundle2.putInt("type", listType);
            
            intent2.putExtras(bundle2);
			intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent2);
			break;
		}
	}
	
	/**
	 * The date is stored even before onCreate has built the label, so the null check only guards
	 * the redraw; prepareQuery reads startDate for type 4.
	 */
	public final void setStartDate(Calendar calendar) {
		startDate = calendar;
		
		if (fromDateText != null) {
			String str = "<font color=\"#FFFFFF\">" + resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + DateUtil.format(calendar, "yyyy-MM-dd") + "</font>";
			fromDateText.setText(Html.fromHtml(str));
		}
	}
	
	/**
	 * toDate is the end of the type 4 range; its label is redrawn in the same form as in onCreate.
	 */
	public final void setEndDate(Calendar calendar) {
		toDate = calendar;
		
		if (toDateText != null) {
			String str = "<font color=\"#FFFFFF\">" + resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + DateUtil.format(calendar, "yyyy-MM-dd") + "</font>";
			toDateText.setText(Html.fromHtml(str));
		}
	}
	
	/**
	 * historyStartDate is read by prepareQuery as the start of the type 7 range.
	 */
	public final void setHistoryStartDate(Calendar calendar) {
		historyStartDate = calendar;
		
		if (historyFromDateText != null) {
			String str = "<font color=\"#FFFFFF\">" + resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_from_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + DateUtil.format(calendar, "yyyy-MM-dd") + "</font>";
			historyFromDateText.setText(Html.fromHtml(str));
		}
	}
	
	public final void setHistoryEndDate(Calendar calendar) {
		historyToDate = calendar;
		
		if (historyToDateText != null) {
			String str = "<font color=\"#FFFFFF\">" + resources.getString(ResourceUtil.getResourceId(resources, "ind_trade_to_date", "string")) + "</font>&nbsp;&nbsp;<font color=\"yellow\">" + DateUtil.format(calendar, "yyyy-MM-dd") + "</font>";
			historyToDateText.setText(Html.fromHtml(str));
		}
	}
	
	/**
	 * Writes the shared static range; checkDateRange may still replace it with dates from the
	 * intent.
	 */
	private static void setDateRange(Calendar begin, Calendar end) {
		beginDate = begin;
		endDate = end;
	}
	
	/**
	 * This starts at 1 and is set back to 0 after each query in prepareQuery.
	 */
	private int pageIndex = 1;
	
	/**
	 * Starts at 1 to match the layout that onCreate shows; onResume overwrites it from the
	 * intent's "type" extra.
	 */
	int listType = 1;
	
	protected Calendar startDate;
	
	protected Calendar toDate;
	
	protected Calendar historyStartDate;
	
	protected Calendar historyToDate;
	
	private LinearLayout switchMenu;
    private ToolBar todayToolBar;
    
    LinearLayout switchMenu2;
    ToolBar allOrdersToolBar;
    ToolBar historyToolBar;
	
	LinearLayout switchMenu3;
	
	LinearLayout dateRow;
	
	private TextView fromDateText;
	
	private TextView toDateText;
	
	private TextView queryButton;
	
	LinearLayout historyDateRow;
	
	private TextView historyFromDateText;
	
	private TextView historyToDateText;
	
	private TextView historyQueryButton;
	
	private MenuItemListener todayTabListener;
	
	private MenuItemListener tabListener;
	
	/**
	 * Built when the instance is created, so the handler exists before any trade message arrives.
	 */
	private Handler handler = new OrderListHandler(this);

	@Override
	public final void onTradeMessage(String msg) {
		// The text is not applied to views here; it is wrapped in a message with what 0 and passed
		// to OrderListHandler.
		Message message = new Message();
		message.what = 0;
		message.obj = msg;
		
		handler.sendMessage(message);
	}
}
