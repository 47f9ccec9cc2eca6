package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.fennoto.common.market.service.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The order screen, opened from the funds screen's menu, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderEntryTest {
	private Stands stands;

	@Before
	public void setUp() throws Exception {
		stands = new Stands();
	}

	@After
	public void tearDown() throws Exception {
		stands.stop();
	}

	private BuyOrSaleActivity openOrderScreen() throws Exception {
		FundsActivity funds = FundsTest.openFunds();
		FundsTest.tap(funds, "bottomToolBar", "bottom_menu_order");
		Intent intent = shadowOf(funds).getNextStartedActivity();
		return Robolectric.buildActivity(BuyOrSaleActivity.class, intent).setup().get();
	}

	/** Types a code as a user does: into the code field, then on to the price. */
	static void lookUp(BuyOrSaleActivity order, String code) throws Exception {
		order.codeEditText.requestFocus();
		order.codeEditText.setText(code);
		order.priceEditText.requestFocus();
		assertTrue(Stands.await(() -> order.stockQuote != null && !order.progressDialog.isShowing()));
	}

	/** Confirms the order dialog, giving the trade password when asked. */
	static void confirm(BuyOrSaleActivity order) throws Exception {
		assertTrue(Stands.await(() -> ShadowDialog.getLatestDialog() instanceof OrderConfirmDialog));
		OrderConfirmDialog dialog = (OrderConfirmDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(ResourceUtil.getResourceId(order.resources, "ButtonOk", "id")).performClick();
		if (dialog.passwordInput != null) {
			dialog.passwordInput.setText("123456");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		assertTrue(Stands.await(() -> order.orderResult != null && !order.progressDialog.isShowing()));
	}

	@Test
	public void buy() throws Exception {
		BuyOrSaleActivity order = openOrderScreen();
		lookUp(order, "700");
		AppStartTest.save(order, "target/order.png");
		assertEquals("Harbour Tech", order.stockNameView.getText().toString());
		assertEquals("320.200", order.priceEditText.getText().toString());
		assertEquals("100", order.volumeEditText.getText().toString());
		order.findViewById(ResourceUtil.getResourceId(order.resources, "buyButton", "id")).performClick();
		confirm(order);
		assertEquals("1", order.orderResult);
		assertEquals(1100, stands.trade.account("10001").holding("00700").qty);
	}
}
