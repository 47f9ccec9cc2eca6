/*
 * Shared base of the list screens. Subclasses supply the columns, titles, service query and row
 * building; the base class owns the table, the toolbars, paging and the loading dialog. onResume
 * sets the title and calls onRefresh, which drops queued answers, shows the loading view and
 * starts a fresh query. All built rows are kept in allRows and only a page window starting at
 * pageStart goes to the table, so row colours and the selected index are offset by pageStart.
 */
package com.fennoto.ind.trade;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.TabItem;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.MarketDataTableUITemplate;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.ListResult;
import com.fennoto.ind.trade.service.TradeService;

/**
 * Base of the list screens. A query runs in two steps off the UI thread: DataTableInitTask asks
 * the trade service (prepareQuery), DataTableLoader turns the answer into rows (queryData), and
 * DataMessageHandler shows them, a page of ResourceUtil.maxItems rows at a time.
 */
public abstract class DataTableTemplateActivity extends TradeBaseActivity {

	/** Column kinds, which decide a column's width. */
	protected static final int textColumnType = 0;
	protected static final int highlightColumnType = 1;
	protected static final int numberColumnType = 2;
	protected static final int statusColumnType = 3;
	protected static final int wideColumnType = 4;

	TradeService tradeService;
	Object queryParams;
	/**
	 * Read by showPage for the row colours and returned by getSelectedModel.
	 */
	ListResult response;
	/**
	 * Rows of the page now shown, a slice of allRows.
	 */
	CharSequence[][] cellValues;
	DataTable tableView;
	LoadingDialog loadingView;
	DataMessageHandler handler = new DataMessageHandler(this);
	/**
	 * Every row built from the answer; null until queryData runs, and null again after clearData.
	 */
	private CharSequence[][] allRows;
	/**
	 * Index in allRows of the first row shown; never negative.
	 */
	private int pageStart;

	protected abstract String[] getColumnNames();

	protected abstract String[] getColumnKeys();

	/** Asks the trade service for the list; runs on a worker thread. */
	protected abstract ListResult prepareQuery(TradeService tradeService);

	protected abstract String getTitleText();

	protected abstract CharSequence[] getTitles();

	protected abstract void setColumnTypes(int[] types);

	protected abstract CharSequence[][] buildRows(ListResult listResult);

	protected abstract void openInquiry();

	protected abstract int getInquiryTextId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout, toolbars and listeners are set up once here; the title and the data are
		// refreshed in onResume.
		setContentView(ResourceUtil.getResourceId(resources, "ind_trade_datatable", "layout"));
		loadingView = new LoadingDialog(this, resources.getString(ResourceUtil.getResourceId(resources, "progress_msg", "string")));
		tableView = (DataTable) findViewById(ResourceUtil.getResourceId(resources, "data_table", "id"));
		tableView.setOnRowClickListener(new DataTableRefreshListener(this));
		ToolBar topToolBar = (ToolBar) findViewById(ResourceUtil.getResourceId(resources, "topToolBar", "id"));
		topToolBar.setTitleText("");
		// Top bar tabs labelled with the prev and next texts; clicks go to DataTableMenuListener.
		topToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "menu_prev", "string"), 0, 0));
		topToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "menu_next", "string"), 0, 0));
		topToolBar.setButtonText(getInquiryTextId());
		topToolBar.setmOnTabClickListener(new DataTableMenuListener(this));
		ToolBar bottomToolBar = (ToolBar) findViewById(ResourceUtil.getResourceId(resources, "bottomToolBar", "id"));
		String[] tabs = { "bottom_menu_position", "bottom_menu_order", "bottom_menu_query", "bottom_menu_setting",
				"bottom_menu_refresh", "bottom_menu_back" };
		for (String tab : tabs) {
			bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, tab, "string"), 0, 0));
		}
		// Marks the query tab as selected on every list screen.
		bottomToolBar.setSelectResourceID(ResourceUtil.getResourceId(resources, "bottom_menu_query", "string"));
		bottomToolBar.setmOnTabClickListener(new DataTableBottomMenuListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		((ToolBar) findViewById(ResourceUtil.getResourceId(resources, "topToolBar", "id"))).setTitleText(getTitleText());
		// Fetches the list again every time the screen comes back to the front.
		onRefresh();
	}

	/** The header and column widths of the current list, which a tab may have changed. */
	private void showTitles() {
		CharSequence[] titles = getTitles();
		// setColumnTypes fills this array in place; entries it leaves untouched stay 0, the text
		// type.
		int[] types = new int[titles.length];
		setColumnTypes(types);
		// The width unit is the pixel width of a "0" drawn with a default TextView's paint.
		int unit = (int) new android.widget.TextView(this).getPaint().measureText("0");
		int[] widths = new int[types.length];
		for (int i = 0; i < types.length; i++) {
			// Wide columns get 16 units, highlight columns 10 and all others 8; with a 12 px digit
			// a wide column is 192 px and a number column 96 px.
			widths[i] = unit * (types[i] == wideColumnType ? 16 : types[i] == highlightColumnType ? 10 : 8);
		}
		tableView.setHeaderTitles(titles);
		tableView.setColWidthArray(widths);
		// One base column, at index 0, the array's default value.
		tableView.setBaseColIndexArray(new int[1]);
	}

	@Override
	public void onRefresh() {
		cancelQuery();
		loadingView.show();
		executeQuery();
	}

	final void executeQuery() {
		showTitles();
		// Starts a new plain thread for each query; an earlier thread is not stopped, only its
		// queued messages are removed by cancelQuery.
		new Thread(new DataTableInitTask(this)).start();
	}

	/** Drops answers still on their way, so an old query does not overwrite a newer one. */
	final void cancelQuery() {
		// Only message kinds 1 and 2 are removed; the message 0 that showKLine waits for stays
		// queued.
		handler.removeMessages(1);
		handler.removeMessages(2);
	}

	final void clearData() {
		allRows = null;
		cellValues = null;
		// Clears the table as well, so no stale page stays visible.
		tableView.setCellValues(null);
	}

	/** Turns the service's answer into the rows of the first page; runs on a worker thread. */
	final ListResult queryData(Object params) {
		ListResult result = (ListResult) params;
		// Builds every row at once and goes back to the first page; allRows and cellValues are
		// written here on the worker thread and read later on the UI thread.
		allRows = buildRows(result);
		pageStart = 0;
		cellValues = page();
		return result;
	}

	final void previousPage() {
		if (pageStart > 0) {
			// Steps back one page, clamped at 0: with maxItems 30, pageStart 30 goes to 0, and at
			// 0 nothing happens.
			pageStart = Math.max(0, pageStart - ResourceUtil.maxItems);
			showPage();
		}
	}

	final void nextPage() {
		// Moves on only if the next page has at least one row: with 65 rows and maxItems 30,
		// pageStart goes 0, 30, 60 and stops there.
		if (allRows != null && pageStart + ResourceUtil.maxItems < allRows.length) {
			pageStart += ResourceUtil.maxItems;
			showPage();
		}
	}

	private void showPage() {
		cellValues = page();
		// Both colour arrays are rebuilt for the new window, since they index rows from pageStart.
		tableView.setSecondTableRowColorArray(getColorArray(response));
		tableView.setFirstTableRowColorArray(getMarkColorArray(response));
		tableView.setCellValues(cellValues);
	}

	private CharSequence[][] page() {
		if (allRows == null) {
			return null;
		}
		// The last page may be short: 65 rows with pageStart 60 give a 5-row slice; the row arrays
		// themselves are shared, not copied.
		int end = Math.min(allRows.length, pageStart + ResourceUtil.maxItems);
		CharSequence[][] rows = new CharSequence[end - pageStart][];
		System.arraycopy(allRows, pageStart, rows, 0, rows.length);
		return rows;
	}

	/** The text colour of each shown row, by its record. */
	final int[] getColorArray(ListResult list) {
		if (list == null || cellValues == null) {
			return null;
		}
		// Sized to the shown page, so colour i belongs to record pageStart + i of list; list's
		// items must line up one-to-one with the built rows.
		int[] colors = new int[cellValues.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = getStatusColor(list.getItems().get(pageStart + i));
		}
		return colors;
	}

	/** The colour of each shown row's marked (first) column. */
	final int[] getMarkColorArray(ListResult list) {
		if (list == null || cellValues == null) {
			return null;
		}
		int[] colors = new int[cellValues.length];
		for (int i = 0; i < colors.length; i++) {
			// Every row gets the same colour, the yellow resource.
			colors[i] = resources.getColor(ResourceUtil.getResourceId(resources, "yellow", "color"));
		}
		return colors;
	}

	protected int getStatusColor(Object item) {
		// By default every record gets the third entry (other) of the status colour array;
		// subclasses override this to colour each record.
		return ResourceUtil.getArrayColor(resources, ResourceUtil.statusColors, 2);
	}

	protected final ListResult getSelectedModel() {
		return response;
	}

	protected final int getSelectedIndex() {
		// Turns the table's row within the shown page into an index into the whole answer: row 4
		// on the page starting at 30 gives 34.
		return pageStart + tableView.getSelectedRowId();
	}

	final void handleItemClick() {
		openDetail();
	}

	/**
	 * Asks the quote service for a stock's daily bars; DataMessageHandler opens them once they are
	 * in (message 0).
	 */
	protected final void showKLine(String code, String name) {
		MarketDataTableUITemplate.setSelectedStock(code, name);
		ResourceUtil.klinePending = true;
		loadingView.show();
		KLineData request = new KLineData();
		request.code = code;
		DataService dataService = DataService.getInstance(0);
		// Points the quote service's shared handler at this screen, so its message 0 arrives here.
		dataService.setHandler(handler);
		dataService.searchKLine(request);
		// run waits on the pending bars and then sends message 0, at once if they are already in,
		// or after 10 s if they never come.
		new Thread(dataService).start();
	}

	/** Opens the clicked row's record; a list without a detail screen does nothing. */
	protected void openDetail() {
	}

	protected void noop() {
	}

	protected int[] getColumnWidths() {
		return null;
	}

	boolean isNeedToFinish() {
		return false;
	}

	static void handleScrollStopped() {
	}

	static void handleScrollChanged() {
	}
}
