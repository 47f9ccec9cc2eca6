/*
 * Login screen. onCreate wires the id and password fields and the OK button, then creates a
 * MarketTradeLoginImpl with this activity and a main-thread Handler. A click with both fields
 * filled runs doLogin on a new thread, and loginState stops a second attempt from starting
 * meanwhile. Handler message 0 passes control back to the login handler's onLoginResult; any other
 * message dismisses the progress dialog and opens FundsActivity. run sends that second message
 * once loginStep is 1 and resets loginState.
 */
package com.fennoto.common.market;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.fennoto.common.market.service.LoginHandler;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.FundsActivity;
import com.fennoto.ind.trade.service.MarketTradeLoginImpl;

/**
 * The market's own login page, for a broker whose trading it hands to a LoginHandler. A login
 * that succeeds moves on (loginStep 1) to the funds screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Runnable {

	public ProgressDialog progressDialog;
	/**
	 * 1 while an attempt is running; only run resets it to 0, and only when loginStep is 1.
	 */
	public int loginState;
	public int loginStep;
	public String userName;
	public String userPass;
	public int modifyType;

	private EditText userIdField;
	private EditText passwordField;
	private LoginHandler loginHandler;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the dialog and start activities.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				loginHandler.onLoginResult();
			} else {
				progressDialog.dismiss();
				startActivity(new Intent(LoginActivity.this, FundsActivity.class));
				// Finishing means Back from the funds screen does not return to this login page.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(resources, "market_login", "layout"));
		userIdField = (EditText) findViewById(ResourceUtil.getResourceId(resources, "LoginIdText", "id"));
		passwordField = (EditText) findViewById(ResourceUtil.getResourceId(resources, "LoginPwdText", "id"));
		findViewById(ResourceUtil.getResourceId(resources, "LoginOk", "id")).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(resources.getString(ResourceUtil.getResourceId(resources, "progress_msg", "string")));
		loginHandler = new MarketTradeLoginImpl(this, 0, handler);
	}

	@Override
	public void onClick(View view) {
		final String userId = userIdField.getText().toString().trim();
		final String password = passwordField.getText().toString().trim();
		// Ignores the click while an attempt is running or when either field is empty after
		// trimming.
		if (loginState == 1 || "".equals(userId) || "".equals(password)) {
			return;
		}
		loginState = 1;
		loginStep = 0;
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				loginHandler.doLogin(userId, password);
			}
		}.start();
	}

	/** The step after a login the handler accepted. */
	@Override
	public void run() {
		// Any loginStep other than 1 does nothing here.
		if (loginStep == 1) {
			loginState = 0;
			handler.sendEmptyMessage(1);
		}
	}
}
