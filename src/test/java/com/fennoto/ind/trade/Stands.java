/*
 * A JUnit rule that, before each test, clears the static TradeService.dataService, starts the
 * quote server and then the trade server built on it, and sets DataUtil.N to the trade server's
 * modulus. Teardown runs in a fixed order: wait for the app's workers while the servers still
 * answer, log out, stop the trade server before the quote server, wait for socket readers, then
 * clear dataService again. Every wait polls all thread stacks through busy.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.market.service.DataService;
import com.fennoto.ind.trade.rsaservice.DataUtil;
import com.fennoto.ind.trade.service.TradeService;

import java.util.Map;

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
		// Built only after quotes has started, because it takes the quote server both to read
		// prices and to be told when they change.
		trade = new TradeServer("stubs/data/trade.json", quotes);
		trade.start();
		// the app seals its handshake key under the trade server's public key
		DataUtil.N = TradeServer.MODULUS;
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (Exception e) {
			// Checked exceptions are wrapped here because ExternalResource.after declares none.
			throw new IllegalStateException(e);
		}
	}

	private void stop() throws Exception {
		// the screens' worker threads finish their requests while the servers still answer
		settle(false);
		// Null when the test never logged in.
		if (TradeService.dataService != null) {
			TradeService.dataService.logout();
		}
		trade.stop();
		quotes.stop();
		// connections the servers closed report it on their own threads; let them before the next test
		settle(true);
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

	/** Waits, at most 20 seconds, until no other thread runs the app's code (or reads its socket). */
	private static void settle(boolean readers) throws InterruptedException {
		// Gives up silently after 400 rounds, so teardown still carries on if a thread never
		// finishes.
		for (int i = 0; i < 400 && busy(readers); i++) {
			Thread.sleep(50);
		}
	}

	/** Whether another thread runs the app's code: a worker, or with readers also a socket reader. */
	static boolean busy(boolean readers) {
		// A thread other than the caller's counts as busy if any frame's class matches. With
		// readers, any com.fennoto. class matches. Without it, only com.fennoto.ind. classes whose
		// names do not end in SocketConnection match.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				if (thread.getKey() != Thread.currentThread() && (readers ? name.startsWith("com.fennoto.")
						: name.startsWith("com.fennoto.ind.") && !name.endsWith("SocketConnection"))) {
					return true;
				}
			}
		}
		return false;
	}
}
