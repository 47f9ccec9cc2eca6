package stubs;

/**
 * Runs both stand-ins on loopback until stopped: the quote server on 18301, the trade server
 * on 18300, with their data from stubs/data.
 */
public final class StubMain {
	public static void main(String[] args) throws Exception {
		QuoteServer quotes = new QuoteServer("stubs/data/market.json");
		quotes.start();
		new TradeServer("stubs/data/trade.json", quotes).start();
		Thread.currentThread().join();
	}
}
