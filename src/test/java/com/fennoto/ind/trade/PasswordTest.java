/*
 * Checks the login and trade password changes. openChange logs in through FundsTest.openFunds,
 * opens the settings screen from the bottom menu, clicks the named row and builds PassActivity
 * from the intent that row fired. change fills the three fields, clears old toasts, presses OK and
 * waits for the toast that reports the outcome. Results are checked against the trade server's
 * account held by the Stands rule, and by logging in again through LoginTest.login. The forced
 * change after a first login uses the same screen, whose Cancel returns to the launcher.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings and the password change, from the launcher through login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	@Rule
	public final Stands stands = new Stands();

	/** The settings screen's row for the login (LoginPassword) or trade (Password) password. */
	private PassActivity openChange(String row) throws Exception {
		return openChange(FundsTest.openFunds(), row);
	}

	private static PassActivity openChange(FundsActivity funds, String row) throws Exception {
		FundsTest.tap(funds, "bottomToolBar", "bottom_menu_setting");
		SystemActivity settings = Robolectric.buildActivity(SystemActivity.class, shadowOf(funds).getNextStartedActivity())
				.setup().get();
		// The trade password row must be visible on the settings screen before either row is
		// clicked.
		assertEquals(View.VISIBLE, settings.findViewById(ResourceUtil.getResourceId(settings.resources, "Password", "id")).getVisibility());
		LoginTest.click(settings, row);
		return Robolectric.buildActivity(PassActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	private static void change(PassActivity pass, String old, String fresh, String confirm) throws Exception {
		LoginTest.type(pass, "OldPassText", old);
		LoginTest.type(pass, "NewPwdText", fresh);
		LoginTest.type(pass, "ConfirmPwdText", confirm);
		ShadowToast.reset();
		LoginTest.click(pass, "ButtonOk");
		// Every outcome, whether a refusal or Done, ends in a toast, so waiting for any toast is
		// enough.
		assertTrue(Stands.await(() -> ShadowToast.getLatestToast() != null));
	}

	@Test
	public void theLoginPasswordChangesAndOnlyTheNewOneLogsIn() throws Exception {
		PassActivity pass = openChange("LoginPassword");
		change(pass, "abc12345", "xyz98765", "xyz98765");
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertTrue(pass.isFinishing());
		// Logging out ends the current session, so both of the next logins start from the login
		// screen.
		TradeService.dataService.logout();
		assertEquals(null, LoginTest.login("10001", "abc12345"));
		assertEquals(FundsActivity.class.getName(), LoginTest.login("10001", "xyz98765").getComponent().getClassName());
	}

	@Test
	public void theTradePasswordChangesAndAWrongOldOneIsRefused() throws Exception {
		PassActivity pass = openChange("Password");
		change(pass, "111111", "abc12345", "abc12345");
		// A wrong old password is refused, and the second change on the same screen must still
		// succeed.
		assertEquals("Wrong old password", ShadowToast.getTextOfLatestToast());
		change(pass, "123456", "trade2024", "trade2024");
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		// The account's password() still returns the login password, so a trade password change
		// leaves it untouched.
		assertEquals("abc12345", stands.trade.account("10001").password());
	}

	@Test
	public void theNextOrderAfterATradePasswordChangeAsksForTheNewOne() throws Exception {
		FundsActivity funds = FundsTest.openFunds();
		FundsTest.tap(funds, "bottomToolBar", "bottom_menu_order");
		BuyOrSaleActivity order = Robolectric.buildActivity(BuyOrSaleActivity.class, shadowOf(funds).getNextStartedActivity()).setup().get();
		OrderEntryTest.lookUp(order, "700");
		OrderEntryTest.click(order, "buyButton");
		OrderEntryTest.confirm(order);
		assertEquals("1", order.orderResult);
		// The trade password is changed from the same funds screen while the order screen stays
		// open.
		change(openChange(funds, "Password"), "123456", "trade2024", "trade2024");
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		// orderResult is cleared so that confirm waits for the reply to this second order and not
		// the first.
		order.orderResult = null;
		OrderEntryTest.click(order, "buyButton");
		// This time the prompt must take the new trade password for the buy to go through.
		OrderEntryTest.confirm(order, "trade2024");
		assertEquals("1", order.orderResult);
	}

	@Test
	public void eachInputIsChecked() throws Exception {
		PassActivity pass = openChange("LoginPassword");
		change(pass, "", "xyz98765", "xyz98765");
		assertEquals("Enter the old password", ShadowToast.getTextOfLatestToast());
		// A six-character password is too short, and the next case fails for having no digit. Both
		// give the same message.
		change(pass, "abc12345", "short1", "short1");
		assertEquals("The new password must be 8 to 12 letters and digits, with at least one of each", ShadowToast.getTextOfLatestToast());
		change(pass, "abc12345", "lettersonly", "lettersonly");
		assertEquals("The new password must be 8 to 12 letters and digits, with at least one of each", ShadowToast.getTextOfLatestToast());
		// The last case differs only in the confirmation, which must match the new password.
		change(pass, "abc12345", "xyz98765", "xyz98766");
		assertEquals("The two new passwords differ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFirstLoginChangesThePasswordThenGoesOnOrCancelsHome() throws Exception {
		Intent forced = LoginTest.login("10002", "new00001");
		PassActivity pass = Robolectric.buildActivity(PassActivity.class, forced).setup().get();
		LoginTest.click(pass, "ButtonCancel");
		assertEquals(MainActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
		// The screen is rebuilt from the same forced intent so that the change can also be tried
		// after the Cancel.
		pass = Robolectric.buildActivity(PassActivity.class, forced).setup().get();
		change(pass, "new00001", "mine2025", "mine2025");
		assertEquals(FundsActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
		// Once the forced change is done, the account no longer counts as a first login.
		assertEquals(false, stands.trade.account("10002").firstLogin());
	}
}
