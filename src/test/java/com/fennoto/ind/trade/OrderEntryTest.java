/*
 * Exercises the buy and sell screen. Tests reach it from the funds screen's order menu, from a
 * sell intent, or from a waiting order on the change tab, then drive the code, price and volume
 * fields, the step buttons and the keypad. lookUp moves focus into and then out of the code field,
 * which is how the screen is made to fetch a quote, and waits for that quote. confirm presses OK
 * in the OrderConfirmDialog, answers the trade password prompt if one appears, and waits for
 * orderResult. Each outcome is checked both on the screen and in the account, holdings and orders
 * of the trade server that the Stands rule holds.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.fennoto.common.market.service.ResourceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.TradeServer;

/** The order screen, opened from the funds screen's menu, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderEntryTest {
	@Rule
	public final Stands stands = new Stands();

	/**
	 * FundsTest.openFunds logs in first. The order entry in the bottom toolbar then fires the
	 * intent that this screen is built from.
	 */
	private BuyOrSaleActivity openOrderScreen() throws Exception {
		FundsActivity funds = FundsTest.openFunds();
		FundsTest.tap(funds, "bottomToolBar", "bottom_menu_order");
		Intent intent = shadowOf(funds).getNextStartedActivity();
		return Robolectric.buildActivity(BuyOrSaleActivity.class, intent).setup().get();
	}

	/** Types a code as a user does: into the code field, then on to the price. */
	static void lookUp(BuyOrSaleActivity order, String code) throws Exception {
		// Focus must sit on the code field first, so that the later move to the price field is a
		// focus change the screen reacts to.
		order.codeEditText.requestFocus();
		order.codeEditText.setText(code);
		order.priceEditText.requestFocus();
		// Both conditions are needed: the quote has arrived, and the progress dialog opened for
		// the lookup has closed.
		assertTrue(Stands.await(() -> order.stockQuote != null && !order.progressDialog.isShowing()));
	}

	static void confirm(BuyOrSaleActivity order) throws Exception {
		// The default trade password is the one the account starts with, the same one place in
		// OrderListTest sends.
		confirm(order, "123456");
	}

	/** Confirms the order dialog, giving the trade password when asked. */
	static void confirm(BuyOrSaleActivity order, String tradePassword) throws Exception {
		// The dialog can appear after the click returns, so the test polls for it before casting.
		assertTrue(Stands.await(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog));
		OrderConfirmDialog dialog = (OrderConfirmDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(ResourceUtil.getResourceId(order.resources, "ButtonOk", "id")).performClick();
		// passwordInput is set only when the dialog asks for the trade password. In that case the
		// latest alert's positive button submits it.
		if (dialog.passwordInput != null) {
			dialog.passwordInput.setText(tradePassword);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// orderResult is filled from the server's reply. The progress check makes sure the reply
		// has been fully handled.
		assertTrue(Stands.await(() -> order.orderResult != null && !order.progressDialog.isShowing()));
	}

	@Test
	public void buy() throws Exception {
		BuyOrSaleActivity order = openOrderScreen();
		lookUp(order, "700");
		// The class runs in NATIVE graphics mode, so the screen renders and AppStartTest.save can
		// write it to target/order.png.
		AppStartTest.save(order, "target/order.png");
		assertEquals("Harbour Tech", order.stockNameView.getText().toString());
		assertEquals("320.200", order.priceEditText.getText().toString());
		assertEquals("100", order.volumeEditText.getText().toString());
		assertEquals("1,500", order.maxVolumeView.getText().toString());
		order.findViewById(ResourceUtil.getResourceId(order.resources, "buyButton", "id")).performClick();
		confirm(order);
		assertEquals("1", order.orderResult);
		// The holding starts at 1,000 shares, as the sell test shows. A 100-share buy makes it
		// 1000 + 100 = 1100.
		assertEquals(1100, stands.trade.account("10001").holding("00700").qty);
		// Pressing the result alert's positive button leads to OrderList, opened with type 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent orders = shadowOf(order).getNextStartedActivity();
		assertEquals(OrderList.class.getName(), orders.getComponent().getClassName());
		assertEquals(1, orders.getIntExtra("type", 0));
		// the quote follows the market (a push that meets a pending quote request is dropped, so it moves until one lands)
		assertTrue(Stands.await(() -> {
			// The price is set inside the lambda so that every poll pushes again, until one push
			// lands while no quote request is pending.
			stands.quotes.setPrice("E00700", 321.0);
			return order.stockInfo != null && Math.abs(order.stockInfo.sellPrice - 321.2f) < 1e-3;
		}));
	}

	/** Opens the sell screen for a holding, as the funds screen's holding detail does. */
	private static BuyOrSaleActivity openSell(String code) throws Exception {
		FundsActivity funds = FundsTest.openFunds();
		Intent sell = new Intent(funds, BuyOrSaleActivity.class);
		// The S type and the stockCode extra are what the funds screen's holding detail sends.
		sell.putExtra("type", "S");
		sell.putExtra("stockCode", code);
		BuyOrSaleActivity order = Robolectric.buildActivity(BuyOrSaleActivity.class, sell).setup().get();
		assertTrue(Stands.await(() -> order.stockQuote != null && !order.progressDialog.isShowing()));
		return order;
	}

	@Test
	public void sellFromAHolding() throws Exception {
		BuyOrSaleActivity order = openSell("00700");
		assertEquals("320.000", order.priceEditText.getText().toString());
		// For a sell, the maximum volume is the whole holding of 1,000.
		assertEquals("1,000", order.maxVolumeView.getText().toString());
		order.volumeEditText.setText("300");
		click(order, "buyButton");
		confirm(order);
		assertEquals("1", order.orderResult);
		// Selling 300 of the 1,000 leaves 1000 - 300 = 700.
		assertEquals(700, stands.trade.account("10001").holding("00700").qty);
	}

	@Test
	public void anOddLotSellAboveOneLotIsRefused() throws Exception {
		BuyOrSaleActivity order = openSell("00005");
		// 500 with a lot of 400, before any confirm dialog was built
		order.volumeEditText.setText("500");
		click(order, "buyButton");
		// The refusal comes as a toast straight from the button, so there is no dialog to wait
		// for.
		assertEquals("Invalid quantity", ShadowToast.getTextOfLatestToast());
	}

	static void click(BuyOrSaleActivity order, String id) {
		order.findViewById(ResourceUtil.getResourceId(order.resources, id, "id")).performClick();
	}

	/** Places a buy that waits, then opens it from the change tab's list of open orders. */
	private BuyOrSaleActivity openWaitingOrder() throws Exception {
		BuyOrSaleActivity order = openOrderScreen();
		lookUp(order, "700");
		// A limit of 314.000, below the quoted 320.200, leaves this buy waiting, so it shows up in
		// the change tab's open orders.
		order.priceEditText.setText("314.000");
		click(order, "buyButton");
		confirm(order);
		ShadowLooper.idleMainLooper();
		FundsTest.tap(order, "switchmenu", "trade_bottom_change");
		// Two children are the header row plus the one waiting order.
		assertTrue(Stands.await(() -> order.orderTable != null && order.orderTable.getChildCount() == 2
				&& !order.loadingDialog.isShowing()));
		assertEquals("Harbour Tech", FundsTest.cell(order.orderTable, 1, 0));
		assertEquals("100.000", FundsTest.cell(order.orderTable, 1, 2));
		assertEquals("100.000", FundsTest.cell(order.orderTable, 1, 8));
		// Clicking the row loads that order into the form, which puts the screen into UPDATE mode.
		order.orderTable.getChildAt(1).performClick();
		assertTrue(Stands.await(() -> order.stockQuote != null && order.orderInfo != null && !order.progressDialog.isShowing()));
		assertEquals("UPDATE", order.tradeType);
		// the reloads the first order's pushes started end before the user acts on the order
		assertTrue(Stands.await(() -> !Stands.busy(false)));
		return order;
	}

	@Test
	public void modifyAWaitingOrderUntilItFills() throws Exception {
		BuyOrSaleActivity order = openWaitingOrder();
		assertEquals("314.000", order.priceEditText.getText().toString());
		order.priceEditText.setText("320.000");
		click(order, "buyButton");
		confirm(order);
		assertEquals("1", order.orderResult);
		// The modified order is read from index 2 of the account's orders, and its status must be
		// 3.
		TradeServer.Order placed = stands.trade.account("10001").orders.get(2);
		assertEquals("3", placed.status);
	}

	@Test
	public void cancelAWaitingOrder() throws Exception {
		BuyOrSaleActivity order = openWaitingOrder();
		click(order, "clearButton");
		confirm(order);
		assertEquals("1", order.orderResult);
		// After the cancel, the same order must have status 4.
		assertEquals("4", stands.trade.account("10001").orders.get(2).status);
	}

	@Test
	public void quantityAndPriceRules() throws Exception {
		BuyOrSaleActivity order = openOrderScreen();
		lookUp(order, "700");
		// The checks run in order. An empty volume gives the whole-lots toast, and 150 with a lot
		// of 100 gives the invalid-quantity toast.
		order.volumeEditText.setText("");
		click(order, "buyButton");
		assertEquals("The quantity must be whole lots", ShadowToast.getTextOfLatestToast());
		order.volumeEditText.setText("150");
		click(order, "buyButton");
		assertEquals("Invalid quantity", ShadowToast.getTextOfLatestToast());
		order.volumeEditText.setText("100");
		// 320.100 is off the price tick, so the screen asks before it goes on instead of refusing.
		order.priceEditText.setText("320.100");
		click(order, "buyButton");
		ShadowLooper.idleMainLooper();
		assertEquals("The price is not on a price tick. Go on?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		order.priceEditText.setText("400.000");
		click(order, "buyButton");
		ShadowLooper.idleMainLooper();
		assertEquals("Buy order", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The account's order count is still two, so none of these button presses sent an order.
		assertEquals(3, stands.trade.account("10001").orders.size() + 1);
	}

	@Test
	public void aQuoteThatNeverComesSendsTheUserBackToLogin() throws Exception {
		BuyOrSaleActivity order = openOrderScreen();
		// With the quote feed stopped, the lookup never gets a reply and its timeout has to fire.
		stands.quotes.stop();
		order.codeEditText.requestFocus();
		order.codeEditText.setText("700");
		order.priceEditText.requestFocus();
		// The loop runs at most three rounds. Each round waits for dataService.timer to reach
		// 10000 and then runs the main looper. A ProgressDialog is an AlertDialog too, so it must
		// not count as the timeout alert.
		for (int i = 0; i < 3 && !(ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)); i++) {
			Stands.await(() -> order.dataService.timer >= 10000);
			ShadowLooper.idleMainLooper();
		}
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The connection was lost", shadowOf(timeout).getTitle().toString());
		// Accepting the connection-lost alert sends the user back to the login screen.
		timeout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void priceTicksAndLotSteps() throws Exception {
		BuyOrSaleActivity order = openOrderScreen();
		lookUp(order, "700");
		order.priceEditText.setText("200.000");
		// The step depends on which side of 200 the price sits. Add takes 200.000 to 200.200, one
		// subtract brings it back to 200.000, and the next subtract goes to 199.900.
		click(order, "ButtonAdd");
		assertEquals("200.200", order.priceEditText.getText().toString());
		click(order, "ButtonSubtract");
		click(order, "ButtonSubtract");
		assertEquals("199.900", order.priceEditText.getText().toString());
		// One step up adds a lot of 100, so 100 becomes 200.
		click(order, "ButtonVolumnAdd");
		assertEquals("200", order.volumeEditText.getText().toString());
		// down steps round to a whole lot first, then take one off
		order.volumeEditText.setText("250");
		// 250 rounds down to 200, and one lot comes off, which leaves 100.
		click(order, "ButtonVolumnSubtract");
		assertEquals("100", order.volumeEditText.getText().toString());
		// a code the market does not know has no lot to step by (the step moves focus from the
		// emptied code field, which clears the form)
		order.codeEditText.requestFocus();
		order.codeEditText.setText("9999");
		order.priceEditText.requestFocus();
		assertTrue(Stands.await(() -> !order.progressDialog.isShowing()));
		ShadowLooper.idleMainLooper();
		click(order, "ButtonVolumnAdd");
		// With no lot known for the unknown code, the step leaves the volume field empty.
		assertEquals("", order.volumeEditText.getText().toString());
	}

	@Test
	public void webPricesAreForHongKongOnly() throws Exception {
		// delayMode is a static setting, so it is reset in finally even when an assertion fails.
		ResourceUtil.delayMode = true;
		try {
			BuyOrSaleActivity order = openOrderScreen();
			lookUp(order, "700");
			click(order, "webPriceButton");
			Intent browser = shadowOf(order).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			// The typed 700 is padded to the 00700 code that ends the browser link.
			assertTrue(browser.getData().toString().endsWith("00700"));
			click(order, "MarketList");
			// Item 1 of the market list switches the screen to CNY, and the next lookup uses that
			// market.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			assertEquals("CNY", order.market);
			lookUp(order, "600000");
			assertEquals("Pudong Bank", order.stockNameView.getText().toString());
			click(order, "webPriceButton");
			assertEquals("No web prices for this market", ShadowToast.getTextOfLatestToast());
		} finally {
			ResourceUtil.delayMode = false;
		}
	}

	@Test
	public void theKeypadTypesIntoTheFieldInFocus() throws Exception {
		BuyOrSaleActivity order = openOrderScreen();
		android.widget.TableLayout keys = (android.widget.TableLayout) order.findViewById(
				ResourceUtil.getResourceId(order.resources, "keyTableLayout", "id"));
		// On the first keypad row, child 0 types 1 and child 1 types 2 into whichever field has
		// focus.
		android.widget.TableRow first = (android.widget.TableRow) keys.getChildAt(0);
		order.codeEditText.requestFocus();
		first.getChildAt(0).performClick();
		first.getChildAt(1).performClick();
		assertEquals("12", order.codeEditText.getText().toString());
		// keyClear removes only the last character, while keyClearAll empties the field.
		click(order, "keyClear");
		assertEquals("1", order.codeEditText.getText().toString());
		click(order, "keyClearAll");
		assertEquals("", order.codeEditText.getText().toString());
	}
}
