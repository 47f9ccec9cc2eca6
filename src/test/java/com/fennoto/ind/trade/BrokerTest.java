/*
 * Drives the trade login's broker spinner, the market broker's own login page and the server list
 * reload; openMarketLogin does the shared setup and checks each step as it goes.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Spinner;

import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.ResourceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The trade login's brokers and servers, and the market's own login page for a broker. */
@RunWith(RobolectricTestRunner.class)
public class BrokerTest {
	@Rule
	public final Stands stands = new Stands();

	/** Chooses the market broker on the trade login, which opens the market's login page. */
	private com.fennoto.common.market.LoginActivity openMarketLogin() {
		LoginActivity login = LoginTest.openLogin();
		Spinner brokers = (Spinner) login.findViewById(ResourceUtil.getResourceId(login.resources, "brokerList", "id"));
		// Position 1 picks the second broker; idling the main looper runs the posted selection
		// callback.
		brokers.setSelection(1);
		ShadowLooper.idleMainLooper();
		// The choice must be stored in the table InitInfo reads at start-up.
		Cursor stored = new DatabaseHelper(login).query("select brokercode from trade_brokers_selection");
		assertTrue(stored.moveToFirst());
		assertEquals("MKTL", stored.getString(0));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(com.fennoto.common.market.LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Drains every further started activity, so only next is used.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the spinner may report the same choice twice
		}
		// Builds the market login from the same intent the trade login started.
		return Robolectric.buildActivity(com.fennoto.common.market.LoginActivity.class, next).setup().get();
	}

	@Test
	public void theMarketLoginPageLogsInToTheFundsScreen() throws Exception {
		// Logging in on the market page must lead straight to FundsActivity.
		com.fennoto.common.market.LoginActivity market = openMarketLogin();
		LoginTest.type(market, "LoginIdText", "10001");
		LoginTest.type(market, "LoginPwdText", "abc12345");
		LoginTest.click(market, "LoginOk");
		assertTrue(Stands.await(() -> shadowOf(market).peekNextStartedActivity() != null));
		assertEquals(FundsActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
		// The typed id 10001 is expected back as "IND.10001" in userName.
		assertEquals("IND.10001", market.userName);
	}

	@Test
	public void theMarketLoginPageReportsAWrongPassword() throws Exception {
		com.fennoto.common.market.LoginActivity market = openMarketLogin();
		LoginTest.type(market, "LoginIdText", "10001");
		LoginTest.type(market, "LoginPwdText", "nope");
		ShadowToast.reset();
		LoginTest.click(market, "LoginOk");
		assertTrue(Stands.await(() -> ShadowToast.getLatestToast() != null));
		// The refusal text is expected as a toast.
		assertEquals("Wrong user id or password", ShadowToast.getTextOfLatestToast());
		// loginState stays 0 after a refused login.
		assertEquals(0, market.loginState);
	}

	@Test
	public void theServerListIsReloadedOnRequest() {
		LoginActivity login = LoginTest.openLogin();
		LoginTest.click(login, "RefreshServer");
		// Confirms the reload dialog, then idles the looper so the result toast and the spinner
		// update run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("更新服务器成功!", ShadowToast.getTextOfLatestToast());
		Spinner servers = (Spinner) login.findViewById(ResourceUtil.getResourceId(login.resources, "ServerList", "id"));
		// After the reload the selected server is expected by its name.
		assertEquals("Local trade server", servers.getSelectedItem().toString());
	}
}
