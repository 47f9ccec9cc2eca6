/*
 * Checks the funds screen opened after a real login: its balances and holdings table, the currency
 * switch, a refresh pushed by an order, the holding detail and its sell page, logout, and a lost
 * connection. openFunds, cell and tap are static helpers for these steps.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.AlertDialog;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The funds screen after a login from the launcher, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FundsTest {
	@Rule
	public final Stands stands = new Stands();

	static FundsActivity openFunds() throws Exception {
		// LoginTest.login gives the intent the login screen started next, and FundsActivity is
		// built from it.
		Intent next = LoginTest.login("10001", "abc12345");
		FundsActivity funds = Robolectric.buildActivity(FundsActivity.class, next).setup().get();
		// The first load is over once tradeModel is set and the progress helper is hidden.
		assertTrue(Stands.await(() -> funds.tradeModel != null && !funds.progressHelper.isShowing()));
		return funds;
	}

	/** The text of row and column of a DataTable (row 0 is the header). */
	static String cell(DataTable table, int row, int column) {
		// Assumes each table row is a LinearLayout whose children are TextViews; any other layout
		// throws ClassCastException.
		return ((TextView) ((LinearLayout) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	/** Clicks the item within the view bar whose text is the string resource name. */
	static void tap(android.app.Activity activity, String bar, String name) {
		int id = ResourceUtil.getResourceId(activity.getResources(), name, "string");
		// Searches only under the bar's view, so an item of the same name in another bar is not
		// found.
		android.view.View item = find(activity.findViewById(ResourceUtil.getResourceId(activity.getResources(), bar, "id")), id);
		if (item == null) {
			throw new AssertionError("no item " + name);
		}
		item.performClick();
	}

	private static android.view.View find(android.view.View view, int id) {
		// Items are expected to be tagged with their label's string id as an Integer, the same id
		// StockDetailTabListener compares; a tag of any other type never matches.
		if (Integer.valueOf(id).equals(view.getTag())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			// Depth-first, so the first match in child order wins.
			for (int i = 0; i < group.getChildCount(); i++) {
				android.view.View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theFundsScreenShowsBalancesAndHoldings() throws Exception {
		FundsActivity funds = openFunds();
		AppStartTest.save(funds, "target/funds.png");
		assertEquals("500000.0", funds.accountInfo.purchasingPower);
		assertEquals("Harbour Tech", cell(funds.dataTable, 1, 0));
		// The table formats numbers itself: the expected cells use comma grouping, some with three
		// decimals.
		assertEquals("1,000.000", cell(funds.dataTable, 1, 1));
		assertEquals("320,000", cell(funds.dataTable, 1, 4));
		assertEquals("Pearl Bank", cell(funds.dataTable, 2, 0));
		assertEquals("4,800.000", cell(funds.dataTable, 2, 7));
	}

	@Test
	public void theCurrencySelectorShowsTheRenminbiAccount() throws Exception {
		FundsActivity funds = openFunds();
		// Position 1 of the currency spinner is expected to be CNY once the looper has run the
		// selection.
		funds.currencySpinner.setSelection(1);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("CNY", funds.currency);
		AppStartTest.save(funds, "target/funds-cny.png");
	}

	@Test
	public void aPushFromTheServerReloadsTheFunds() throws Exception {
		FundsActivity funds = openFunds();
		TradeGlobals.tradePassword = "123456";
		// Places a buy of 100 at 310 straight through the service, with the trade password preset.
		assertEquals("1", TradeService.getInstance(0).handleOrder("", "1", "1", "00700", "310", "L", "100", "0", "HKG"));
		// Nothing on the screen is touched, so the await passes only if the screen reloads itself;
		// 100 × 310 = 31000 takes 500000.0 down to 469000.0.
		assertTrue(Stands.await(() -> funds.accountInfo != null && "469000.0".equals(funds.accountInfo.purchasingPower)));
	}

	@Test
	public void aHoldingOpensItsDetailAndItsSellOrder() throws Exception {
		FundsActivity funds = openFunds();
		// Child 2 is the second holding, since child 0 is the header.
		funds.dataTable.getChildAt(2).performClick();
		Intent detailIntent = shadowOf(funds).getNextStartedActivity();
		StockDetailActivity detail = Robolectric.buildActivity(StockDetailActivity.class, detailIntent).setup().get();
		// valueViews[0] shows the name and [2] the quantity; the labels are checked through each
		// value's parent row.
		assertTrue(Stands.await(() -> "Pearl Bank".equals(detail.valueViews[0].getText().toString())));
		assertEquals("2,000", detail.valueViews[2].getText().toString());
		assertEquals("Quantity", ((TextView) ((LinearLayout) detail.valueViews[2].getParent()).getChildAt(0)).getText().toString());
		assertEquals("P/L", ((TextView) ((LinearLayout) detail.valueViews[11].getParent()).getChildAt(0)).getText().toString());
		// menu_prev moves from the second holding to the first, whose sell page must carry type S
		// and its code 00700.
		tap(detail, "bottomToolBar", "menu_prev");
		assertTrue(Stands.await(() -> "Harbour Tech".equals(detail.valueViews[0].getText().toString())));
		tap(detail, "bottomToolBar", "menu_sell");
		Intent sell = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuyOrSaleActivity.class.getName(), sell.getComponent().getClassName());
		assertEquals("S", sell.getStringExtra("type"));
		assertEquals("00700", sell.getStringExtra("stockCode"));
	}

	@Test
	public void exitLogsOutAndGoesHome() throws Exception {
		FundsActivity funds = openFunds();
		// There is one session on the server after login; it must drop to none after exit, which
		// shows that the logout reached the server.
		assertEquals(1, stands.trade.activeSessions().size());
		tap(funds, "topToolBar", "trade_exit");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Stands.await(() -> shadowOf(funds).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(funds).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Stands.await(() -> stands.trade.activeSessions().isEmpty()));
	}

	@Test
	public void aLostConnectionIsToldOnTheScreen() throws Exception {
		FundsActivity funds = openFunds();
		org.robolectric.shadows.ShadowToast.reset();
		// Stopping the trade server mid-session must surface as a toast without any user action.
		stands.trade.stop();
		assertTrue(Stands.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
		assertEquals("The connection was lost", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
