package com.fennoto.ind.trade;

import com.fennoto.common.market.service.DataService;
import com.fennoto.ind.trade.service.TradeService;

import org.robolectric.shadows.ShadowLooper;

import stubs.QuoteServer;
import stubs.TradeServer;

/**
 * Starts the two stand-ins from stubs/ for one test and stops them after; and waits for the app's
 * worker threads while running the main looper.
 */
public final class Stands {
	public final QuoteServer quotes;
	public final TradeServer trade;

	public Stands() throws Exception {
		TradeService.dataService = null;
		quotes = new QuoteServer("stubs/data/market.json");
		quotes.start();
		trade = new TradeServer("stubs/data/trade.json", quotes);
		trade.start();
	}

	public void stop() throws Exception {
		if (TradeService.dataService != null) {
			TradeService.dataService.logout();
		}
		trade.stop();
		quotes.stop();
		// connections the servers closed report it on their own threads; let them before the next test
		Thread.sleep(300);
		TradeService.dataService = null;
	}

	/** Runs the main looper until condition holds, for at most ten seconds. */
	public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
