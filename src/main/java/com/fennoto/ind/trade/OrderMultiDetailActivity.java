/*
 * Lists the trade details of a single order chosen from today's order list. onResume hides three
 * switch menus and reads the serialized list and row index from the intent before the template's
 * resume runs. prepareQuery then asks the trade service for the detail list of that order's id.
 * buildRows turns a successful CancelOrderList result into display rows, resolving stock names in
 * one batched lookup, and getStatusColor tints each row by its side value.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.view.View;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.CancelOrderList;
import com.fennoto.ind.trade.entity.ListResult;
import com.fennoto.ind.trade.entity.OrderRecord;
import com.fennoto.ind.trade.entity.StockOrderRecord;
import com.fennoto.ind.trade.entity.TodayOrderList;
import com.fennoto.ind.trade.entity.TradeRecord;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

public class OrderMultiDetailActivity extends DataTableTemplateActivity {
	/**
	 * Serialized list read from the "model" extra; only a TodayOrderList leads to a query.
	 */
	private ListResult model;
	/**
	 * Position, within the model's items, of the order whose trades are listed.
	 */
	private int index;

	@Override
	protected final int getInquiryTextId() {
		return ResourceUtil.getResourceId(resources, "inquiry_text", "string");
	}
	
	@Override
	protected final String[] getColumnNames() {
		return null;
	}

	@Override
	protected final void noop() {
	}

	@Override
	protected final String[] getColumnKeys() {
		return null;
	}

	@Override
	protected final void openInquiry() {
		Intent intent = new Intent();
		intent.setClass(OrderMultiDetailActivity.this, InquiryActivity.class);
		// REORDER_TO_FRONT brings an existing InquiryActivity in the task to the front instead of
		// starting another instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	protected final int getStatusColor(Object dataItem) {
		String side = null;
		// The superclass colour survives only when dataItem is null; every non-null item is
		// recoloured below, even if its class matches none of the three types.
		int statusColor = super.getStatusColor(dataItem);
		if (dataItem != null) {
			if (dataItem instanceof OrderRecord) {
				side = ((OrderRecord) dataItem).side;
			} else if (dataItem instanceof TradeRecord) {
				side = ((TradeRecord) dataItem).side;
			} else if (dataItem instanceof StockOrderRecord) {
				side = ((StockOrderRecord) dataItem).side;
			}
			// Side "1" maps to statusColors entry 0 and "2" to entry 1. Anything else, including
			// null, maps to entry 2.
			statusColor = "1".equals(side) ? ResourceUtil
					.getArrayColor(resources, ResourceUtil.statusColors, 0) : "2"
					.equals(side) ? ResourceUtil.getArrayColor(
					resources, ResourceUtil.statusColors, 1) : ResourceUtil
					.getArrayColor(resources, ResourceUtil.statusColors, 2);
		}
		return statusColor;
	}

	@Override
	protected final ListResult prepareQuery(TradeService dataService) {
		try {
			if (model != null) {
				// Any other list type, or a null model, falls through to return null.
				if (model instanceof TodayOrderList) {
					// index must be within items and the item must be an OrderRecord; a bad index
					// or cast throws, the trace is printed and null is returned.
					return dataService.getTradeDetailList(((OrderRecord) ((TodayOrderList) model).items
							.get(index)).orderId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final void setColumnTypes(int[] columnTypes) {
		// Column 0 uses the highlight type, columns 4 and 11 the number type, column 10 the wide
		// type and every other column text.
		for (int i = 0; i < columnTypes.length; i++) {
			if (i == 0) columnTypes[i] = highlightColumnType;
		    else if (i == 11) columnTypes[i] = numberColumnType;
		    else if (i == 4) columnTypes[i] = numberColumnType;
		    else if (i == 10) columnTypes[i] = wideColumnType;
		    else columnTypes[i] = textColumnType;
		}
	}
	
	@Override
	protected final CharSequence[][] buildRows(ListResult dataList) {
		// Only a result with code "1" and at least one item produces rows; otherwise null is
		// returned.
		if (dataList == null || !"1".equals(dataList.code))
            return null;
        int rowCount = dataList.getItems().size();
        if (rowCount == 0)
            return null;
        // Row width comes from the title array, which needs at least 15 entries because indices up
        // to 14 are written below; a list that is not a CancelOrderList returns this array with
        // every cell null.
        CharSequence[][] displayText = new CharSequence[rowCount][getTitles().length];
        if (dataList != null && dataList instanceof CancelOrderList) {
            CancelOrderList tableModel = (CancelOrderList)dataList;
            String[] codes = new String[rowCount];
            // Each lookup key is the market code followed by the stock code.
            for (int j = 0; j < codes.length; j ++)
            	codes[j] = marketCode(((StockOrderRecord)tableModel.items.get(j)).exchange) + ((StockOrderRecord)tableModel.items.get(j)).stockCode;
            // One batched lookup serves all rows; the result is read by row index, so it must
            // match codes in length and order.
            String[] stockNames = ((RSADataServiceImpl)TradeService.getInstance(0)).getStockNames(codes);
            for (int i = 0; i < rowCount; i++) {
                StockOrderRecord datarecord = (StockOrderRecord)tableModel.items.get(i);
                // The resolved name is also stored on the record itself, not only in the row text.
                datarecord.stockNameResolved = stockNames[i];
                // Falls back to the code when no name was resolved.
                displayText[i][0] = datarecord.stockNameResolved == null || datarecord.stockNameResolved.equals("") ? datarecord.stockCode : datarecord.stockNameResolved;
                displayText[i][1] = datarecord.stockCode;
                // Price, amount and balance use ResourceUtil.decimalPlaces, while the filled
                // quantity below keeps 3 places.
                displayText[i][2] = NumberUtil.format(datarecord.orderPrice, ResourceUtil.decimalPlaces, true);
                displayText[i][3] = TradeTextResolver.getOrderStatusName(resources, datarecord.orderStatus, datarecord.orderStatus);
                displayText[i][4] = TradeGlobals.formatDate(datarecord.orderDate) + " " + TradeGlobals.formatTime(datarecord.time);
                displayText[i][5] = TradeTextResolver.getOrderSideName(resources, datarecord.side, datarecord.side);
                displayText[i][6] = NumberUtil.format(NumberUtil.parseDouble(datarecord.filledQuantity, 0.0), 3);
                displayText[i][7] = NumberUtil.format(datarecord.amount, ResourceUtil.decimalPlaces, true);
                displayText[i][8] = NumberUtil.format(datarecord.balance, ResourceUtil.decimalPlaces, true);
                displayText[i][9] = TradeGlobals.userName;
                // Column 11 is never assigned and column 12 is assigned null.
                displayText[i][10] = datarecord.orderId;
                displayText[i][12] = null;
                displayText[i][13] = TradeTextResolver.getMarketName(resources, datarecord.exchange, datarecord.exchange);
                displayText[i][14] = datarecord.stockCode;
            }
        }
		return displayText;
	}

	@Override
	protected final String getTitleText() {
		return resources.getString(ResourceUtil.getResourceId(resources, "trade_orderdetail", "string"))
				+ "[" + TradeGlobals.userName + "]";
	}

	@Override
	protected final CharSequence[] getTitles() {
		return resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_orderdetail_titles", "array"));
	}
	
	@Override
    public void onResume() {
    	// The three switch menus are hidden again on every resume.
    	View menu = findViewById(ResourceUtil.getResourceId(resources, "switchmenu3", "id"));
    	menu.setVisibility(View.GONE);
    	menu = findViewById(ResourceUtil.getResourceId(resources, "switchmenu2", "id"));
    	menu.setVisibility(View.GONE);
    	menu = findViewById(ResourceUtil.getResourceId(resources, "switchmenu", "id"));
    	menu.setVisibility(View.GONE);
		// model and index are read before super.onResume() so they are set by the time the
		// template's resume logic runs.
		model = (ListResult)getIntent().getExtras().getSerializable("model");
		index = getIntent().getExtras().getInt("index");
		
		super.onResume();
	}
}
