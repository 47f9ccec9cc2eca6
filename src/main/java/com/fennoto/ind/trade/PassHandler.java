/*
 * Turns the password change's result, left in activity.resultPass before a message arrives, into
 * what the user sees, on the handler's thread; on success it also updates the session's password
 * and login state in TradeGlobals.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeGlobals;

/**
 * Shows the password change's result. After a forced change the user goes on to the funds
 * screen; otherwise a change closes the screen, and a refusal keeps it with the server's message.
 */
final class PassHandler extends Handler {
	private final PassActivity activity;

	PassHandler(PassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Closed first, so the dialog goes away on the refusal path and the success path alike.
		this.activity.progressDialog.dismiss();
		// Only "1" counts as success; any other value, null included, goes to TradeTextResolver
		// and the screen stays open.
		if (!"1".equals(this.activity.resultPass)) {
			TradeTextResolver.showTradeMessage(this.activity, this.activity.resultPass);
			return;
		}
		Toast.makeText(this.activity, ResourceUtil.getResourceId(this.activity.resources, "trade_handle_success", "string"),
				Toast.LENGTH_SHORT).show();
		this.activity.clearInputs();
		if (this.activity.passwordType == 1) {
			// the next order asks for the new trade password
			TradeGlobals.tradePassword = null;
		}
		if (this.activity.forceToQuit) {
			TradeGlobals.loginStatus = "1";
			this.activity.startActivity(new Intent(this.activity, FundsActivity.class));
			this.activity.finish();
		} else {
			this.activity.goBack(false);
		}
	}
}
