/*
 * Base activity for the trading screens. It passes each network status change to a
 * NetStatusHandler as a message code and gives empty defaults for the refresh and trade-message
 * callbacks.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.ind.trade.rsaservice.NetStatusListener;
import com.fennoto.ind.trade.rsaservice.Refreshable;

public class TradeBaseActivity extends BaseActivity implements Refreshable, NetStatusListener {

	/**
	 * Refers to this activity from onCreate until onDestroy, when it is set to null.
	 */
	Refreshable self;

	/**
	 * Maps a market description to a one-letter code: "HKG" gives "E", "USA" gives "N", "CNY"
	 * gives "B", and anything else gives "". A null argument throws.
	 */
	public static String marketCode(String marketDesc){
		if (marketDesc.equals("HKG")) {
			return "E";
		} else if (marketDesc.equals("USA")) {
			return "N";
		} else if (marketDesc.equals("CNY")) {
			return "B";
		} else {
			return "";
		}
	}

	@Override
	public void onRefresh() {
	}

	public void onTradeMessage(String message) {

	}

	private Handler handler = new NetStatusHandler(this);
	@Override
	public final void onNetStatusChanged(int reason) {
		// The reason becomes the message's what code, so the handler deals with it on the thread
		// of the looper the handler was created with.
		handler.sendEmptyMessage(reason);

	}

	@Override
	public final void beginRequest() {
		super.beginRequest();
	}

	@Override
	public final void endRequest() {
		super.endRequest();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		self = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		self = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


}
