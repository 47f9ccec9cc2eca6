package com.fennoto.ind.trade;

import com.fennoto.common.market.service.DataService;
import com.fennoto.ind.trade.service.TradeService;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import stubs.QuoteServer;
import stubs.TradeServer;

/**
 * Starts the two stand-ins from stubs/ for each test and stops them after; and waits for the
 * app's worker threads while running the main looper.
 */
public final class Stands extends ExternalResource {
	public QuoteServer quotes;
	public TradeServer trade;

	@Override
	protected void before() throws Exception {
		TradeService.dataService = null;
		quotes = new QuoteServer("stubs/data/market.json");
		quotes.start();
		trade = new TradeServer("stubs/data/trade.json", quotes);
		trade.start();
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void stop() throws Exception {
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
