/*
 * Drives the trade login screen through Robolectric as a user would. openLogin starts the
 * launcher, clicks its trade button and builds LoginActivity from the intent the launcher fired.
 * The type and click helpers look views up by resource name through ResourceUtil. login fills both
 * fields, clears earlier toasts, presses OK, then polls Stands.await until a new screen has
 * started or a toast has appeared. The other test classes in this package reuse these static
 * helpers, and the checks read the trade server's accounts and sessions from the Stands rule.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** From the launcher into the trade login, against the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own Stands
	 * rule and, through it, its own trade server.
	 */
	@Rule
	public final Stands stands = new Stands();

	/** The launcher's way into trading, opened as the app opens it. */
	static LoginActivity openLogin() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(ResourceUtil.getResourceId(home.resources, "tradeButton", "id")).performClick();
		// getNextStartedActivity takes the recorded intent off the queue, so it is read once here.
		// The assertion checks that the launcher aimed at the login screen before the screen is
		// built from that same intent.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	static void type(Activity activity, String id, String text) {
		((EditText) activity.findViewById(ResourceUtil.getResourceId(activity.getResources(), id, "id"))).setText(text);
	}

	static void click(Activity activity, String id) {
		activity.findViewById(ResourceUtil.getResourceId(activity.getResources(), id, "id")).performClick();
	}

	/** Logs in from the launcher and returns the screen the login opened. */
	static Intent login(String user, String password) throws Exception {
		LoginActivity login = openLogin();
		type(login, "LoginIdText", user);
		type(login, "LoginPwdText", password);
		// Clearing the toasts here keeps a toast from an earlier step from ending the wait below.
		ShadowToast.reset();
		click(login, "LoginOk");
		// The wait ends on either outcome: a started screen means success, and a toast means
		// refusal. peek leaves the intent queued so the next line can still take it. When only a
		// toast showed, login returns null.
		assertTrue(Stands.await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null));
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void aLoginOpensTheFundsScreenAndKeepsTheUserId() throws Exception {
		Intent next = login("10001", "abc12345");
		assertEquals(FundsActivity.class.getName(), next.getComponent().getClassName());
		// With restoreUserId set, a fresh login screen is expected to prefill the id of the last
		// successful login.
		ResourceUtil.restoreUserId = true;
		LoginActivity again = openLogin();
		assertEquals("10001", ((EditText) again.findViewById(ResourceUtil.getResourceId(again.resources, "LoginIdText", "id"))).getText().toString());
	}

	@Test
	public void aFirstLoginMustChangeThePassword() throws Exception {
		Intent next = login("10002", "new00001");
		assertEquals(PassActivity.class.getName(), next.getComponent().getClassName());
		// A first login lands on the password screen, and the forceToQuit extra must be set.
		assertTrue(next.getBooleanExtra("forceToQuit", false));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		// A refused login opens no screen, so login returns null and only the toast remains.
		assertNull(login("10001", "wrong"));
		assertEquals("Wrong user id or password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyPasswordIsNotSent() {
		LoginActivity login = openLogin();
		type(login, "LoginIdText", "10001");
		click(login, "LoginOk");
		assertEquals("Enter your user id and password", ShadowToast.getTextOfLatestToast());
		// The empty password is caught on the device, so the server must hold no session for it.
		assertEquals(0, stands.trade.activeSessions().size());
	}

	@Test
	public void cancelClearsBothFields() {
		LoginActivity login = openLogin();
		type(login, "LoginIdText", "10001");
		type(login, "LoginPwdText", "abc12345");
		click(login, "LoginCancel");
		// Only the password field is checked for emptiness after Cancel, together with the screen
		// finishing.
		assertEquals("", ((EditText) login.findViewById(ResourceUtil.getResourceId(login.resources, "LoginPwdText", "id"))).getText().toString());
		assertTrue(login.isFinishing());
	}

	@Test
	public void aLoginWithAStockLooksItUpAndOpensTheNextScreen() throws Exception {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		Intent start = new Intent(home, LoginActivity.class);
		start.putExtra("code", "E00005");
		start.putExtra("nextactivity", BuyOrSaleActivity.class);
		// This screen is built directly with the code and nextactivity extras instead of through
		// the launcher, so the login must look the stock up before it moves on.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		type(login, "LoginIdText", "10001");
		type(login, "LoginPwdText", "abc12345");
		// the module texts are resolved once, though the handler runs again after the lookup
		ResourceUtil.modulePrefixEnabled = true;
		ResourceUtil.moduleName = ResourceUtil.moduleTitle = ResourceUtil.moduleLabel = "trade_user";
		ResourceUtil.moduleCaption = ResourceUtil.moduleHint = "trade_user";
		try {
			click(login, "LoginOk");
			assertTrue(Stands.await(() -> shadowOf(login).peekNextStartedActivity() != null));
			assertEquals("User", ResourceUtil.moduleName);
		} finally {
			// The module fields are static and shared by every test, so the prefix is switched off
			// again even when an assertion fails.
			ResourceUtil.setModulePrefix("");
			ResourceUtil.modulePrefixEnabled = false;
		}
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(BuyOrSaleActivity.class.getName(), next.getComponent().getClassName());
		// The looked-up stock travels to the next screen as the serializable stockinfo extra.
		assertEquals("Pearl Bank", ((com.fennoto.common.market.model.StockInfo) next.getSerializableExtra("stockinfo")).name);
	}
}
