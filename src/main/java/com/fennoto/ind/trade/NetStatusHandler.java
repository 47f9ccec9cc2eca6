/*
 * Handler whose message code is a NetworkStatus value; only the disconnected and connect-failed
 * codes show a short toast, and every other status is ignored.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.rsaservice.NetworkStatus;

/**
 * Brings network status changes onto the screen's thread: a lost or failed connection is told
 * to the user.
 */
final class NetStatusHandler extends Handler {
	private final TradeBaseActivity activity;

	NetStatusHandler(TradeBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == NetworkStatus.STATUS_DISCONNECTED || msg.what == NetworkStatus.STATUS_CONNECTFAILED) {
			// The toast text is the net_close string, looked up through the activity's resources
			// and the current prefix.
			Toast.makeText(activity, ResourceUtil.getResourceId(activity.resources, "net_close", "string"),
					Toast.LENGTH_SHORT).show();
		}
	}
}
