/*
 * Builds the activity's order table from today's orders and reports the outcome through the
 * activity's progress handler. run styles the table and fetches the order list for the current
 * account. It then resolves all stock names in one batch, fills one text row per order with a
 * price precision chosen by exchange, and sets row colours and a click listener. Failures, empty
 * lists and result codes other than "1" first send a what=2 message carrying a code string. Every
 * run ends with a what=1 message.
 */
package com.fennoto.ind.trade;

import android.graphics.Color;
import android.os.Message;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.OrderRecord;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

final class OrderTableLoader implements Runnable {
	/**
	 * Gives run access to the activity whose table, resources, trade service, market index and
	 * progress handler it reads and writes.
	 */
	MessageHandler handler;

	OrderTableLoader(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		// one load at a time: the trade service serves a single request at once
		synchronized (OrderTableLoader.class) {
		try {
			this.handler.activity.orderTable = (DataTable) this.handler.activity.findViewById(ResourceUtil.getResourceId(this.handler.activity.resources, "data_table", "id"));
			// The titles fix the column count, and the rows below write indexes 0 to 14, so the
			// array needs at least 15 entries; otherwise the load ends in the catch block with
			// code "-1".
			CharSequence[] titles = this.handler.activity.resources.getTextArray(ResourceUtil.getResourceId(this.handler.activity.resources, "ind_trade_orderlist_titles", "array"));
			this.handler.activity.orderTable.setHeaderTitles(titles);
			this.handler.activity.orderTable.setHeaderBgResouceId(ResourceUtil.getResourceId(this.handler.activity.resources, "tradetableheaderbg", "drawable"));
			this.handler.activity.orderTable.setHeaderFgColor(Color.parseColor("#000000"));
			this.handler.activity.orderTable.setUnselectedOddRowBgColor(Color.parseColor("#dedfde"));
			this.handler.activity.orderTable.setUnselectedEvenRowBgColor(Color.parseColor("#ffffff"));
			int[] colWidths = new int[titles.length];

			// Column 0 gets the four-character width, 10 the six-character width and 14 the
			// five-character width; every other column, 9 included, gets digitWidth.
			for (int i = 0; i < colWidths.length; ++i) {
				if (i == 0) {
					colWidths[i] = this.handler.activity.fourCharWidth;
				} else if (i == 10) {
					colWidths[i] = this.handler.activity.sixCharWidth;
				} else if (i == 9) {
					colWidths[i] = this.handler.activity.digitWidth;
				} else if (i == 14) {
					colWidths[i] = this.handler.activity.fiveCharWidth;
				} else {
					colWidths[i] = this.handler.activity.digitWidth;
				}
			}

			this.handler.activity.orderTable.setColWidthArray(colWidths);
			// A one-element array holding index 0.
			this.handler.activity.orderTable.setBaseColIndexArray(new int[1]);
			// The market index is used only for this fetch and is then reset to 0, so later loads
			// query index 0 unless the activity sets it again.
			this.handler.activity.orderListSource = this.handler.activity.tradeService.getTodayOsOrder(TradeGlobals.accountNo, this.handler.activity.defaultMarketIndex);
			this.handler.activity.defaultMarketIndex = 0;
			// A null result also enters this branch and ends in the empty-list path, reported as
			// "-32"; any code other than "1" is passed on unchanged as the message object.
			if ((this.handler.activity.orderListSource == null) || ("1".equals(this.handler.activity.orderListSource.code))) {
				if ((this.handler.activity.orderListSource != null) && (this.handler.activity.orderListSource.items.size() > 0)) {
					int count = this.handler.activity.orderListSource.getItems().size();
					// Price precision carries over from the previous row unless the market sets it
					int digits = 3;
					if (count > 0) {
						CharSequence[][] rows = new CharSequence[count][titles.length];
						String[] stockIds = new String[count];

						// Each identifier is the market code plus the stock code, so all names
						// come back from one getStockNames call; stockNames[i] is read for order
						// i, so the returned array must match this order and length.
						for (int i = 0; i < count; ++i) {
							stockIds[i] = BuyOrSaleActivity.marketCode(((OrderRecord) this.handler.activity.orderListSource.items.get(i)).exchange) + ((OrderRecord) this.handler.activity.orderListSource.items.get(i)).stockCode;
						}

						RSADataServiceImpl dataService = (RSADataServiceImpl) TradeService.getInstance(0);
						String[] stockNames = dataService.getStockNames(stockIds);

						for (int i = 0; i < count; ++i) {
							OrderRecord order = (OrderRecord) this.handler.activity.orderListSource.items.get(i);
							order.stockName = stockNames[i];

							// Example: a USA order sets 4 digits; if the next order's exchange is
							// neither USA nor CNY and the activity market is not CA, that order
							// keeps 4 digits for its price.
							if (order.exchange.equals("USA")) {
								digits = 4;
							} else if (order.exchange.equals("CNY") || "CA".equals(this.handler.activity.market)) {
								digits = 3;
							}

							// Falls back to the stock code when no name came back or the name is
							// empty.
							rows[i][0] = ((order.stockName != null) && (!order.stockName.equals(""))) ? order.stockName : order.stockCode;
							rows[i][1] = NumberUtil.format(NumberUtil.parseDouble(
											order.orderPrice, 0.0), digits);
							rows[i][2] = NumberUtil.format(order.quantity,
									ResourceUtil.PRECISION, true);
							rows[i][3] = TradeTextResolver
									.getOrderStatusName(
											this.handler.activity.resources,
											order.status,
											order.status);
							rows[i][5] = TradeTextResolver
									.getOrderSideName(
											this.handler.activity.resources,
											order.side, order.side);
							rows[i][6] = NumberUtil.format(
									NumberUtil.parseDouble(order.filledQuantity, 0.0), digits);
							rows[i][4] = NumberUtil.format(order.filledQuantity,
									ResourceUtil.PRECISION, true);
							rows[i][8] = NumberUtil.format(order.pendingQuantity,
									ResourceUtil.PRECISION, true);
							rows[i][7] = TradeTextResolver
									.getTradeTypeName(
											this.handler.activity.resources,
											order.orderType, order.orderType);
							rows[i][9] = TradeGlobals
									.formatTime(order.time);
							rows[i][10] = order.orderId;
							rows[i][11] = TradeTextResolver
									.getMarketName(
											this.handler.activity.resources,
											order.exchange, order.exchange);
							rows[i][12] = order.stockCode;
							rows[i][13] = order.date;
							rows[i][14] = order.remark;
						}

						this.handler.activity.orderTable
								.setCellValues(rows);
						int[] secondRowColors = BuyOrSaleActivity.getOrderSideColors(this.handler.activity,
								this.handler.activity.orderListSource);
						int[] firstRowColors = BuyOrSaleActivity.getRowHighlightColors(this.handler.activity,
								this.handler.activity.orderListSource);
						this.handler.activity.orderTable
								.setFirstTableRowColorArray(firstRowColors);
						this.handler.activity.orderTable
								.setSecondTableRowColorArray(secondRowColors);
					}

					// The row click listener is attached only when the result has orders; the
					// empty and error paths leave the table's listener as it was.
					this.handler.activity.orderTable
							.setOnRowClickListener(new TemplateHostCallback(
									this));
				} else {
					// Clears the previous rows so an empty result does not leave an older load on
					// screen.
					this.handler.activity.orderTable.setCellValues(null);
					Message message = new Message();
					message.what = 2;
					message.obj = "-32";
					this.handler.activity.progressHandler.sendMessage(message);
				}
			} else {
				Message message = new Message();
				message.what = 2;
				message.obj = this.handler.activity.orderListSource.code;
				this.handler.activity.progressHandler.sendMessage(message);
			}

			// Runs on every path that gets this far, error codes included, so the header and
			// styling set above take effect.
			this.handler.activity.orderTable.refresh(true);
		} catch (Exception e) {
			// Any exception, such as a title array that is too short or a null exchange in an
			// order, is reported as "-1".
			e.printStackTrace();
			Message message = new Message();
			message.what = 2;
			message.obj = "-1";
			this.handler.activity.progressHandler.sendMessage(message);
		} finally {
			// Sent on every outcome, after any what=2 message, so the handler always gets a final
			// what=1.
			this.handler.activity.progressHandler.sendEmptyMessage(1);
		}
		}
	}
}
