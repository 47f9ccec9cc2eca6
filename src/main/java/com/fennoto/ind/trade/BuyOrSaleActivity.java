/*
 * Runs an order ticket for placing, modifying and cancelling stock orders in the HKG, CNY, USA and
 * CA markets. tradeType selects the mode: "B" or "S" for new orders, "UPDATE" for an existing
 * orderInfo, and "UPDATEDATA" for the order list panel. onResume rebuilds the screen from the
 * intent extras, or from the pending fields that the back key and selectOrderRow set. Leaving the
 * code field pads the code and starts a background stock search, and price and volume edits
 * recompute the total, the tick pair and the quote-level label. The action button checks tick
 * alignment and price range, submitOrder checks lot multiples, and run() sends the snapshot to
 * tradeService.handleOrder on a worker thread.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.TabItem;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.PriceInfo;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockQuote;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.OrderRecord;
import com.fennoto.ind.trade.entity.OrderSummary;
import com.fennoto.ind.trade.entity.TodayOrderList;
import com.fennoto.ind.trade.entity.TradeRecord;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

// 通用买入/卖出/改单/撤单功能
public class BuyOrSaleActivity extends TradeBaseActivity implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
		Runnable {
	/**
	 * Fetched again in every onResume from DataService.getInstance(0). It runs stock searches as a
	 * Runnable on a new thread and takes item-channel requests, with flag 0 on every release path
	 * here and 1 when onResume re-subscribes.
	 */
	DataService dataService;
	/**
	 * Also fetched in onResume. It supplies maximum-quantity queries, the HKG fee calculation and
	 * handleOrder, which run() calls off the UI thread.
	 */
	TradeService tradeService;
	/**
	 * Read only by the quick-refresh path of onResume, which re-requests this price and
	 * re-subscribes its code. The back key in update mode sets it to null so that path is skipped.
	 */
	PriceInfo priceInfo;
	/**
	 * Order book for the current stock. While it is null, updatePriceButton leaves the label as it
	 * is, updatePriceOptions keeps the old priceItems, and the price button opens no dialog.
	 */
	StockQuote stockQuote;
	
	/**
	 * Reset to "--" together with saleFirstView by resetQuoteViews.
	 */
	TextView buyFirstView;
	TextView saleFirstView;
	/**
	 * Shows "down tick/up tick" for the entered price, or "-.---/-.---" when there is no usable
	 * price.
	 */
	private TextView diffView;
	/**
	 * submitOrder parses this view's text as the lot base for its volume checks, so
	 * updateDiffAndLot must keep it in step with the current stock and market.
	 */
	private TextView lotView;

	// 要买卖的股票代码
	String stockCode;
	/**
	 * The existing order being modified or cancelled. While tradeType is "UPDATE" its side,
	 * prices, quantities, type, exchange and id are read without a null check.
	 */
	OrderRecord orderInfo;
	/**
	 * Set by selectOrderRow and moved into orderInfo by the next onResume, which then clears it,
	 * so each value is used once.
	 */
	private OrderRecord pendingOrderInfo;
	/**
	 * Its selected position indexes typeCodes. A code of "O" at that position marks a type that is
	 * entered without a price.
	 */
	Spinner priceTypeSpinner;
	Button addButton;
	Button subtractButton;
	/**
	 * The most recent confirmation dialog. Each validation failure closes it through
	 * cancelConfirmDialog before showing its toast.
	 */
	private OrderConfirmDialog orderConfirmDialog;

	/**
	 * submitOrder sets these three values just before the worker thread starts, so run() sends
	 * what was validated rather than the live field text.
	 */
	private String orderPrice;
	private String orderType;
	private String orderVolume;
	/**
	 * A new QuoteHandler is created for every search and registered with dataService before the
	 * search thread starts.
	 */
	Handler searchHandler;
	/**
	 * Built in onCreate as non-cancelable. It is shown during stock searches and during order
	 * submission.
	 */
	ProgressDialog progressDialog;
	/**
	 * Written by run() on the worker thread before orderDoneHandler is signalled.
	 */
	String orderResult;
	double lastPrice;
	String lastCode;
	/**
	 * Text length before the latest edit of the volume field, captured by beforeTextChanged.
	 * afterTextChanged compares it with the new length to tell typing from deleting.
	 */
	private int previousTextLength;
	private LinearLayout orderSideLayout;
	private TextView orderSideView;
	/**
	 * Reset to "0" at the start of each submitOrder and set to "1" when a sell or modified volume
	 * is not a whole number of lots. run() passes it unchanged to handleOrder.
	 */
	private String changeFlag;
	/**
	 * Passed directly to CalcBuyOrder_Fee when HKG totals are computed.
	 */
	boolean includeFee;
	/**
	 * Parallel to marketNames. Both come from TradeTextResolver and are indexed by marketIndex.
	 */
	String[] marketCodes;
	String[] marketNames;
	TextView marketView;
	/**
	 * Items behind orderTable. selectOrderRow maps the table's selected row index directly to a
	 * position in this list.
	 */
	TodayOrderList orderListSource;
	DataTable orderTable;
	LoadingDialog loadingDialog;
	/**
	 * Measured once in onCreate from the paint of a default TextView.
	 */
	protected int digitWidth;
	protected int fourCharWidth;
	protected int fiveCharWidth;
	protected int sixCharWidth;
	/**
	 * The field that the on-screen keypad edits. It follows focus and starts as codeEditText.
	 */
	private EditText activeEditText;
	EditText codeEditText;
	EditText priceEditText;
	EditText volumeEditText;
	TextView stockNameView;
	TextView maxVolumeView;
	TextView totalAmountView;
	Button priceButton;
	Resources resources;
	private ToolBar switchToolBar;
	/**
	 * When set, it overrides the intent's type on the next onResume and is then cleared. The back
	 * key sets it to "UPDATEDATA" and selectOrderRow sets it to "UPDATE".
	 */
	String pendingTradeType;
	/**
	 * Holds one of buyCode, sellCode, updateCode or updateDataCode, taken from the intent extra
	 * "type" or from pendingTradeType.
	 */
	String tradeType;
	/**
	 * "1" means a new order, "2" a modification and "3" a cancellation. "3" makes submitOrder skip
	 * every volume check.
	 */
	private String orderAction;
	/**
	 * The current stock. searchStock replaces it with a request object, CA codes get one built
	 * locally, and null means no stock is chosen, which makes onClick return before most price and
	 * volume buttons.
	 */
	StockInfo stockInfo;
	/**
	 * buyCode and sellCode are tradeType values. buySideCode and sellSideCode are the values of
	 * orderInfo.side, the same codes run() sends as the side.
	 */
	String buyCode = "B";
	String sellCode = "S";
	String buySideCode = "1";
	String sellSideCode = "2";

	/**
	 * updateCode edits or cancels orderInfo. updateDataCode shows the order list panel and hides
	 * the entry form.
	 */
	String updateCode = "UPDATE";
	String updateDataCode = "UPDATEDATA";

	/**
	 * onResume swaps this with downColor when ResourceUtil.colorMode is not 0.
	 */
	String upColor = "#66ff00";
	String downColor = "#ff232d";

	/**
	 * onResume sets its weight to 1.
	 */
	private LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Picker entries built by updatePriceOptions: 20 in live mode, ordered from ask10 down to
	 * bid10, and 2 in delay mode.
	 */
	CharSequence[] priceItems = null;
	/**
	 * Parallel arrays that setupOrderTypeSpinner splits from "code:name" resource entries. The
	 * spinner displays typeNames.
	 */
	private CharSequence[] typeCodes = null;
	private CharSequence[] typeNames = null;
	int defaultMarketIndex = 1;
	/**
	 * onCreate turns grouping off, so calcMaxVolume gets plain digits from it.
	 */
	private NumberFormat numberFormat = NumberFormat.getInstance();
	/**
	 * Index into marketCodes and marketNames. onResume changes it from the length of an incoming
	 * code, and selectOrderRow changes it from the order's exchange.
	 */
	int marketIndex = 0;
	/**
	 * onCreate replaces this with marketCodes[marketIndex].
	 */
	String market = "HKG";

	private Handler priceOptionHandler = new PriceOptionHandler(this);

	private Handler orderDoneHandler = new TradeResultHandler(this);
	Handler quoteHandler = new PriceUpdateHandler(this);
	Handler progressHandler = new MessageHandler(this);
	private Handler messageHandler;

	/**
	 * The constructor creates messageHandler, which receives the text that onTradeMessage posts.
	 */
	public BuyOrSaleActivity() {
		new BuyOrSaleRefreshHandler(this);
		messageHandler = new TodayOrderHandler(this);
	}

	/**
	 * Puts placeholders in the quote area. The tick text is the same one updateDiffAndLot uses
	 * when there is no price.
	 */
	final void resetQuoteViews() {
		buyFirstView.setText("--");
		saleFirstView.setText("--");
		diffView.setText("-.---/-.---");
		lotView.setText("--");
	}

	// 清理上一次留下的数据
	final void clearData() {
		System.err.println("case in  clearData....");
		// Releases the current stock's item channel and detaches dataService only while it still
		// points at an activity. The input fields are cleared either way, which also runs the text
		// watchers on price and volume.
		if (dataService != null && dataService.currActivity != null
				&& stockInfo != null) {
			dataService.requestItemChannel(stockInfo.code, 0, 3);
			dataService.currActivity = null;
			stockInfo = null;
		}

		priceEditText.setText("");
		codeEditText.setText("");
		volumeEditText.setText("");

		stockNameView.setText("--");
		maxVolumeView.setText("--");
		totalAmountView.setText("--");
		priceButton.setText(">");
		resetQuoteViews();
	}

	final void cancelConfirmDialog() {
		if (orderConfirmDialog != null) {
			orderConfirmDialog.cancel();
		}
	}

	// 更新价差
	final void updateDiffAndLot() {
		// The tick text takes its digits from the stock, forced to 3 for CNY and CA and to 4 for
		// USA, and uses 3 when there is no stock. For HKG at a price of 10.000 the pair reads
		// "0.010/0.020", because the down band ends at 10 and the up band starts at 10.
		String lotText = "";
		int priceDigit;

		if (stockInfo != null) {
			lotText = String.valueOf(stockInfo.lotSize);
			priceDigit = stockInfo.priceDigits;
			if (market.equals("CNY") || "CA".equals(market)) {
				priceDigit = 3;
			} else if (market.equals("USA")) {
				priceDigit = 4;
			}
		} else {
			priceDigit = 3;
		}

		double price = NumberUtil.parseDouble(priceEditText.getText().toString()
				.replaceAll(",", "").trim(), 0.0);
		String nominal;
		// Order-only types and a price that parses to 0 show the placeholder instead of ticks.
		if (!isOrderOnlyType(priceTypeSpinner.getSelectedItemPosition()) && price != 0) {
			nominal = NumberUtil.format(getPriceTickDown(price), priceDigit) + "/"
					+ NumberUtil.format(getPriceTick(price), priceDigit);
		} else {
			nominal = "-.---/-.---";
		}

		diffView.setText(nominal);

		// An empty lot size is shown as "--".
		if (lotText == null || lotText.trim().equals("")) {
			lotText = lotText + "--";
		}

		// USA and CA always show 1 and CNY always shows 100, whatever the stock. submitOrder later
		// reads this text back as its lot base.
		if (market.equals("USA") || "CA".equals(market)) {
			lotView.setText("1");
		} else if (market.equals("CNY")) {
			lotView.setText("100");
		} else {
			lotView.setText(lotText);
		}
	}

	// 显示等待屏幕
	final void showLoading() {
		// The dialog is created once and reused. progressHandler receives message 0 after the
		// dialog is shown.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}

		loadingDialog.setMessage(resources.getString(ResourceUtil.getResourceId(resources,
				"progress_msg", "string")));
		loadingDialog.show();

		progressHandler.sendEmptyMessage(0);
	}

	// 隐藏键盘
	private void hideKeyboard() {
		// getCurrentFocus can return null. The exception that follows is swallowed, so with no
		// focused view nothing happens.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	// 取得上调价差
	private double getPriceTick(double price) {
		// Up step for a price. Codes starting "042" use 0.05 in any market, USA uses 0.0001, and
		// CNY and CA use 0.01. Other markets use a band table whose bands include their lower
		// bound: 0.25 gives 0.005, 9.99 gives 0.01 and 10 gives 0.02. Negative prices fall in the
		// first band.
		double diff = 0;
		if (stockCode != null && stockCode.startsWith("042")) {
			diff = 0.05;
		} else if (market.equals("USA")) {
			diff = 0.0001;
		} else if (market.equals("CNY") || "CA".equals(market)) {
			diff = 0.01;
		} else {
			if (price < 0.25d) {
				diff = 0.001;
			} else if (price >= 0.25d && price < 0.5d) {
				diff = 0.005;
			} else if (price >= 0.5d && price < 10d) {
				diff = 0.01;
			} else if (price >= 10d && price < 20d) {
				diff = 0.02;
			} else if (price >= 20d && price < 100d) {
				diff = 0.05;
			} else if (price >= 100d && price < 200d) {
				diff = 0.1;
			} else if (price >= 200d && price < 500d) {
				diff = 0.2;
			} else if (price >= 500d && price < 1000d) {
				diff = 0.5;
			} else if (price >= 1000d && price < 2000d) {
				diff = 1d;
			} else if (price >= 2000d && price < 5000d) {
				diff = 2d;
			} else if (price >= 5000d) {
				diff = 5d;
			}
		}

		return diff;
	}

	/**
	 * Three-way compare that treats values within epsilon as equal, so 10.05 against 10.04 with
	 * 1e-5 gives 1. A NaN on either side fails the distance test and yields 0.
	 */
	private static int compareDoubles(double left, double right, double epsilon) {
		if (Math.abs(left - right) > epsilon) {
			if (left < right) {
				return -1;
			} else if (left > right) {
				return 1;
			}
		}
		return 0;
	}

	// 更新最大可买数量
	final String calcMaxVolume(String code, double price, int digit,
			boolean truncate) {
		// Returns the maximum order quantity as text for maxVolumeView. It returns "" where none
		// is shown (CNY buys and all CA orders) and "0" when the price is not positive or no
		// result can be formatted. The quantity is carried in summary.maxQuantity.
		if ((market.equals("CNY") && buyCode.equals(tradeType))
				|| market.equals("CA")) {
			// No quantity is shown for CNY buys or for any CA order.
			return "";
		}

		// A price of zero or less skips the service call, and the method returns "0".
		if (price > 0) {
			OrderSummary summary = null;
			if (buyCode.equals(tradeType)) {
				// stockInfo is dereferenced for its type, so a stock search must already have
				// filled it. A type of 87 turns the boolean argument on.
				summary = tradeService.buyMax(TradeGlobals.accountNo, code,
						String.valueOf(price),
						(stockInfo.stockType == 87) ? true : false, market);
			} else if (sellCode.equals(tradeType)) {
				summary = tradeService.sellMax(TradeGlobals.accountNo, code,
						market);
				// Sell results carry the quantity in sellableQuantity. It is moved into maxQuantity
				// so the shared formatting below reads a single field.
				summary.maxQuantity = summary.sellableQuantity;
			} else if (updateCode.equals(tradeType)) {
				// Modifications query with the order's own exchange rather than the selected
				// market.
				if (buySideCode.equals(orderInfo.side)) {
					summary = tradeService.buyMax(TradeGlobals.accountNo, code,
							String.valueOf(price),
							(stockInfo.stockType == 87) ? true : false,
							orderInfo.exchange);
				} else if (sellSideCode.equals(orderInfo.side)) {
					summary = tradeService.sellMax(TradeGlobals.accountNo, code,
							orderInfo.exchange);
					summary.maxQuantity = summary.sellableQuantity;
				}

				if (orderInfo != null) {
					// The existing order's unfilled quantity is added back because the
					// modification replaces that order. A service maximum of 2000, with an order
					// of 1000 of which 400 is filled, shows 2600.
					summary.maxQuantity = String
							.valueOf((NumberUtil.parseDouble(summary.maxQuantity, 0.0) + NumberUtil
									.parseDouble(orderInfo.quantity, 0.0))
									- NumberUtil.parseDouble(orderInfo.filledQuantity, 0.0));
				}
			}

			if (summary != null) {
				// Decimals are cut off, so 2600.7 becomes "2600". The comma strip also covers
				// grouped output.
				String maxValue = numberFormat.format(NumberUtil.parseDouble(summary.maxQuantity, 0.0));
				if (maxValue.indexOf(".") != -1) {
					maxValue = maxValue.substring(0, maxValue.indexOf("."));
				}
				summary.maxQuantity = maxValue.replaceAll(",", "");

				// With truncate, the value is divided by digit (every caller here passes 1) and
				// returned without lot rounding. The odd-lot sell check in submitOrder compares
				// against this value.
				if (truncate) {
					double total = NumberUtil.parseDouble(summary.maxQuantity, 0.0) / digit;
					return NumberUtil.formatQuantity(total, false);
				}
				// Otherwise integer division rounds down to whole lots: 2600 with a lot of 500
				// gives 5 × 500 = 2500. With no stock, the method falls through to "0".
				if (this.stockInfo != null) {
					int total = NumberUtil.parseInt(summary.maxQuantity, 0, 10) / digit;
					double lots = this.stockInfo.lotSize > 0 ? total
							/ this.stockInfo.lotSize * this.stockInfo.lotSize : total;
					return NumberUtil.formatQuantity(lots, false);
				}
			} else {
				// Reached when no branch produced a summary, for example with an unknown
				// tradeType, so the toast shows the unknown-error text.
				Toast toast = Toast
						.makeText(
								this,
								(summary != null && summary.summaryStatus != null) ? summary.summaryStatus
										: resources.getString(ResourceUtil
												.getResourceId(resources,
														"unknown_error",
														"string")),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

		return "0";
	}

	/**
	 * Labels the price button with the quote level that matches price. It acts only while the
	 * price field has focus and a quote exists.
	 */
	final void updatePriceButton(boolean hasFocus, double price) {
		if (!hasFocus) {
			return;
		}

		if (stockQuote == null) {
			return;
		}

		String displayPrice = "...";
		// Prices at or above ask1 are walked upward from ask1 one up tick at a time, for at most
		// 20 steps, stopping once the walk passes the price. Only steps 1 to 10 get a label. With
		// HKG ask1 10.00 and price 10.04, the walk visits 10.00 and 10.02 and matches 10.04 at
		// step 3. A price equal to both ask1 and the nominal gets the ask label.
		if (compareDoubles(price, stockQuote.ask1, 1e-5) != -1) {
			double temp = stockQuote.ask1;
			for (int i = 1; i <= 20; ++i) {
				int result = compareDoubles(temp, price, 1e-5);
				if (result == 0) {
					// 显示前10档
					if (i < 11) {
						String text = resources.getString(ResourceUtil.getResourceId(
								resources, "trade_sale_text", "string"))
								+ i;
						displayPrice = text;
					}
					break;
				}
				if (result == 1) {
					break;
				}
				temp += getPriceTick(temp);
			}
		} else if (compareDoubles(price, stockQuote.nominal, 1e-5) == 0) {
			// 中间价
			displayPrice = resources.getString(ResourceUtil.getResourceId(resources,
					"trade_nominal_text", "string"));
		} else if (compareDoubles(price, stockQuote.bid1, 1e-5) != 1) {
			// 买盘档位
			double temp = stockQuote.bid1;
			// Prices at or below bid1 are walked downward from bid1 with down ticks in the same
			// way, stopping once the walk drops below the price. A price strictly between bid1 and
			// ask1 that is not the nominal keeps "...".
			for (int i = 1; i <= 20; ++i) {
				int result = compareDoubles(temp, price, 1e-5);
				if (result == 0) {
					// 只显示前10档
					if (i < 11) {
						String text = resources.getString(ResourceUtil.getResourceId(
								resources, "trade_buy_text", "string"))
								+ i;
						displayPrice = text;
					}
					break;
				}
				if (result == -1) {
					break;
				}
				temp -= getPriceTickDown(temp);
			}
		}

		// Keeps the label's first character and converts the rest, so the resource text must be a
		// single character followed by the digits. The "..." default splits into "." and "..",
		// which toChineseNumeral returns unchanged.
		String prefix = displayPrice.substring(0, 1);
		String number = displayPrice.substring(1, displayPrice.length());

		displayPrice = prefix + toChineseNumeral(number);
		priceButton.setText(displayPrice);
	}

	// 按委托买卖方向取得每行的颜色
	static int[] getOrderSideColors(BuyOrSaleActivity activity, TodayOrderList list) {
		// A null list gives null. Otherwise each row gets a colour from its side code: "1" and "2"
		// map to getSideColor indexes 0 and 1 and anything else to 2, for OrderRecord and
		// TradeRecord rows alike.
		if (list != null) {
			int size = list.getItems().size();
			int[] colors = new int[size];
			for (int i = 0; i < size; i++) {
				Object row = list.getItems().get(i);
				int color;
				if (row != null && row instanceof OrderRecord) {
					OrderRecord record = (OrderRecord) row;
					if ("1".equals(record.side)) {
						color = ResourceUtil.getSideColor(activity.resources, ResourceUtil.colorMode, 0);
					} else if ("2".equals(record.side)) {
						color = ResourceUtil.getSideColor(activity.resources, ResourceUtil.colorMode, 1);
					} else {
						color = ResourceUtil.getSideColor(activity.resources, ResourceUtil.colorMode, 2);
					}
				} else if (row != null && row instanceof TradeRecord) {
					TradeRecord record = (TradeRecord) row;
					if ("1".equals(record.side)) {
						color = ResourceUtil.getSideColor(activity.resources, ResourceUtil.colorMode, 0);
					} else if ("2".equals(record.side)) {
						color = ResourceUtil.getSideColor(activity.resources, ResourceUtil.colorMode, 1);
					} else {
						color = ResourceUtil.getSideColor(activity.resources, ResourceUtil.colorMode, 2);
					}
				} else {
					// Rows of any other type get -1, which as an ARGB int is opaque white.
					color = -1;
				}
				// After the side lookup, the resource green is swapped for a fixed brighter green.
				if (color == activity.resources.getColor(ResourceUtil.getResourceId(activity.resources, "green", "color"))) {
					color = Color.parseColor("#00cc00");
				}
				colors[i] = color;
			}
			return colors;
		}
		return null;
	}

	// 取得下调价差
	private double getPriceTickDown(double price) {
		// Down step for a price, with the same special cases as getPriceTick but with bands that
		// include their upper bound. At 10 it gives 0.01 here against 0.02 going up, so the
		// subtract button takes 10.00 to 9.99 and the add button takes it to 10.02. Zero and
		// negative prices fall in the first band.
		double diff = 0;
		if (stockCode != null && stockCode.startsWith("042")) {
			diff = 0.05;
		} else if (market.equals("USA")) {
			diff = 0.0001;
		} else if (market.equals("CNY") || "CA".equals(market)) {
			diff = 0.01;
		} else {
			if (price <= 0.25) {
				diff = 0.001;
			} else if (price > 0.25 && price <= 0.5) {
				diff = 0.005;
			} else if (price > 0.5 && price <= 10) {
				diff = 0.01;
			} else if (price > 10 && price <= 20) {
				diff = 0.02;
			} else if (price > 20 && price <= 100) {
				diff = 0.05;
			} else if (price > 100 && price <= 200) {
				diff = 0.1;
			} else if (price > 200 && price <= 500) {
				diff = 0.2;
			} else if (price > 500 && price <= 1000) {
				diff = 0.5;
			} else if (price > 1000 && price <= 2000) {
				diff = 1;
			} else if (price > 2000 && price <= 5000) {
				diff = 2;
			} else if (price > 5000) {
				diff = 5;
			}
		}
		return diff;
	}

	// 每行使用同一高亮颜色
	static int[] getRowHighlightColors(BuyOrSaleActivity activity, TodayOrderList list) {
		// A null list gives null. Otherwise every row gets the same fixed highlight colour.
		int[] colors;
		if (list == null) {
			colors = null;
		} else {
			int size = list.getItems().size();
			colors = new int[size];
			for (int i = 0; i < size; i++) {
				list.getItems().get(i);
				colors[i] = Color.parseColor("#ff7262");
			}
		}
		return colors;
	}

	// 查询股票信息
	private void searchStock(String code) {
		// Replaces stockInfo with a fresh search request and runs the search on a new thread; the
		// result arrives through QuoteHandler. The progress dialog shown here is not
		// cancelable.
		stockInfo = new StockInfo();
		stockInfo.code = code;
		stockInfo.searchType = 0;
		stockInfo.status = 0;
		searchHandler = new QuoteHandler(this);
		progressDialog.show();
		// The handler is registered before the thread starts, so the result is routed to the
		// handler created for this search.
		dataService.setHandler(searchHandler);
		dataService.searchStockInfo(stockInfo);
		new Thread(dataService).start();
	}

	// 档位数字转换为中文数字
	private static String toChineseNumeral(String number) {
		// Maps "1" to "10" to single numeral characters. Other numbers and non-numeric text come
		// back unchanged, because the parse failure is swallowed.
		try {
			switch (Integer.parseInt(number)) {
			case 1:
				number = "\u4e00";
				break;
			case 2:
				number = "\u4e8c";
				break;
			case 3:
				number = "\u4e09";
				break;
			case 4:
				number = "\u56db";
				break;
			case 5:
				number = "\u4e94";
				break;
			case 6:
				number = "\u516d";
				break;
			case 7:
				number = "\u4e03";
				break;
			case 8:
				number = "\u516b";
				break;
			case 9:
				number = "\u4e5d";
				break;
			case 10:
				number = "\u5341";
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return number;
	}

	/**
	 * True only when typeCodes is non-empty and its entry at pos is "O". pos must be a valid index
	 * into typeCodes.
	 */
	boolean isOrderOnlyType(int pos) {
		return typeCodes != null && typeCodes.length > 0 &&
				"O".equals(typeCodes[pos]);
	}

	// 提交订单
	final void submitOrder(int mode) {

		// changeFlag starts at "0" on every attempt, and only the odd-lot branches raise it.
		changeFlag = "0";

		stockCode = codeEditText.getText().toString().trim();
		String costText = volumeEditText.getText().toString()
				.replaceAll(",", "").trim();
		// The volume is parsed from the field with commas removed.
		int cost = NumberUtil.parseInt(costText, 0, 10);
		String priceText = "0";

		// Order-only types send the price "0".
		if (!isOrderOnlyType(priceTypeSpinner.getSelectedItemPosition())) {
			priceText = priceEditText.getText().toString().replaceAll(",", "")
					.trim();
		}
		// The side comes from orderInfo.side in update mode and from tradeType otherwise.
		String sideCode = this.buyCode;
		if (updateCode.equals(tradeType)) {
			if (buySideCode.equals(orderInfo.side)) {
				sideCode = buyCode;
			} else {
				sideCode = this.sellCode;
			}
		} else {
			sideCode = tradeType;
		}
		boolean valid = false;
		// The lot base is read back from lotView, and placeholder text parses to the default 0. A
		// base of zero or less fails every buy outside CNY.
		double base = NumberUtil.parseInt(lotView.getText().toString(), 0, 10);
		// A cancellation skips all volume validation.
		if ("3".equals(orderAction)) {
			valid = true;
		} else {
			if (buyCode.equals(sideCode)) {
				// CNY buys need multiples of 100, and other buys need multiples of the lot. With a
				// lot of 500, 1000 passes and 1200 fails.
				if (market.equals("CNY")) {
					if ((cost % 100) == 0) {
						valid = true;
					}
				} else if (base > 0 && (cost % base) == 0) {
					valid = true;
				}
			} else if (sellCode.equals(sideCode)) {
				// Outside CNY, with a known stock, a sell may be an odd lot only when it is
				// smaller than one lot and equals the whole sellable quantity. With a lot of 500
				// and 300 held, selling 300 passes with changeFlag "1", while 700 is rejected. Lot
				// multiples pass unflagged, and CNY or a missing stock skips the check.
				if (!market.equals("CNY") && stockInfo != null) {
					if (base > 0 && (cost % base) != 0) {
						if (cost >= base) {
							cancelConfirmDialog();
							Toast toast = Toast
									.makeText(
											BuyOrSaleActivity.this,
											ResourceUtil
													.getResourceId(resources,
															"trade_invalid_volumn",
															"string"),
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
						String maxValue = calcMaxVolume(stockCode,
								NumberUtil.parseDouble(priceText, 0.0), 1, true);
						maxValue = maxValue.replaceAll(",", "").trim();
						if (NumberUtil.parseInt(maxValue, 0, 10) != cost) {
							cancelConfirmDialog();
							Toast toast = Toast
									.makeText(
											BuyOrSaleActivity.this,
											ResourceUtil
													.getResourceId(resources,
															"trade_invalid_volumn",
															"string"),
											Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
						}
						changeFlag = "1";
					}
				}
				valid = true;
			}
		}
		// These fields form the snapshot that run() reads later on the worker thread.
		if (valid) {
			orderPrice = priceText;
			orderVolume = costText;
			orderType = typeCodes[priceTypeSpinner.getSelectedItemPosition()]
					.toString();
			// A modification may not reduce the volume below the filled quantity. With 400 filled,
			// a new volume of 300 is refused, and the toast shows the filled amount.
			if (updateCode.equals(tradeType) && !"3".equals(orderAction)) {
				if (cost < NumberUtil.parseInt(orderInfo.filledQuantity, 0, 10)) {
					cancelConfirmDialog();
					Toast toast = Toast.makeText(BuyOrSaleActivity.this,
							resources.getString(ResourceUtil.getResourceId(resources,
									"trade_volumn_filled", "string"))
									+ orderInfo.filledQuantity, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

				// A modification with the same price, total quantity and order type is refused as
				// unchanged.
				if (NumberUtil.parseDouble(priceText, 0.0) == NumberUtil.parseDouble(orderInfo.orderPrice, 0.0)
						&& cost == NumberUtil.parseInt(orderInfo.quantity, 0, 10)
						&& orderType.equals(orderInfo.orderType)) {
					cancelConfirmDialog();
					Toast toast = Toast
							.makeText(
									BuyOrSaleActivity.this,
									resources
											.getString(ResourceUtil
													.getResourceId(resources,
															"trade_data_unchanged",
															"string")),
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// A modified volume that is not a whole number of lots is flagged as an odd lot.
				if (stockInfo != null && base > 0 && (cost % base) != 0) {
					changeFlag = "1";
				}
			}
			// Mode 1 only shows the confirmation dialog, and mode 2 sends the order.
			if (mode == 1) {
				String code = codeEditText.getText().toString().trim();
				String name = code;
				if (stockInfo != null) {
					name = stockInfo.name;
				}

				// The title and OK texts depend on tradeType and, in update mode, on whether
				// orderAction is "2" or "3".
				int okMessage = 0;
				int titleMessage = 0;
				if (buyCode.equals(this.tradeType)) {
					okMessage = ResourceUtil.getResourceId(resources,
							"trade_buy_alert_ok", "string");
					titleMessage = ResourceUtil.getResourceId(resources,
							"trade_buy_alert_title", "string");
				} else if (sellCode.equals(this.tradeType)) {
					okMessage = ResourceUtil.getResourceId(resources,
							"trade_sale_alert_ok", "string");
					titleMessage = ResourceUtil.getResourceId(resources,
							"trade_sale_alert_title", "string");
				} else if (updateCode.equals(tradeType)) {
					if ("2".equals(orderAction)) {
						okMessage = ResourceUtil.getResourceId(resources,
								"trade_modorder_alert_tok", "string");
						titleMessage = ResourceUtil.getResourceId(resources,
								"trade_modorder_alert_title", "string");
					} else if ("3".equals(orderAction)) {
						okMessage = ResourceUtil.getResourceId(resources,
								"trade_cancelorder_alert_ok", "string");
						titleMessage = ResourceUtil.getResourceId(resources,
								"trade_cancelorder_alert_title", "string");
					}
				}

				if (updateCode.equals(this.tradeType)) {
					if (buySideCode.equals(orderInfo.side)) {
						sideCode = buyCode;
					} else {
						sideCode = sellCode;
					}
				} else {
					sideCode = tradeType;
				}

				// Priced types show the typed price and the computed total. Order-only types show
				// the market-price text and "---" instead.
				if (!isOrderOnlyType(priceTypeSpinner.getSelectedItemPosition())) {
					String priceStr = priceEditText.getText().toString().trim();
					String volumeStr = volumeEditText.getText().toString()
							.replaceAll(",", "").trim();
					String totalStr = totalAmountView.getText().toString();
					orderConfirmDialog = new OrderConfirmDialog(
							BuyOrSaleActivity.this,
							resources.getString(titleMessage), ""
									+ TradeGlobals.accountNo, code, name, priceStr, volumeStr,
							totalStr, okMessage);
					orderConfirmDialog.show();
				} else {
					String volumeStr = volumeEditText.getText().toString()
							.replaceAll(",", "").trim();
					orderConfirmDialog = new OrderConfirmDialog(
							BuyOrSaleActivity.this,
							resources.getString(titleMessage), ""
									+ TradeGlobals.accountNo,
							code,
							name,
							resources.getString(ResourceUtil.getResourceId(resources,
									"trade_market_price", "string")), volumeStr,
							"---", okMessage);
					orderConfirmDialog.show();
				}

			} else if (mode == 2) {
				// The activity itself is the Runnable, so run() executes on this new thread with
				// the snapshot taken above.
				progressDialog.show();
				new Thread(this).start();
			}
		} else {
			// A volume that failed the lot checks ends here with the invalid-volume toast.
			cancelConfirmDialog();
			Toast toast = Toast.makeText(this, ResourceUtil.getResourceId(resources,
					"trade_invalid_volumn", "string"), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Asks the user to confirm a price outside the expected band. Sells use their own tip text,
	 * while buys and updates use the buy text, and OK passes the same mode to OptionClickListener.
	 */
	private void showConfirmDialog(final int mode) {
		int message = ResourceUtil.getResourceId(resources, "trade_buy_tips", "string");
		if (sellCode.equals(tradeType)) {
			message = ResourceUtil.getResourceId(resources, "trade_sale_tips", "string");
		}

		new AlertDialog.Builder(this)
				.setTitle(
						ResourceUtil.getResourceId(resources, "alert_info", "string"))
				.setMessage(message)
				.setPositiveButton(
						ResourceUtil.getResourceId(resources, "dialog_ok", "string"),
						new OptionClickListener(this, mode))
				.setNegativeButton(
						ResourceUtil.getResourceId(resources, "dialog_cancel", "string"),
						new NeutralClickListener(this)).create().show();
	}

	/**
	 * Rebuilds priceItems only when both the stock and the quote are known. Otherwise the previous
	 * items stay.
	 */
	final void updatePriceOptions() {
		if (stockInfo != null) {
			int digit = stockInfo.priceDigits;
			if (market.equals("USA")) {
				digit = 4;
			} else if (market.equals("CNY") || "CA".equals(market)) {
				digit = 3;
			}

			// In live mode the resource array must supply at least 20 base texts. Each entry
			// becomes "base/price(volume)", with the price in the market's digits.
			if (!ResourceUtil.delayMode) {
				if (stockQuote != null) {
					priceItems = resources.getStringArray(ResourceUtil.getResourceId(
							resources, "trade_price_selection", "array"));
					priceItems[0] = priceItems[0] + "/"
							+ NumberUtil.format(stockQuote.ask10, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume10, true) + ")";

					priceItems[1] = priceItems[1] + "/"
							+ NumberUtil.format(stockQuote.ask9, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume9, true) + ")";

					priceItems[2] = priceItems[2] + "/"
							+ NumberUtil.format(stockQuote.ask8, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume8, true) + ")";

					priceItems[3] = priceItems[3] + "/"
							+ NumberUtil.format(stockQuote.ask7, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume7, true) + ")";

					priceItems[4] = priceItems[4] + "/"
							+ NumberUtil.format(stockQuote.ask6, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume6, true) + ")";

					priceItems[5] = priceItems[5] + "/"
							+ NumberUtil.format(stockQuote.ask5, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume5, true) + ")";

					priceItems[6] = priceItems[6] + "/"
							+ NumberUtil.format(stockQuote.ask4, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume4, true) + ")";

					priceItems[7] = priceItems[7] + "/"
							+ NumberUtil.format(stockQuote.ask3, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume3, true) + ")";

					priceItems[8] = priceItems[8] + "/"
							+ NumberUtil.format(stockQuote.ask2, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume2, true) + ")";

					priceItems[9] = priceItems[9] + "/"
							+ NumberUtil.format(stockQuote.ask1, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume1, true) + ")";

					priceItems[10] = priceItems[10] + "/"
							+ NumberUtil.format(stockQuote.bid1, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume1, true) + ")";

					priceItems[11] = priceItems[11] + "/"
							+ NumberUtil.format(stockQuote.bid2, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume2, true) + ")";

					priceItems[12] = priceItems[12] + "/"
							+ NumberUtil.format(stockQuote.bid3, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume3, true) + ")";

					priceItems[13] = priceItems[13] + "/"
							+ NumberUtil.format(stockQuote.bid4, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume4, true) + ")";

					priceItems[14] = priceItems[14] + "/"
							+ NumberUtil.format(stockQuote.bid5, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume5, true) + ")";

					priceItems[15] = priceItems[15] + "/"
							+ NumberUtil.format(stockQuote.bid6, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume6, true) + ")";

					priceItems[16] = priceItems[16] + "/"
							+ NumberUtil.format(stockQuote.bid7, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume7, true) + ")";

					priceItems[17] = priceItems[17] + "/"
							+ NumberUtil.format(stockQuote.bid8, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume8, true) + ")";

					priceItems[18] = priceItems[18] + "/"
							+ NumberUtil.format(stockQuote.bid9, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume9, true) + ")";

					priceItems[19] = priceItems[19] + "/"
							+ NumberUtil.format(stockQuote.bid10, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume10, true) + ")";
				}
			} else {
				// Delay mode shows only the ask1 and bid1 levels.
				if (stockQuote != null) {
					priceItems = resources.getStringArray(ResourceUtil.getResourceId(
							resources, "trade_price_selection_delay", "array"));
					priceItems[0] = priceItems[0] + "/"
							+ NumberUtil.format(stockQuote.ask1, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.askVolume1, true) + ")";

					priceItems[1] = priceItems[1] + "/"
							+ NumberUtil.format(stockQuote.bid1, digit) + "("
							+ NumberUtil.formatQuantity(stockQuote.bidVolume1, true) + ")";
				}
			}
		}
	}

	// 创建订单类型列表
	final void setupOrderTypeSpinner() {
		// Builds the spinner from "code:name" resource strings, using a separate list for USA, CNY
		// and CA.
		priceTypeSpinner = (Spinner) findViewById(ResourceUtil.getResourceId(resources,
				"PriceTypeList", "id"));
		String[] typeList = null;
		if (market.equals("USA") || market.equals("CNY") || "CA".equals(market)) {
			typeList = resources.getStringArray(ResourceUtil.getResourceId(resources,
					"iasia_trade_downorder_tradetypelist", "array"));
		} else {
			typeList = resources.getStringArray(ResourceUtil.getResourceId(resources,
					"trade_downorder_tradetypelist", "array"));
		}

		int index = 0;
		int count = typeList.length;
		// New buys and sells size the arrays from the character length of the allowed-types
		// string. Updates take every entry in the list.
		if (buyCode.equals(tradeType)) {
			typeCodes = new CharSequence[TradeGlobals.buyOrderTypes.length()];
			typeNames = new CharSequence[TradeGlobals.buyOrderTypes.length()];
		} else if (sellCode.equals(tradeType)) {
			typeCodes = new CharSequence[TradeGlobals.sellOrderTypes.length()];
			typeNames = new CharSequence[TradeGlobals.sellOrderTypes.length()];
		} else {
			typeCodes = new CharSequence[count];
			typeNames = new CharSequence[count];
		}
		// An entry is kept when its code occurs anywhere in the allowed-types string. A skipped
		// entry does not advance index, so kept entries pack at the front: with allowed "AC" and
		// entries A, B and C, A goes to 0, B is skipped and C lands at 1.
		for (int i = 0; i < count; ++i, ++index) {
			String type = "" + typeList[i];
			// When the allowed string is null or empty, no buy or sell entry is filled.
			if (buyCode.equals(tradeType) && TradeGlobals.buyOrderTypes != null
					&& !TradeGlobals.buyOrderTypes.equals("")) {
				if (buyCode.equals(tradeType)
						&& TradeGlobals.buyOrderTypes.indexOf((String) type.subSequence(0,
								type.indexOf(":"))) == -1) {
					--index;
					continue;
				}
				typeCodes[index] = type.subSequence(0, type.indexOf(":"));
				typeNames[index] = type.subSequence(type.indexOf(":") + 1,
						type.length());
			} else if (sellCode.equals(tradeType) && TradeGlobals.sellOrderTypes != null
					&& !TradeGlobals.sellOrderTypes.equals("")) {
				if (sellCode.equals(tradeType)
						&& TradeGlobals.sellOrderTypes.indexOf((String) type.subSequence(0,
								type.indexOf(":"))) == -1) {
					--index;
					continue;
				}
				typeCodes[index] = type.subSequence(0, type.indexOf(":"));
				typeNames[index] = type.subSequence(type.indexOf(":") + 1,
						type.length());
			} else if (updateCode.equals(tradeType)
					|| updateDataCode.equals(tradeType)) {
				typeCodes[index] = type.subSequence(0, type.indexOf(":"));
				typeNames[index] = type.subSequence(type.indexOf(":") + 1,
						type.length());
			}
		}

		ArrayAdapter<CharSequence> typeAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, typeNames);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceTypeSpinner.setAdapter(typeAdapter);
		priceTypeSpinner.setOnItemSelectedListener(new TypeSelectListener(this));
	}

	@Override
	public void afterTextChanged(Editable eachArgs) {
		// The volume filter runs only while the volume field has focus, and it inspects the
		// character just left of the cursor.
		if (volumeEditText.isFocused()) {
			int start = volumeEditText.getSelectionStart();
			int end = volumeEditText.getSelectionEnd();

			if (start > 0 && end >= start) {
				int length = eachArgs.length();

				if (--start >= 0 && start < length) {
					char currentChar = eachArgs.charAt(start);
					if ((currentChar >= '0' && currentChar <= '9')
							|| currentChar == ',' || currentChar == 'k'
							|| currentChar == 'K' || currentChar == 'm'
							|| currentChar == 'M') {
						// A single non-digit that makes up the whole text is removed.
						if (eachArgs.length() == 1
								&& (currentChar < '0' || currentChar > '9')) {
							eachArgs.delete(start, end);
						} else if (currentChar == ',' || currentChar == 'k'
								|| currentChar == 'K') {
							// 输入k、K以及,，转换为乘以1000操作
							if (length > previousTextLength) {
								// On typing, a comma or k is replaced by "000" and the text is
								// reparsed and reformatted, so "5k" becomes 5000. When the text
								// has shrunk, the comma or k left of the cursor is removed as
								// well.
								eachArgs.delete(start, end);
								eachArgs.insert(start, "000");
								// 格式化
								int res = NumberUtil.parseInt(eachArgs
										.toString().replaceAll(",", ""), 0, 10);
								eachArgs.delete(0, eachArgs.length());
								eachArgs.append(NumberUtil.formatQuantity(res, false));
							} else if (length < previousTextLength) {
								if (start > 0) {
									eachArgs.delete(start, end);
								}
							}
						} else if (currentChar == 'm' || currentChar == 'M') {
							// 输入m、M，转换为乘以1000000操作
							if (length > previousTextLength) {
								// m or M is replaced by six zeros in the same way, so "2m" becomes
								// 2000000.
								eachArgs.delete(start, end);
								eachArgs.insert(start, "000000");
								// 格式化
								int res = NumberUtil.parseInt(eachArgs
										.toString().replaceAll(",", ""), 0, 10);
								eachArgs.delete(0, eachArgs.length());
								eachArgs.append(NumberUtil.formatQuantity(res, false));
							} else if (length < previousTextLength) {
								if (start > 0) {
									eachArgs.delete(start - 1, start);
								}
							}
						}
					} else {
						// 默认删除字符
						eachArgs.delete(start, end);
					}
				}
			}
		}

		// 更新金额与价差
		String priceText = priceEditText.getText().toString()
				.replaceAll(",", "").trim();
		String volumeText = volumeEditText.getText().toString()
				.replaceAll(",", "").trim();
		// A total needs a price, a volume, a priced type and a known stock. HKG buys add the fee
		// from CalcBuyOrder_Fee and HKG sells subtract the same fee, so 1000 at 10.02 shows 10020
		// plus or minus that fee. CNY, USA and CA show the plain product.
		double amount = 0.0d;
		if (!"".equals(priceText) && !"".equals(volumeText)
				&& !isOrderOnlyType(priceTypeSpinner.getSelectedItemPosition())
				&& stockInfo != null) {
			double tempPrice = NumberUtil.parseDouble(priceText, 0.0);
			int volume = NumberUtil.parseInt(volumeText, 0, 10);
			String str = tradeType;

			// In update mode the side comes from orderInfo, so a modified sell is totalled as a
			// sell.
			if (orderInfo != null && updateCode.equals(tradeType)) {
				if (buySideCode.equals(orderInfo.side)) {
					str = this.buyCode;
				} else if (sellSideCode.equals(orderInfo.side)) {
					str = sellCode;
				} else {
					str = orderInfo.side;
				}
			}

			if (str.equals(buyCode)) {
				if ("HKG".equals(market)) {
					amount = (double) volume * tempPrice;
					amount += tradeService.CalcBuyOrder_Fee(null,
							volume * tempPrice, includeFee);
				} else if ("CNY".equals(market) || "USA".equals(market)
						|| "CA".equals(market)) {
					amount = volume * tempPrice;
				}

				totalAmountView.setText(NumberUtil.format(amount, 2));
			} else {
				if ("HKG".equals(market)) {
					amount = (double) volume * tempPrice;
					amount -= tradeService.CalcBuyOrder_Fee(null,
							volume * tempPrice, includeFee);
				} else if ("CNY".equals(market) || "USA".equals(market)
						|| "CA".equals(market)) {
					amount = tempPrice * volume;
				}
				totalAmountView.setText(NumberUtil.format(amount, 2));
			}

			// The quote-level label changes only while the price field has focus.
			updatePriceButton(priceEditText.isFocused(), tempPrice);
			updateDiffAndLot();
		} else {
			totalAmountView.setText("- -");
			// 更新价差
			updateDiffAndLot();
		}

	}

	/**
	 * Submits when the price lies inside a band around the stock's high and low, and asks for
	 * confirmation otherwise. The buy path uses this check, with the upper limit 10 up ticks above
	 * highPrice and the lower limit 20 down ticks below lowPrice.
	 */
	public final void checkPriceLimitsUp10(int mode) {
		stockCode = codeEditText.getText().toString().trim();
		String priceText = "0";

		if (!isOrderOnlyType(priceTypeSpinner.getSelectedItemPosition())) {
			priceText = priceEditText.getText().toString().replaceAll(",", "")
					.trim();
		}

		double price = NumberUtil.parseDouble(priceText, 0.0);
		double limit = 0;
		limit = stockInfo.highPrice;
		// Ticks are recomputed at each step. For HKG with a high of 20.00 and a low of 10.00, ten
		// steps of 0.05 reach 20.50 and twenty steps of 0.01 reach 9.80.
		for (int i = 0; i < 10; ++i) {
			limit += getPriceTick(limit);
		}
		double floor = stockInfo.lowPrice;
		for (int i = 0; i < 20; ++i) {
			floor -= getPriceTickDown(floor);
		}
		// The bounds are exclusive with a 1e-5 margin, so a price exactly on a limit needs
		// confirmation. USA and CA always pass. stockInfo must be non-null.
		boolean done = (price < limit - 1e-5) && (price > floor + 1e-5);
		if ("USA".equals(market) || "CA".equals(market)) {
			done = true;
		}

		if (done) {
			submitOrder(mode);
		} else {
			showConfirmDialog(mode);
		}
	}

	@Override
	public final void onTradeMessage(String result) {
		// Passes the result text to messageHandler as message 0, so the handling runs on the
		// handler's thread rather than the caller's.
		Message message = new Message();
		message.what = 0;
		message.obj = result;
		messageHandler.sendMessage(message);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2,
                                  int arg3) {
		// Records the length for afterTextChanged only when the volume field is being edited.
		if (volumeEditText.isFocused()) {
			previousTextLength = charSequence.length();
		}
	}

	/**
	 * Sell counterpart of checkPriceLimitsUp10 with the step counts swapped: 20 up ticks above
	 * highPrice and 10 down ticks below lowPrice. It uses the same exclusive bounds and the same
	 * USA and CA bypass.
	 */
	public final void checkPriceLimitsUp20(int mode) {
		stockCode = codeEditText.getText().toString().trim();
		String price = "0";

		if (!isOrderOnlyType(priceTypeSpinner.getSelectedItemPosition())) {
			price = priceEditText.getText().toString().replaceAll(",", "")
					.trim();
		}

		double buyPrice = NumberUtil.parseDouble(price, 0.0);
		double limit = 0;
		limit = stockInfo.highPrice;
		for (int i = 0; i < 20; ++i) {
			limit += getPriceTick(limit);
		}
		double floor = stockInfo.lowPrice;
		for (int i = 0; i < 10; ++i) {
			floor -= getPriceTickDown(floor);
		}
		boolean insus = (buyPrice < limit - 1e-5) && (buyPrice > floor + 1e-5);
		if ("USA".equals(market) || "CA".equals(market)) {
			insus = true;
		}

		if (insus) {
			submitOrder(mode);
		} else {
			showConfirmDialog(mode);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter moves focus from code to price to volume, hiding the soft keyboard at each filled
		// field. With the code empty, focus returns to the code field. The event still goes on to
		// the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (!codeEditText.getText().toString().equals("")
					&& codeEditText.isFocused()) {
				priceEditText.requestFocus();
				hideKeyboard();
			} else if (!priceEditText.getText().toString().equals("")
					&& priceEditText.isFocused()) {
				volumeEditText.requestFocus();
				hideKeyboard();
			} else if (!volumeEditText.getText().toString().equals("")
					&& volumeEditText.isFocused()) {
				hideKeyboard();
			} else if (codeEditText.getText().toString().equals("")) {
				codeEditText.requestFocus();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public void keyOnClick(View targetView) {
		if (targetView.getId() == ResourceUtil.getResourceId(resources, "keyClearAll", "id")) {
			// 清空
			activeEditText.setText("");
		} else if (targetView.getId() == ResourceUtil.getResourceId(resources, "keyClear", "id")) {
			// Backspace normalises the selection first, because start may exceed end. It deletes a
			// selection if there is one, otherwise the character before the cursor, and does
			// nothing at position 0.
			int start = activeEditText.getSelectionStart();
			int end = activeEditText.getSelectionEnd();
			if (start > end) {
				int temp = start;
				start = end;
				end = temp;
			}

			StringBuffer strBuffer = new StringBuffer(activeEditText.getText());
			if (end > start) {
				strBuffer.delete(start, end);
				activeEditText.setText(strBuffer);
				activeEditText.setSelection(start);
			} else {
				if (start > 0) {
					strBuffer.delete(start - 1, end);
					activeEditText.setText(strBuffer);
					activeEditText.setSelection(start - 1);
				}
			}
		} else if (targetView.getId() == ResourceUtil.getResourceId(resources, "keyOK", "id")) {
			// 完成
			findViewById(ResourceUtil.getResourceId(resources, "keyTableLayout", "id"))
					.setVisibility(View.GONE);
			// OK hides the keypad and moves focus from code to price, or from price to volume.
			if (activeEditText.getId() == ResourceUtil.getResourceId(resources, "stockCodeEditText", "id")) {
				priceEditText.requestFocus();
			} else if (activeEditText.getId() == ResourceUtil.getResourceId(resources, "stockPriceEditText", "id")) {
				volumeEditText.requestFocus();
			}
		} else if (targetView.getId() == ResourceUtil.getResourceId(resources, "keyGone", "id")) {
			// 隐藏键盘
			findViewById(ResourceUtil.getResourceId(resources, "keyTableLayout", "id"))
					.setVisibility(View.GONE);
		} else {
			// Any other button inserts its label in place of the selection and puts the cursor
			// after it. "123" with the cursor after "12" and the key "00" gives "12003", with the
			// cursor at 4.
			if (targetView instanceof Button) {
				String keyString = ((Button) targetView).getText().toString();
				int start = activeEditText.getSelectionStart();
				int end = activeEditText.getSelectionEnd();
				if (start > end) {
					int temp = start;
					start = end;
					end = temp;
				}

				StringBuffer strBuffer = new StringBuffer(
						activeEditText.getText());
				if (end > start) {
					strBuffer.delete(start, end);
				}

				if (start < strBuffer.length()) {
					strBuffer.insert(start, keyString);
				} else {
					strBuffer.append(keyString);
				}

				int length = keyString.length();
				int select = length + start;
				activeEditText.setText(strBuffer);
				activeEditText.setSelection(select);
			}
		}
	}

	@Override
	public void onClick(View view) {
		TableLayout keyTableLayout = (TableLayout) findViewById(ResourceUtil
				.getResourceId(resources, "keyTableLayout", "id"));
		if (view.getId() == ResourceUtil.getResourceId(resources, "stockCodeEditText", "id")) {
			keyTableLayout.getVisibility();
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "stockPriceEditText",
				"id")) {
			keyTableLayout.getVisibility();
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "stockNumberEditText",
				"id")) {
			keyTableLayout.getVisibility();
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "MarketList", "id")) {
			// The market label opens a single-choice dialog that starts at marketIndex.
			new AlertDialog.Builder(this)
					.setTitle(
							ResourceUtil.getResourceId(resources, "select_market", "string"))
					.setSingleChoiceItems(marketNames, marketIndex,
							new CurrencyClickListener(this)).show();
		}

		if (view.getId() == ResourceUtil.getResourceId(resources, "buyButton", "id")) {

			// The action button is refused when the side has no allowed order types. Updates need
			// both the buy and the sell types.
			if (((buyCode.equals(tradeType) && TradeGlobals.buyOrderTypes.length() <= 0) || (sellCode
					.equals(tradeType) && TradeGlobals.sellOrderTypes.length() <= 0))
					|| (updateCode.equals(tradeType) && (TradeGlobals.buyOrderTypes
							.length() <= 0 || TradeGlobals.sellOrderTypes.length() <= 0))) {

				Toast.makeText(
						BuyOrSaleActivity.this,
						ResourceUtil.getResourceId(resources, "connot_pricetype", "string"),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Modification is allowed only for HKG and sets orderAction to "2". New orders use
			// "1".
			if (updateCode.equals(tradeType)) {
				if (!market.equals("HKG")) {
					Toast.makeText(
							BuyOrSaleActivity.this,
							ResourceUtil.getResourceId(resources, "thismarket_noupdata",
									"string"), Toast.LENGTH_SHORT).show();
					return;
				}

				orderAction = "2";
			} else {
				orderAction = "1";
			}

			stockCode = codeEditText.getText().toString().trim();
			String priceText = "0";
			String costText = volumeEditText.getText().toString()
					.replaceAll(",", "").trim();
			int cost = NumberUtil.parseInt(costText, 0, 10);

			if (!isOrderOnlyType(priceTypeSpinner.getSelectedItemPosition())) {
				priceText = priceEditText.getText().toString()
						.replaceAll(",", "").trim();
			}

			// A modification with the same price and a volume equal to the unfilled remainder is
			// refused here. For example, an order of 1000 with 400 filled, at the same price, is
			// refused when 600 is entered. submitOrder applies its own check against the full
			// quantity.
			boolean tips = true;
			if (orderAction != null && "2".equals(orderAction)
					&& orderInfo != null) {
				double tempPrice = NumberUtil.parseDouble(priceText, 0.0);
				double tempCost = NumberUtil.parseDouble(costText, 0.0);
				if (tempPrice == NumberUtil.parseDouble(orderInfo.orderPrice, 0.0)
						&& tempCost == NumberUtil.parseDouble(orderInfo.quantity, 0.0)
								- NumberUtil.parseDouble(orderInfo.filledQuantity, 0.0)) {
					Toast toast = Toast.makeText(BuyOrSaleActivity.this,
							ResourceUtil.getResourceId(resources,
									"trade_nochangeorder_alter", "string"),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					tips = false;
				}
			}

			if (tips) {
				// Needs a stock, a code, a price and a positive volume. priceText is "0" for
				// order-only types, so they pass the emptiness test.
				if (stockInfo != null && !"".equals(stockCode) && !"".equals(priceText)
						&& !"".equals(costText) && cost > 0) {
					if (stockInfo != null) {
						// For HKG, a stock with status -1 or no lot size counts as an unknown
						// code.
						if (market.equals("HKG")
								&& (stockInfo.status == -1 || stockInfo.lotSize <= 0)) {
							cancelConfirmDialog();
							Toast toast = Toast.makeText(
									BuyOrSaleActivity.this,
									ResourceUtil.getResourceId(resources,
											"trade_input_code_err", "string"),
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else if (!isOrderOnlyType(priceTypeSpinner
								.getSelectedItemPosition())) {
							double tempPrice = NumberUtil.parseDouble(priceText, 0.0);
							if (buyCode.equals(tradeType)) {
								double tick = getPriceTickDown(tempPrice);
								// The price must be a whole number of ticks. Buys use the down
								// tick of the price and sells the up tick, the price scaled by
								// 1000 through BigDecimal. A buy at 10.03 has down tick
								// 0.02 and 10030 % 20 leaves 10, so it gets the warning dialog
								// instead of the range check; 10.04 passes. USA and CA skip this
								// test.
								if ((tick != 0 && new BigDecimal(Double.toString(tempPrice))
										.multiply(new BigDecimal(Double.toString(1000.0)))
										.doubleValue() % (tick * 1000.0) == 0)
										|| "USA".equals(market) || "CA".equals(market)) {
									checkPriceLimitsUp10(1);
								} else {
									new AlertDialog.Builder(this)
											.setTitle(ResourceUtil.getResourceId(resources,
													"alert_info", "string"))
											.setMessage(ResourceUtil.getResourceId(resources,
													"trade_common_trade_price_diff_error", "string"))
											.setPositiveButton(ResourceUtil.getResourceId(resources,
													"dialog_ok", "string"),
													new BuyPriceConfirmListener(this, 1))
											.setNegativeButton(ResourceUtil.getResourceId(resources,
													"dialog_cancel", "string"),
													new CancelClickListener(this)).create().show();
								}
							} else {
								// Sells test alignment against the up tick. 10.01 has an up tick
								// of 0.02 and 10010 % 20 leaves 10, so it gets the warning, while
								// 10.02 goes on to checkPriceLimitsUp20.
								double tick = getPriceTick(tempPrice);
								if ((tick != 0 && new BigDecimal(Double.toString(tempPrice))
										.multiply(new BigDecimal(Double.toString(1000.0)))
										.doubleValue() % (tick * 1000.0) == 0)
										|| "USA".equals(market) || "CA".equals(market)) {
									checkPriceLimitsUp20(1);
								} else {
									new AlertDialog.Builder(this)
											.setTitle(ResourceUtil.getResourceId(resources,
													"alert_info", "string"))
											.setMessage(ResourceUtil.getResourceId(resources,
													"trade_common_trade_price_diff_error", "string"))
											.setPositiveButton(ResourceUtil.getResourceId(resources,
													"dialog_ok", "string"),
													new IndexClickListener(this, 1))
											.setNegativeButton(ResourceUtil.getResourceId(resources,
													"dialog_cancel", "string"),
													new EmptyClickListener(this)).create().show();
								}
							}
						} else {
							// Order-only types skip the tick and range checks.
							submitOrder(1);
						}
					} else {
						cancelConfirmDialog();
						Toast toast = Toast.makeText(BuyOrSaleActivity.this,
								ResourceUtil.getResourceId(resources,
										"trade_common_trade_no_volumn", "string"),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					cancelConfirmDialog();
					Toast toast = Toast.makeText(this, ResourceUtil.getResourceId(resources,
							"trade_input_alert", "string"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "clearButton", "id")) {
			// In update mode this button cancels the order through submitOrder with orderAction
			// "3". Otherwise it clears the form.
			if (updateCode.equals(tradeType)) {
				orderAction = "3";
				submitOrder(1);
			} else {
				clearData();
			}
		}

		// Every button handled below needs a stock.
		if (stockInfo == null) {
			return;
		}

		// Opens the level picker built by updatePriceOptions.
		if (view.getId() == ResourceUtil.getResourceId(resources, "ButtonPrice", "id")) {
			if (stockInfo != null && stockQuote != null) {
				new AlertDialog.Builder(BuyOrSaleActivity.this)
						.setItems(priceItems, new QuoteSelectListener(this))
						.show();
			}
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "ButtonAdd", "id")) {
			String price = priceEditText.getText().toString().replaceAll(",", "")
					.trim();
			double valueDouble = NumberUtil.parseDouble(price, 0.0);
			// Adds one up tick in the market's digits, so HKG 10.00 becomes 10.02.
			valueDouble += getPriceTick(valueDouble);

			int digit = stockInfo.priceDigits;
			if (market.equals("USA")) {
				digit = 4;
			} else if (market.equals("CNY") || "CA".equals(market)) {
				digit = 3;
			}

			priceEditText.setText(NumberUtil.format(valueDouble, digit));
			priceEditText.requestFocus();
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "ButtonSubtract", "id")) {
			String price = priceEditText.getText().toString().replaceAll(",", "")
					.trim();
			double dValue = NumberUtil.parseDouble(price, 0.0);
			// Subtracts one down tick, clamped at 0, so HKG 10.00 becomes 9.99.
			dValue -= getPriceTickDown(dValue);

			if (dValue < 0) {
				dValue = 0;
			}
			int digit = stockInfo.priceDigits;
			if (market.equals("USA")) {
				digit = 4;
			} else if (market.equals("CNY") || "CA".equals(market)) {
				digit = 3;
			}

			priceEditText.setText(NumberUtil.format(dValue, digit));
			priceEditText.requestFocus();
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "ButtonMore", "id")) {
			// Opens a preset volume list for the side. The id stays 0 when no side matches.
			int id = 0;
			if (buyCode.equals(tradeType)) {
				id = ResourceUtil.getResourceId(resources, "trade_buy_volumes", "array");
			} else if (sellCode.equals(tradeType)) {
				id = ResourceUtil.getResourceId(resources, "trade_sell_volumes", "array");
			} else if (updateCode.equals(tradeType)) {
				if (buySideCode.equals(orderInfo.side)) {
					id = ResourceUtil.getResourceId(resources, "trade_buy_volumes",
							"array");
				} else if (sellSideCode.equals(orderInfo.side)) {
					id = ResourceUtil.getResourceId(resources, "trade_sell_volumes",
							"array");
				}
			}
			new AlertDialog.Builder(BuyOrSaleActivity.this).setItems(id,
					new ConvertClickListener(this)).show();
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "ButtonVolumnAdd",
				"id")) {
			if (stockInfo != null) {
				String costText = volumeEditText.getText().toString()
						.replaceAll(",", "").trim();
				int cost = 0;
				cost = NumberUtil.parseInt(costText, 0, 10);

				// USA and CA step by one share. CNY rounds down to 100 and adds 100, so 250
				// becomes 300. Other markets round down to a lot and add one: with a lot of 500,
				// 1200 becomes 1500. Without a lot size the volume is unchanged.
				if (market.equals("USA") || "CA".equals(market)) {
					cost++;
				} else if (market.equals("CNY")) {
					cost = (cost / 100 * 100) + 100;
				} else if (stockInfo.lotSize > 0) {
					cost = (cost / stockInfo.lotSize * stockInfo.lotSize)
							+ stockInfo.lotSize;
				}

				volumeEditText.setText(NumberUtil.formatQuantity(cost, false));
				volumeEditText.requestFocus();
			} else {
				// With no stock, only CA still changes the volume by one.
				if ("CA".equals(market)) {
					String costText = volumeEditText.getText().toString()
							.replaceAll(",", "").trim();
					int cost = 0;
					cost = NumberUtil.parseInt(costText, 0, 10);
					cost++;
					volumeEditText.setText(NumberUtil.formatQuantity(cost, false));
					volumeEditText.requestFocus();
				}
			}
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "ButtonVolumnSubtract",
				"id")) {

			if (stockInfo != null) {
				String costText = volumeEditText.getText().toString()
						.replaceAll(",", "").trim();
				int cost = 0;
				cost = NumberUtil.parseInt(costText, 0, 10);

				// Rounds downward the same way: CNY 250 becomes 100, and a lot of 500 takes 1200
				// to 500. The result is clamped at 0.
				if (market.equals("USA") || "CA".equals(market)) {
					cost--;
				} else if (market.equals("CNY")) {
					cost = (cost / 100 * 100) - 100;
				} else if (stockInfo.lotSize > 0) {
					cost = (cost / stockInfo.lotSize * stockInfo.lotSize)
							- stockInfo.lotSize;
				}

				if (cost < 0) {
					cost = 0;
				}
				volumeEditText.setText(NumberUtil.formatQuantity(cost, false));
				volumeEditText.requestFocus();
			} else {
				if ("CA".equals(market)) {
					String costText = volumeEditText.getText().toString()
							.replaceAll(",", "").trim();
					int cost = 0;
					cost = NumberUtil.parseInt(costText, 0, 10);
					cost++;
					volumeEditText.setText(NumberUtil.formatQuantity(cost, false));
					volumeEditText.requestFocus();
				}
			}
		} else if (view.getId() == ResourceUtil.getResourceId(resources, "webPriceButton",
				"id")) {

			// Only HKG can open the web quote page.
			if (!market.equals("HKG")) {
				Toast.makeText(
						BuyOrSaleActivity.this,
						ResourceUtil.getResourceId(resources, "thismarket_noclickprice",
								"string"), Toast.LENGTH_LONG).show();
				return;
			}

			// 返回时刷新行情
			ResourceUtil.refreshPrice = true;
			String code = codeEditText.getText().toString();
			if (code == null || "".equals(code.trim())) {
				Toast.makeText(BuyOrSaleActivity.this,
						ResourceUtil.getResourceId(resources, "trade_stock_isnull",
								"string"), Toast.LENGTH_LONG).show();
				return;
			}
			stockCode = code;
			String url = "http://m.finance.qq.com/hk/q?s=" + stockCode;
			// Opens the code's quote page in a browser through ACTION_VIEW. The refreshPrice flag
			// set above makes onResume take its quick-refresh path on return.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView view = new TextView(this);
		Paint paint = view.getPaint();
		// Sample widths are measured on a plain TextView paint. The three wider samples repeat one
		// two-character word.
		digitWidth = (int) paint.measureText("123456789");
		paint.measureText("1234567890");
		paint.measureText("123456789000");
		paint.measureText("12345678900000");
		fourCharWidth = (int) paint.measureText("股票股票股票股票");
		fiveCharWidth = (int) paint.measureText("股票股票股票股票股票");
		sixCharWidth = (int) paint.measureText("股票股票股票股票股票股票");
		resources = getResources();
		ResourceUtil.init(resources);
		setContentView(ResourceUtil.getResourceId(resources, "ind_trade_buyorsale",
				"layout"));

		getSystemService(INPUT_METHOD_SERVICE);
		Resources resources = getResources();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(resources.getString(ResourceUtil.getResourceId(resources,
				"progress_msg", "string")));
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.incrementSecondaryProgressBy(70);
		// Touch cannot cancel the dialog. BackKeyListener receives key events while it shows.
		progressDialog.setCancelable(false);

		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();

		// A tiny dim amount with the dim flag keeps the background almost undimmed.
		lp.dimAmount = 0.001f;
		progressDialog.getWindow().setAttributes(lp);
		progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		progressDialog.setOnKeyListener(new BackKeyListener(this));

		numberFormat.setGroupingUsed(false);
		marketCodes = TradeTextResolver.getMarketCodes(this.resources);
		marketNames = TradeTextResolver.getMarketNames(this.resources);

		// 初始化
		marketView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources, "MarketList",
				"id"));
		marketView.setOnClickListener(this);
		// The market starts at marketCodes[0], since marketIndex is still 0 here.
		market = marketCodes[marketIndex];
		marketView.setText(marketNames[marketIndex]);

		codeEditText = (EditText) findViewById(ResourceUtil.getResourceId(this.resources,
				"stockCodeEditText", "id"));
		codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		priceEditText = (EditText) findViewById(ResourceUtil.getResourceId(this.resources,
				"stockPriceEditText", "id"));
		volumeEditText = (EditText) findViewById(ResourceUtil.getResourceId(this.resources,
				"stockNumberEditText", "id"));

		stockNameView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources,
				"stockNameTextView", "id"));
		maxVolumeView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources,
				"maxTextView", "id"));
		totalAmountView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources,
				"totalTextView", "id"));
		priceButton = (Button) findViewById(ResourceUtil.getResourceId(this.resources,
				"ButtonPrice", "id"));

		buyFirstView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources,
				"buyfristTextView", "id"));
		saleFirstView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources,
				"salefristTextView", "id"));
		diffView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources,
				"diffTextView", "id"));
		lotView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources,
				"lotTextView", "id"));
		orderSideLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this.resources,
				"orderSideLinearLayout", "id"));
		orderSideView = (TextView) findViewById(ResourceUtil.getResourceId(this.resources,
				"orderSideTextView", "id"));

		codeEditText.setOnFocusChangeListener(this);
		priceEditText.setOnFocusChangeListener(this);
		volumeEditText.setOnFocusChangeListener(this);

		codeEditText.setOnClickListener(this);
		priceEditText.setOnClickListener(this);
		volumeEditText.setOnClickListener(this);

		// The keypad targets the code field until another field gains focus.
		activeEditText = codeEditText;

		LinearLayout linearLayout = (LinearLayout) findViewById(ResourceUtil
				.getResourceId(this.resources, "switchmenu", "id"));
		// Adds three tabs for buy, sell and change, with the buy tab selected at the start.
		switchToolBar = new ToolBar(this, 2,
				new TradeAlertListener(this));

		switchToolBar.setBackgroundColor(Color.parseColor("#DCDCDC"));
		linearLayout.addView(switchToolBar);

		switchToolBar.addTab(new TabItem(ResourceUtil.getResourceId(this.resources,
				"trade_buy_alert_ok", "string"), 0, 0));

		switchToolBar.addTab(new TabItem(ResourceUtil.getResourceId(this.resources,
				"trade_sale_alert_ok", "string"), 0, 0));

		switchToolBar.addTab(new TabItem(ResourceUtil.getResourceId(this.resources,
				"trade_bottom_change", "string"), 0, 0));

		switchToolBar.setSelectResourceID(ResourceUtil.getResourceId(this.resources,
				"trade_buy_alert_ok", "string"));
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus sets the keypad's extra key to "00", "." or "000" for code, price or
		// volume, and points the keypad at that field.
		double amount = 0.0d;
		if (hasFocus) {
			Button keyButton = (Button) findViewById(ResourceUtil.getResourceId(resources,
					"keyType", "id"));
			String text = "00";
			if (view.getId() == ResourceUtil.getResourceId(resources, "stockCodeEditText", "id")) {
				text = "00";
			} else if (view.getId() == ResourceUtil.getResourceId(resources, "stockPriceEditText",
					"id")) {
				text = ".";
			} else if (view.getId() == ResourceUtil.getResourceId(resources,
					"stockNumberEditText", "id")) {
				text = "000";
			}
			keyButton.setText(text);
			activeEditText = (EditText) view;

			TableLayout keyTableLayout = (TableLayout) findViewById(ResourceUtil
					.getResourceId(resources, "keyTableLayout", "id"));
			keyTableLayout.getVisibility();
		}

		if (!hasFocus) {
			// Leaving the code field clears price, volume and the quote views before the new code
			// is looked up.
			if (view.getId() == ResourceUtil.getResourceId(resources, "stockCodeEditText", "id")) {
				priceEditText.setText("");
				volumeEditText.setText("");

				stockNameView.setText("--");
				totalAmountView.setText("--");
				priceButton.setText(">");
				resetQuoteViews();

				// 当代码为空时，不查询
				String code = codeEditText.getText().toString().trim();
				if (!"".equals(code.trim())) {
					stockCode = code;

					// HKG and CNY codes must parse as integers.
					if (market.equals("HKG") || market.equals("CNY")) {
						try {
							Integer.parseInt(code);

						} catch (NumberFormatException nfe) {
							Toast.makeText(
									this,
									ResourceUtil.getResourceId(resources,
											"trade_stockcode_errorinfo",
											"string"), Toast.LENGTH_SHORT)
									.show();
							codeEditText.setText("");
							return;
						}
					}

					// HKG codes are zero-padded to five digits, so "5" becomes "00005".
					if (market.equals("HKG")) {
						for (int i = 0, count = 5 - code.length(); i < count; ++i) {
							code = "0" + code;
						}
					} else if (market.equals("CNY")) {
						// CNY codes are padded to six digits, and a five-digit value gets "6" in
						// front. "12345" becomes "612345", and "1" becomes "00001" and then
						// "600001".
						for (int i = 0, count = 6 - code.length(); i < count; ++i) {
							if (code.length() == 5) {
								code = "6" + code;
							} else {
								code = "0" + code;
							}
						}
					} else if (market.equals("USA")) {
						// USA codes that parse as integers are refused, and other codes are
						// upper-cased.
						boolean ex = false;
						try {
							Integer.parseInt(code);
						} catch (NumberFormatException nfe) {
							ex = true;
						}
						if (!ex) {
							Toast.makeText(
									BuyOrSaleActivity.this,
									ResourceUtil.getResourceId(resources,
											"trade_stockcode_errorinfo",
											"string"), Toast.LENGTH_SHORT)
									.show();
							codeEditText.setText("");
							return;
						} else {
							code = code.toUpperCase();
						}
					} else if (market.equals("CA")) {
						// CA builds the stock locally with a lot of 1 and 3 digits, and no search
						// is made.
						stockInfo = new StockInfo();
						stockInfo.lotSize = 1;
						stockInfo.priceDigits = 3;
						stockInfo.code = code;
						return;
					}

					// The previous stock's channel is released before the new search starts.
					if (this.stockInfo != null) {
						dataService.requestItemChannel(this.stockInfo.code, 0, 3);
					}
					searchStock(marketCode(market) + code);
				} else {
					// 如果代码为空， 则取消之前的请求
					if (this.stockInfo != null) {
						// An emptied code releases the previous subscription and clears the stock.
						dataService.requestItemChannel(this.stockInfo.code, 0, 3);
					}
					this.stockInfo = null;
				}
			} else if (view.getId() == ResourceUtil.getResourceId(resources, "stockPriceEditText",
					"id")) {
				// Leaving the price field with both code and price filled refreshes the ticks and
				// fills a default volume: 1 for USA, 100 for CNY, and the lot size or 0 elsewhere.
				// It then shows the maximum and the total.
				stockCode = codeEditText.getText().toString().trim();
				String priceText = priceEditText.getText().toString()
						.replaceAll(",", "").trim();
				if (!"".equals(stockCode) && !"".equals(priceText)) {
					double price = NumberUtil.parseDouble(priceText, 0.0);

					updateDiffAndLot();

					String stockCount = volumeEditText.getText().toString()
							.replaceAll(",", "").trim();
					if ("".equals(stockCount)) {
						if (market.equals("USA")) {
							volumeEditText.setText("1");
						} else if (market.equals("CNY")) {
							volumeEditText.setText("100");
						} else {
							if (this.stockInfo != null) {
								double value = this.stockInfo.lotSize;
								volumeEditText.setText(NumberUtil.formatQuantity(value, false));
							} else {
								volumeEditText.setText("0");
							}
						}
					}

					if (!isOrderOnlyType(priceTypeSpinner
							.getSelectedItemPosition())) {
						// The maximum is shown without lot rounding, because truncate is true.
						maxVolumeView.setText(calcMaxVolume(stockCode, price, 1, true));

						int volume = NumberUtil.parseInt(volumeEditText.getText()
								.toString().replaceAll(",", "").trim(), 0, 10);
						String tradeTypeValue = tradeType;
						if (orderInfo != null && updateCode.equals(tradeType)) {
							if (buySideCode.equals(orderInfo.side)) {
								tradeTypeValue = buyCode;
							} else if (sellSideCode.equals(orderInfo.side)) {
								tradeTypeValue = sellCode;
							} else {
								tradeTypeValue = orderInfo.side;
							}
						}
						// Uses the same totals as afterTextChanged: the fee is added for HKG buys
						// and subtracted for HKG sells.
						if (tradeTypeValue.equals(buyCode)) {
							if ("HKG".equals(market)) {
								amount = (double) volume * price;
								amount += tradeService.CalcBuyOrder_Fee(null,
										price * volume, includeFee);
							} else if ("CNY".equals(market)
									|| "USA".equals(market)
									|| "CA".equals(market)) {
								amount = volume * price;
							}

							totalAmountView.setText(NumberUtil.format(amount, 2));
						} else {
							if ("HKG".equals(market)) {
								amount = (double) volume * price;
								amount -= tradeService.CalcBuyOrder_Fee(null,
										price * volume, includeFee);
							} else if ("CNY".equals(market)
									|| "USA".equals(market)
									|| "CA".equals(market)) {
								amount = price * volume;
							}
							totalAmountView.setText(NumberUtil.format(amount, 2));
						}
					}
				} else {
					// Without a code or price the quote views reset, and order-only types also
					// clear the price.
					if (!isOrderOnlyType(priceTypeSpinner
							.getSelectedItemPosition())) {
						stockNameView.setText("--");
						totalAmountView.setText("--");
						priceButton.setText(">");
						resetQuoteViews();
					} else {
						priceEditText.setText("");
						totalAmountView.setText("--");
						priceButton.setText(">");
						diffView.setText("-.---/-.---");
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyEvent) {
		// Back first closes the keypad. In update mode it then resets the form, releases the stock
		// and reruns onResume with pendingTradeType set to "UPDATEDATA", consuming the key.
		if (i == KeyEvent.KEYCODE_BACK) {
			TableLayout keyTableLayout = (TableLayout) findViewById(ResourceUtil
					.getResourceId(resources, "keyTableLayout", "id"));
			if (keyTableLayout.getVisibility() == View.VISIBLE) {
				keyTableLayout.setVisibility(View.GONE);
				return true;
			}
			if (updateCode.equals(tradeType)) {
				pendingTradeType = updateDataCode;
				codeEditText.setText("");
				volumeEditText.setText("");
				priceEditText.setText("");

				stockNameView.setText("- -");
				maxVolumeView.setText("- -");
				totalAmountView.setText("- -");
				priceButton.setText(">");
				resetQuoteViews();

				// 清空
				if (stockInfo != null) {
					dataService
							.requestItemChannel(stockInfo.code, 0, 3);
					stockInfo = null;
				}

				stockQuote = null;
				priceInfo = null;
				onResume();
				return true;
			}
		}
		return super.onKeyDown(i, keyEvent);
	}

	@Override
	protected void onPause() {
		// The channel is released while the activity is away, and stockInfo is kept so onResume
		// can resubscribe.
		if (dataService.currActivity != null && stockInfo != null) {
			dataService.requestItemChannel(stockInfo.code, 0, 3);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		int marketValue = 0;
		super.onResume();
		dataService = DataService.getInstance(0);
		tradeService = TradeService.getInstance(0);
		// The intent must carry extras. The code comes from "stockCode", then "code", then the
		// field, and a code already in the field sets refreshPrice.
		Bundle bundle = getIntent().getExtras();
		stockCode = bundle.getString("stockCode");
		if (stockCode == null) {
			stockCode = bundle.getString("code");
		}
		if (stockCode == null || "".equals(stockCode.trim())) {
			stockCode = codeEditText.getText().toString();
			if (!"".equals(stockCode.trim())) {
				ResourceUtil.refreshPrice = true;
			}
		}
		// When the stock, the price and refreshPrice are all set, this quick path resubscribes,
		// re-requests the price, clears the flag and skips the rebuild.
		boolean result = (dataService != null && stockInfo != null
				&& priceInfo != null && ResourceUtil.refreshPrice);
		if (result) {
			dataService.currActivity = this;
			dataService.setHandler(quoteHandler);
			dataService.searchPrice(priceInfo);
			dataService.requestItemChannel(priceInfo.code, 1, 3);
			ResourceUtil.refreshPrice = false;
		} else {
			tradeType = bundle.getString("type");

			orderInfo = (OrderRecord) bundle.get("orderInfo");

			// A pending type wins over the intent and drops the intent's code and order.
			if (pendingTradeType != null) {
				tradeType = pendingTradeType;
				stockCode = null;

				orderInfo = null;

				pendingTradeType = null;
			}
			// pendingOrderInfo fills orderInfo only when none came from the intent or it was
			// dropped above, so a row chosen in selectOrderRow is the one used.
			if (orderInfo == null && pendingOrderInfo != null) {
				orderInfo = pendingOrderInfo;
				pendingOrderInfo = null;
			}

			if (buyCode.equals(tradeType)) {
				switchToolBar.setSelectResourceID(ResourceUtil.getResourceId(resources,
						"trade_buy_alert_ok", "string"));
			} else if (sellCode.equals(tradeType)) {
				switchToolBar.setSelectResourceID(ResourceUtil.getResourceId(resources,
						"trade_sale_alert_ok", "string"));
			} else if (updateCode.equals(tradeType)
					|| updateDataCode.equals(tradeType)) {
				switchToolBar.setSelectResourceID(ResourceUtil.getResourceId(resources,
						"trade_bottom_change", "string"));
			}
			setupOrderTypeSpinner();
			String title = "";
			RelativeLayout bottomLayout = (RelativeLayout) findViewById(ResourceUtil
					.getResourceId(resources, "downOrderRelativeLayout", "id"));
			LinearLayout dataLinearLayout = (LinearLayout) findViewById(ResourceUtil
					.getResourceId(resources, "updateDataLinearLayout", "id"));

			// "UPDATEDATA" shows the data panel instead of the entry form and starts the loading
			// dialog.
			if (tradeType != null && tradeType.equals(updateDataCode)) {
				// 改单时查看数据
				dataLinearLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);

				String pageTitle = resources.getString(ResourceUtil.getResourceId(
						resources, "trade_bottom_change", "string"));

				ToolBar _topToolBar = (ToolBar) findViewById(ResourceUtil.getResourceId(
						resources, "topToolBar", "id"));
				_topToolBar.setTitleText(pageTitle + "[" + TradeGlobals.accountNo + "]");
				_topToolBar.setButtonText(ResourceUtil.getResourceId(resources,
						"inquiry_text", "string"));
				_topToolBar
						.setmOnTabClickListener(new InquiryClickListener(this));
				showLoading();
			} else {
				dataLinearLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				orderSideLayout.setVisibility(View.GONE);
				priceTypeSpinner.setSelection(0);

				TextView maxTextView = (TextView) findViewById(ResourceUtil.getResourceId(
						resources, "maxBuyOrSale", "id"));
				TextView buyMoneyTextView = (TextView) findViewById(ResourceUtil
						.getResourceId(resources, "BuyMoneyTextView", "id"));

				if (buyCode.equals(tradeType) || sellCode.equals(tradeType)) {
					codeEditText.setEnabled(true);
					priceTypeSpinner.setEnabled(true);
				}

				// Focus goes to the price field when a code is known, and to the code field
				// otherwise.
				if (stockCode != null && !"".equals(stockCode.trim())) {
					priceEditText.requestFocus();
				} else {
					codeEditText.requestFocus();
				}

				if (buyCode.equals(tradeType)) {
					title = resources.getString(ResourceUtil.getResourceId(resources,
							"trade_buy", "string"));
					maxTextView.setText(ResourceUtil.getResourceId(resources,
							"trade_buy_max", "string"));
					buyMoneyTextView.setText(ResourceUtil.getResourceId(resources,
							"trade_buy_money", "string"));
					priceOptionHandler.sendEmptyMessage(0);

				} else if (sellCode.equals(tradeType)) {
					title = resources.getString(ResourceUtil.getResourceId(resources,
							"trade_sale", "string"));
					maxTextView.setText(ResourceUtil.getResourceId(resources,
							"trade_sale_max", "string"));
					buyMoneyTextView.setText(ResourceUtil.getResourceId(resources,
							"trade_sale_getmoney", "string"));

					priceOptionHandler.sendEmptyMessage(0);

				} else if (updateCode.equals(tradeType)) {
					priceEditText.requestFocus();
					orderSideLayout.setVisibility(View.VISIBLE);
					priceEditText.requestFocus();
					title = resources.getString(ResourceUtil.getResourceId(resources,
							"trade_bottom_change", "string"));

					// For modifications, the side sets the labels and the side text colour. Price
					// and quantity are filled from the order, and the code field and type spinner
					// are locked.
					if (buySideCode.equals(orderInfo.side)) {
						maxTextView.setText(ResourceUtil.getResourceId(resources,
								"trade_buy_max", "string"));
						buyMoneyTextView.setText(ResourceUtil.getResourceId(resources,
								"trade_buy_money", "string"));
						orderSideView.setText(ResourceUtil.getResourceId(resources,
								"trade_buy", "string"));
						orderSideView.setTextColor(Color.RED);
					} else if (sellSideCode.equals(orderInfo.side)) {
						maxTextView.setText(ResourceUtil.getResourceId(resources,
								"trade_sale_max", "string"));
						buyMoneyTextView.setText(ResourceUtil.getResourceId(resources,
								"trade_sale_getmoney", "string"));
						orderSideView.setText(ResourceUtil.getResourceId(resources,
								"trade_sale", "string"));
						orderSideView.setTextColor(Color.GREEN);
					}
					priceEditText.setText(NumberUtil.format(NumberUtil.parseDouble(orderInfo.orderPrice, 0.0), 3));
					volumeEditText
							.setText(NumberUtil.formatQuantity(NumberUtil.parseDouble(orderInfo.quantity, 0.0), false));

					codeEditText.setText(orderInfo.stockCode);
					stockCode = orderInfo.stockCode;

					codeEditText.setEnabled(false);
					priceTypeSpinner.setEnabled(false);
					String[] marketList = null;

					if (market.equals("CNY") || market.equals("USA")
							|| "CA".equals(market)) {
						marketList = resources.getStringArray(ResourceUtil.getResourceId(
								resources,
								"iasia_trade_downorder_tradetypelist", "array"));
					} else {
						marketList = resources.getStringArray(ResourceUtil.getResourceId(
								resources, "trade_downorder_tradetypelist",
								"array"));
					}

					// Finds the order's type in the full type list and sends its position as the
					// message to priceOptionHandler. In update mode the spinner is built from that
					// same full list.
					for (int i = 0; i < marketList.length; i++) {
						String market = "" + marketList[i];
						if (typeNames.length > 0) {
							System.out.println("``````````````");
						}

						String value = market.substring(0, market.indexOf(":"));
						if (value.equals(orderInfo.orderType)) {
							priceOptionHandler.sendEmptyMessage(i);
							break;
						}
					}
				}

				ToolBar topToolBar = (ToolBar) findViewById(ResourceUtil.getResourceId(
						resources, "topToolBar", "id"));
				topToolBar.setTitleText(title + "[" + TradeGlobals.accountNo + "]");
				topToolBar.setButtonText(ResourceUtil.getResourceId(resources,
						"inquiry_text", "string"));
				topToolBar
						.setmOnTabClickListener(new InquiryClickListener(this));

				ToolBar bottomToolBar = (ToolBar) findViewById(ResourceUtil
						.getResourceId(resources, "bottomToolBar", "id"));

				// Tabs are added only once, because onResume runs many times.
				if (bottomToolBar.getmTabMembers().size() == 0) {
					bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
							"bottom_menu_position", "string"),
							ResourceUtil.getResourceId(resources, "menu_chicang1",
									"drawable"), ResourceUtil.getResourceId(resources,
									"menu_chicang2", "drawable")));

					bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
							"bottom_menu_order", "string"),
							ResourceUtil.getResourceId(resources, "menu_xiadan2",
									"drawable"), ResourceUtil.getResourceId(resources,
									"menu_xiadan2", "drawable")));

					bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
							"bottom_menu_query", "string"),
							ResourceUtil.getResourceId(resources, "menu_chaxun1",
									"drawable"),
							ResourceUtil.getResourceId(resources, "menu_chaxun2",
									"drawable")));

					bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
							"bottom_menu_setting", "string"),
							ResourceUtil.getResourceId(resources, "menu_shezhi1",
									"drawable"), ResourceUtil.getResourceId(resources,
									"menu_shezhi2", "drawable")));

					bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
							"bottom_menu_refresh", "string"),
							ResourceUtil.getResourceId(resources, "menu_shuanxin1",
									"drawable"), ResourceUtil.getResourceId(resources,
									"menu_shuanxin2", "drawable")));

					bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
							"bottom_menu_back", "string"),
							ResourceUtil.getResourceId(resources, "menu_fanhui1",
									"drawable"), ResourceUtil.getResourceId(
									resources, "menu_fanhui2", "drawable")));
					bottomToolBar
							.setmOnTabClickListener(new BottomTabListener(this));
				}

				rowLayoutParams.weight = 1.0f;
				// Colour mode 1 swaps the up and down colours.
				if (ResourceUtil.colorMode == 0) {
					upColor = "#66ff00";
					downColor = "#ff232d";
				} else {
					upColor = "#ff232d";
					downColor = "#66ff00";
				}

				// Removing the watcher before adding it keeps a single registration across
				// repeated onResume calls.
				priceEditText.removeTextChangedListener(this);
				priceEditText.addTextChangedListener(this);

				addButton = (Button) findViewById(ResourceUtil.getResourceId(resources,
						"ButtonAdd", "id"));
				addButton.setOnClickListener(this);
				subtractButton = (Button) findViewById(ResourceUtil.getResourceId(
						resources, "ButtonSubtract", "id"));
				subtractButton.setOnClickListener(this);
				priceButton = (Button) findViewById(ResourceUtil.getResourceId(resources,
						"ButtonPrice", "id"));
				priceButton.setOnClickListener(this);
				((Button) findViewById(ResourceUtil.getResourceId(resources,
						"ButtonVolumnAdd", "id"))).setOnClickListener(this);
				((Button) findViewById(ResourceUtil.getResourceId(resources,
						"ButtonVolumnSubtract", "id")))
						.setOnClickListener(this);

				findViewById(ResourceUtil.getResourceId(resources, "ButtonMore", "id"))
						.setOnClickListener(this);
				volumeEditText.removeTextChangedListener(this);
				volumeEditText.addTextChangedListener(this);

				maxVolumeView = (TextView) findViewById(ResourceUtil.getResourceId(
						resources, "maxTextView", "id"));
				totalAmountView = (TextView) findViewById(ResourceUtil.getResourceId(
						resources, "totalTextView", "id"));
				diffView = (TextView) findViewById(ResourceUtil.getResourceId(resources,
						"diffTextView", "id"));
				lotView = (TextView) findViewById(ResourceUtil.getResourceId(resources,
						"lotTextView", "id"));

				Paint.FontMetrics fontMetrics = priceButton.getPaint()
						.getFontMetrics();
				Math.ceil(fontMetrics.descent - fontMetrics.top);
				// Both modes show the action button in red, grey it when the side has no allowed
				// order types, and relabel clear as cancel in update mode. Delay mode also shows
				// the web quote button, and in update mode it greys the button when either side
				// lacks types.
				if (ResourceUtil.delayMode) {
					Button buy = (Button) findViewById(ResourceUtil.getResourceId(
							resources, "buyButton", "id"));
					buy.setVisibility(View.VISIBLE);
					buy.setTextColor(Color.parseColor("#FF0000"));
					if (buyCode.equals(tradeType)) {
						buy.setText(ResourceUtil.getResourceId(resources, "trade_buy",
								"string"));

						if (TradeGlobals.buyOrderTypes == null
								|| TradeGlobals.buyOrderTypes.equals("")) {
							buy.setTextColor(Color.parseColor("#9C999C"));
						}
					} else if (sellCode.equals(tradeType)) {
						buy.setText(ResourceUtil.getResourceId(resources, "trade_sale",
								"string"));
						if (TradeGlobals.sellOrderTypes == null
								|| TradeGlobals.sellOrderTypes.equals("")) {
							buy.setTextColor(Color.parseColor("#9C999C"));
						}
					} else if (updateCode.equals(tradeType)) {
						if (market.equals("CNY")) {
							buy.setTextColor(Color.parseColor("#9C999C"));
						}

						if (TradeGlobals.buyOrderTypes == null
								|| TradeGlobals.buyOrderTypes.equals("")
								|| TradeGlobals.sellOrderTypes == null
								|| TradeGlobals.sellOrderTypes.equals("")) {
							buy.setTextColor(Color.parseColor("#9C999C"));
						}

						buy.setText(ResourceUtil.getResourceId(resources,
								"trade_changeorcancel_order_handle_changeorder",
								"string"));
					}
					buy.setOnClickListener(this);

					Button clear = (Button) findViewById(ResourceUtil.getResourceId(
							resources, "clearButton", "id"));

					if (updateCode.equals(tradeType)) {
						clear.setText(ResourceUtil.getResourceId(resources,
								"trade_cancelorder_alert_ok", "string"));
					} else {
						clear.setText(ResourceUtil.getResourceId(resources, "clear_input",
								"string"));
					}
					clear.setOnClickListener(this);

					Button webPriceButton = (Button) findViewById(ResourceUtil
							.getResourceId(resources, "webPriceButton", "id"));
					webPriceButton.setVisibility(View.VISIBLE);
					webPriceButton.setOnClickListener(this);
				} else {
					Button buy = (Button) findViewById(ResourceUtil.getResourceId(
							resources, "buyButton", "id"));
					buy.setVisibility(View.VISIBLE);
					buy.setTextColor(Color.parseColor("#FF0000"));
					if (buyCode.equals(tradeType)) {
						buy.setText(ResourceUtil.getResourceId(resources, "trade_buy",
								"string"));

						if (TradeGlobals.buyOrderTypes == null
								|| TradeGlobals.buyOrderTypes.equals("")) {
							buy.setTextColor(Color.parseColor("#9C999C"));
						}
					} else if (sellCode.equals(tradeType)) {
						buy.setText(ResourceUtil.getResourceId(resources, "trade_sale",
								"string"));
						if (TradeGlobals.sellOrderTypes == null
								|| TradeGlobals.sellOrderTypes.equals("")) {
							buy.setTextColor(Color.parseColor("#9C999C"));
						}
					} else if (updateCode.equals(tradeType)) {
						if (market.equals("CNY")) {
							buy.setTextColor(Color.parseColor("#9C999C"));
						}

						buy.setText(ResourceUtil.getResourceId(resources,
								"trade_changeorcancel_order_handle_changeorder",
								"string"));
					}
					buy.setOnClickListener(this);

					Button clear = (Button) findViewById(ResourceUtil.getResourceId(
							resources, "clearButton", "id"));

					if (updateCode.equals(tradeType)) {
						clear.setText(ResourceUtil.getResourceId(resources,
								"trade_cancelorder_alert_ok", "string"));
					} else {
						clear.setText(ResourceUtil.getResourceId(resources, "clear_input",
								"string"));
					}
					clear.setOnClickListener(this);

					Button webPriceButton = (Button) findViewById(ResourceUtil
							.getResourceId(resources, "webPriceButton", "id"));
					webPriceButton.setVisibility(View.GONE);
				}

				updatePriceOptions();

				// An incoming code is zero-padded to five characters. Codes of five or fewer
				// characters get "E" and market index 0, and longer ones get "B" and index 1, so
				// "700" becomes "E00700" and "600001" becomes "B600001". The prefixed code is
				// searched as it stands.
				if (stockCode != null && !stockCode.trim().equals("")) {
					boolean flag = false;
					int length = stockCode.length();
					for (int i = 0, count = 5 - length; i < count; ++i) {
						stockCode = "0" + stockCode;
					}

					if (length <= 5) {
						stockCode = "E" + stockCode;
					} else {
						stockCode = "B" + stockCode;
						flag = true;
					}
					marketValue = flag ? 1 : 0;
					marketIndex = marketValue;
					market = marketCodes[marketIndex];
					marketView.setText(marketNames[marketIndex]);
					if (market.equals("HKG") || market.equals("CNY")) {
						codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else {
						codeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
					}

					// 查询
					searchStock(stockCode);
				}
				// The spinner is rebuilt because the market may have changed just above.
				setupOrderTypeSpinner();
				resetQuoteViews();

				// The base view and the keypad are hidden after the base setup.
				super.initBase(this);
				super.getBaseView().setVisibility(View.GONE);

				TableLayout keyTableLayout = (TableLayout) findViewById(ResourceUtil
						.getResourceId(resources, "keyTableLayout", "id"));
				if (keyTableLayout.getVisibility() == View.VISIBLE) {
					keyTableLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Required by TextWatcher. The handling happens in beforeTextChanged and afterTextChanged.
	 */
	@Override
	public void onTextChanged(CharSequence charSequence, int arg1, int arg2,
                              int arg3) {
	}

	@Override
    public void run() {
        // Runs on the worker thread that submitOrder starts in mode 2. Updates send orderInfo's
        // id, stock code, order type and exchange with the snapshot price and volume. New orders
        // send an empty id with the snapshot type, stockCode and market. The side is "1" for a buy
        // and "2" for a sell.
        String sideCode = "";
        if (updateCode.equals(tradeType)) {
            if (buySideCode.equals(orderInfo.side)) {
                sideCode = "1";
            } else if (sellSideCode.equals(orderInfo.side)) {
                sideCode = "2";
            }

            orderResult = tradeService.handleOrder(orderInfo.orderId, orderAction,
                    sideCode, orderInfo.stockCode, orderPrice, orderInfo.orderType,
                    orderVolume, changeFlag, orderInfo.exchange);
        } else {
            if (buyCode.equals(tradeType)) {
                sideCode = "1";
            } else if (sellCode.equals(tradeType)) {
                sideCode = "2";
            }

            orderResult = tradeService.handleOrder("", orderAction, sideCode,
                    stockCode, orderPrice, orderType, orderVolume, changeFlag, market);
        }

        // Signalled only after orderResult has been assigned.
        orderDoneHandler.sendEmptyMessage(0);
    }

    /**
     * Runs the full submitOrder validation again in mode 2, which starts the send.
     */
    public final void submitOrderAsync() {
        submitOrder(2);
    }

    /**
     * Opens the table's selected row for modification. An OrderRecord queues "UPDATE" with that
     * order, picks market index 0 for HKG or 1 for CNY (other exchanges keep the current index),
     * clears stockCode and reruns onResume. Other rows and a negative row id do nothing, and
     * exceptions are printed.
     */
    protected final void selectOrderRow() {
        try {
            Object row = null;
            if (orderTable != null && orderListSource != null) {
                int id = orderTable.getSelectedRowId();
                List<?> records = orderListSource.getItems();
                if (records != null && id >= 0) {
                    row = records.get(id);
                }
            }

            if (row != null && row instanceof OrderRecord) {
                pendingTradeType = updateCode;
                pendingOrderInfo = (OrderRecord) row;
                if (pendingOrderInfo.exchange.equals("HKG")) {
                    marketIndex = 0;
                } else if (pendingOrderInfo.exchange.equals("CNY")) {
                    marketIndex = 1;
                }

                market = marketCodes[marketIndex];
                marketView.setText(marketNames[marketIndex]);
                stockCode = "";
                onResume();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

}
