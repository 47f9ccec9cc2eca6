/*
 * Covers the order query screen. openList places a buy and a sell directly on the trade server's
 * account, logs in, opens OrderList from the funds screen's query menu and waits for both rows.
 * awaitRows counts the header row plus the data rows, and only after the loading view has closed.
 * Tests switch tabs with FundsTest.tap, open detail screens from the rows, and change static
 * ResourceUtil settings. Those settings are shared by every test, so they are restored in finally
 * blocks.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The order queries, opened from the funds screen's menu, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
	@Rule
	public final Stands stands = new Stands();

	/** Places an order on the stand-in itself, as another channel of the broker would. */
	static void place(Stands stands, String side, String code, String price, String qty) {
		Map<String, String> order = new HashMap<String, String>();
		order.put("TPW", "123456");
		order.put("OAT", "1");
		order.put("OS", side);
		order.put("SC", code);
		order.put("EC", "HKG");
		order.put("OTP", "L");
		order.put("OP", price);
		order.put("OQ", qty);
		assertEquals(0, stands.trade.order(stands.trade.account("10001"), order));
	}

	private OrderList openList() throws Exception {
		// By the rows checked below, the buy of 00700 stays queued and the sell of 00005 fills, so
		// the tabs have one row each to split.
		place(stands, "1", "00700", "310", "100");
		place(stands, "2", "00005", "60", "400");
		FundsActivity funds = FundsTest.openFunds();
		FundsTest.tap(funds, "bottomToolBar", "bottom_menu_query");
		Intent intent = shadowOf(funds).getNextStartedActivity();
		OrderList list = Robolectric.buildActivity(OrderList.class, intent).setup().get();
		awaitRows(list, 2);
		return list;
	}

	private static void awaitRows(OrderList list, int rows) throws InterruptedException {
		// The header counts as a child, so awaitRows(list, 2) waits for three children.
		assertTrue(Stands.await(() -> !list.loadingView.isShowing() && list.tableView.getChildCount() == rows + 1));
	}

	@Test
	public void todaysOrdersAllFinishedUnfinishedAndTrades() throws Exception {
		OrderList list = openList();
		assertEquals("Harbour Tech", FundsTest.cell(list.tableView, 1, 0));
		assertEquals("Queued", FundsTest.cell(list.tableView, 1, 3));
		assertEquals("Filled", FundsTest.cell(list.tableView, 2, 3));
		// The finished tab must show only the filled sell, and the unfinished tab only the queued
		// buy.
		FundsTest.tap(list, "switchmenu2", "trade_finished_orders");
		awaitRows(list, 1);
		assertEquals("Pearl Bank", FundsTest.cell(list.tableView, 1, 0));
		FundsTest.tap(list, "switchmenu2", "trade_unfinished_orders");
		awaitRows(list, 1);
		assertEquals("Harbour Tech", FundsTest.cell(list.tableView, 1, 0));
		FundsTest.tap(list, "switchmenu", "trade_today_tradeorder");
		awaitRows(list, 1);
		// The trade tab is the list type 6.
		assertEquals(6, list.listType);
		// without names from the market, the codes stand in, on the list and in a row's detail
		ResourceUtil.marketStatus = 1;
		try {
			// onRefresh reloads the list under the changed marketStatus. The wait checks that the
			// first row now shows the code instead of a name.
			list.onRefresh();
			assertTrue(Stands.await(() -> list.tableView.getChildCount() == 2 && "00005".equals(FundsTest.cell(list.tableView, 1, 0))));
			list.tableView.getChildAt(1).performClick();
			OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			// valueViews[0] is the detail screen's first field, which also shows the code.
			assertTrue(Stands.await(() -> "00005".equals(detail.valueViews[0].getText().toString())));
		} finally {
			ResourceUtil.marketStatus = 0;
		}
	}

	@Test
	public void aPushReloadsTheShownList() throws Exception {
		OrderList list = openList();
		// The trade password is set globally before handleOrder is called directly on TradeService
		// instead of through a screen.
		TradeGlobals.tradePassword = "123456";
		assertEquals("1", TradeService.getInstance(0).handleOrder("", "1", "1", "00388", "270", "L", "100", "0", "HKG"));
		// The new order reaches the open list as a push, which reloads it from two rows to three.
		awaitRows(list, 3);
	}

	@Test
	public void historyRejectsABadRangeAndListsMovements() throws Exception {
		OrderList list = openList();
		FundsTest.tap(list, "switchmenu", "ind_trade_history_order_msg");
		awaitRows(list, 3);
		assertEquals("Kowloon Exchange", FundsTest.cell(list.tableView, 1, 0));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// An end date of tomorrow lies in the future, so the refresh is refused with the toast
		// below.
		list.setEndDate(tomorrow);
		list.onRefresh();
		assertTrue(Stands.await(() -> ShadowToast.getLatestToast() != null));
		assertEquals("The start date is after the end date, or the end date is in the future", ShadowToast.getTextOfLatestToast());
		FundsTest.tap(list, "switchmenu2", "trade_currency_access");
		awaitRows(list, 3);
		// In the cash movements tab, column 3 is headed Amount and row 2 holds a withdrawal.
		assertEquals("Withdrawal 20,000.00", FundsTest.cell(list.tableView, 2, 3));
		assertEquals("Amount", FundsTest.cell(list.tableView, 0, 3));
		FundsTest.tap(list, "switchmenu2", "trade_stock_access");
		awaitRows(list, 2);
		assertEquals("Harbour Tech", FundsTest.cell(list.tableView, 1, 0));
		// In the stock movements tab, column 4 is headed Quantity and holds a signed value.
		assertEquals("-400", FundsTest.cell(list.tableView, 2, 4));
		assertEquals("Quantity", FundsTest.cell(list.tableView, 0, 4));
	}

	@Test
	public void rowsOpenTheirDetailScreens() throws Exception {
		OrderList list = openList();
		// Row 2 is the filled sell, and it opens OrderMultiDetailActivity, whose table lists its
		// fills.
		list.tableView.getChildAt(2).performClick();
		Intent multi = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderMultiDetailActivity.class.getName(), multi.getComponent().getClassName());
		OrderMultiDetailActivity fills = Robolectric.buildActivity(OrderMultiDetailActivity.class, multi).setup().get();
		assertTrue(Stands.await(() -> fills.tableView.getChildCount() == 2));
		assertEquals("Pearl Bank", FundsTest.cell(fills.tableView, 1, 0));
		FundsTest.tap(list, "switchmenu", "ind_trade_history_order_msg");
		// The history tab is chosen first, then its trade sub-tab, whose rows open
		// OrderDetailActivity with type 7.
		FundsTest.tap(list, "switchmenu2", "trade_history_tradeorder");
		awaitRows(list, 2);
		list.tableView.getChildAt(1).performClick();
		Intent single = shadowOf(list).getNextStartedActivity();
		assertEquals(7, single.getIntExtra("type", 0));
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, single).setup().get();
		assertTrue(Stands.await(() -> detail.valueViews[0].getText().length() > 0));
		assertEquals("Kowloon Exchange", detail.valueViews[0].getText().toString());
	}

	@Test
	public void aLoginElsewhereEndsTheSessionWithTheKickOutDialog() throws Exception {
		OrderList list = openList();
		// A second login to the same account on the server ends this session. The next refresh
		// must then meet the kick-out dialog.
		assertEquals("1", new RSADataServiceImpl(0).login("10001", "abc12345", "").code);
		list.onRefresh();
		// As in the quote timeout test, the progress dialog is excluded because it is an
		// AlertDialog too.
		assertTrue(Stands.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)));
		AlertDialog kickout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have logged in elsewhere; this session has ended",
				shadowOf(kickout).getMessage().toString());
		kickout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Stands.await(() -> shadowOf(list).peekNextStartedActivity() != null));
		// Accepting the kick-out dialog returns to the launcher.
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theInquiryButtonOpensQuotesAndTheirDailyBars() throws Exception {
		OrderList list = openList();
		FundsTest.tap(list, "topToolBar", "inquiry_text");
		Intent intent = shadowOf(list).getNextStartedActivity();
		InquiryActivity inquiry = Robolectric.buildActivity(InquiryActivity.class, intent).setup().get();
		LinearLayout menu = (LinearLayout) inquiry.findViewById(ResourceUtil.getResourceId(inquiry.resources, "switchmenu", "id"));
		((EditText) menu.getChildAt(0)).setText("700");
		menu.getChildAt(1).performClick();
		DataTable quotes = (DataTable) inquiry.findViewById(ResourceUtil.getResourceId(inquiry.resources, "data_table", "id"));
		// Two children are the header plus the one quote for 700.
		assertTrue(Stands.await(() -> quotes.getChildCount() == 2));
		assertEquals("Harbour Tech", FundsTest.cell(quotes, 1, 0));
		assertEquals("320.000", FundsTest.cell(quotes, 1, 2));
		quotes.getChildAt(1).performClick();
		assertTrue(Stands.await(() -> shadowOf(inquiry).peekNextStartedActivity() != null));
		Intent bars = shadowOf(inquiry).getNextStartedActivity();
		assertEquals("Harbour Tech[00700]", bars.getStringExtra("title"));
		KLineActivity kline = Robolectric.buildActivity(KLineActivity.class, bars).setup().get();
		DataTable table = (DataTable) kline.findViewById(ResourceUtil.getResourceId(kline.resources, "data_table", "id"));
		// The daily bar table has six children, the header plus five bars.
		assertEquals(6, table.getChildCount());
		assertEquals("320.000", FundsTest.cell(table, 1, 4));
	}

	@Test
	public void rowsArePagedByTheSetting() throws Exception {
		OrderList list = openList();
		// With one item per page, menu_next shows the second order. A second menu_next stays on
		// that last page, and menu_prev goes back. The page size returns to 30 in finally.
		ResourceUtil.maxItems = 1;
		try {
			list.onRefresh();
			awaitRows(list, 1);
			assertEquals("Harbour Tech", FundsTest.cell(list.tableView, 1, 0));
			FundsTest.tap(list, "topToolBar", "menu_next");
			assertEquals("Pearl Bank", FundsTest.cell(list.tableView, 1, 0));
			FundsTest.tap(list, "topToolBar", "menu_next");
			assertEquals("Pearl Bank", FundsTest.cell(list.tableView, 1, 0));
			FundsTest.tap(list, "topToolBar", "menu_prev");
			assertEquals("Harbour Tech", FundsTest.cell(list.tableView, 1, 0));
		} finally {
			ResourceUtil.maxItems = 30;
		}
	}
}
