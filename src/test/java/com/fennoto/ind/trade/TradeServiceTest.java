/*
 * Robolectric tests that drive TradeService.getInstance(0) over loopback against the trade server
 * the Stands rule starts for each test, checking what comes back against the server's seeded
 * accounts. Most tests log in through login, which clears the static TradeService.dataService
 * first so that a fresh server session is opened. The login fills TradeGlobals fields such as
 * accountNo, which later calls pass back. Order changes reach the app as server pushes about 200
 * ms after the answer, so order tests poll through awaitOrder. A few tests feed frames to an
 * RSADataServiceImpl built directly, or exercise DataUtil and ProtocolMessage alone.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.AccountInfo;
import com.fennoto.ind.trade.entity.HistoryOrderList;
import com.fennoto.ind.trade.entity.HoldingStockItem;
import com.fennoto.ind.trade.entity.OrderRecord;
import com.fennoto.ind.trade.entity.PendingOrderList;
import com.fennoto.ind.trade.entity.QueryOrderList;
import com.fennoto.ind.trade.entity.SearchOrderList;
import com.fennoto.ind.trade.entity.StockOrder;
import com.fennoto.ind.trade.entity.StockRecord;
import com.fennoto.ind.trade.entity.TodayOrderList;
import com.fennoto.ind.trade.entity.TradeRecord;
import com.fennoto.ind.trade.rsaservice.CryptoUtil;
import com.fennoto.ind.trade.rsaservice.DataUtil;
import com.fennoto.ind.trade.rsaservice.ProtocolMessage;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.ind.trade.rsaservice.ResponsePacket;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;
import com.fennoto.pub.InitInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** The trade protocol through TradeService.getInstance(0), against the trade stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeServiceTest {
	@Rule
	public final Stands stands = new Stands();

	@Before
	public void setUp() throws Exception {
		// JUnit 4 runs the Stands rule around this method, so both servers are already listening
		// when broker and server settings are loaded.
		ResourceUtil.init(RuntimeEnvironment.getApplication().getResources());
		DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
		new InitInfo().initBroker(database, ResourceUtil.resources);
		new InitInfo().loadServers(database, ResourceUtil.resources);
	}

	/**
	 * Clears the static before getInstance(0), so a second call opens a second server session, as
	 * aSecondLoginEndsTheFirstSession needs; fails the test unless the code is "1".
	 */
	private static TradeService login(String user, String password) {
		TradeService.dataService = null;
		TradeService service = TradeService.getInstance(0);
		assertEquals("1", service.login(user, password, "").code);
		return service;
	}

	@Test
	public void loginOkFirstLoginAndWrongPassword() {
		TradeService service = TradeService.getInstance(0);
		// The server answers a wrong password with its error -1, which the app reports as -201, in
		// the -2xx pattern errorCodeChange shows.
		assertEquals("-201", service.login("10001", "wrong", "").code);
		// The server sends 0 in its status frame and withholds the 31010 frame for an account
		// still flagged as first login, so 10002 comes back "0".
		assertEquals("0", login2("10002", "new00001"));
		assertEquals("1", service.login("10001", "abc12345", "").code);
		// These come from the server's login records: the account number as the CB record's name,
		// UN in the T record, and OTA holding the account's permissions.
		assertEquals("A10001", TradeGlobals.accountNo);
		assertEquals("Chan Tai Man", TradeGlobals.userName);
		assertEquals("LESAO", TradeGlobals.buyOrderTypes);
	}

	/**
	 * Unlike login, returns the raw code and logs out and clears the static again, so the next
	 * login in the same test starts from nothing.
	 */
	private static String login2(String user, String password) {
		TradeService.dataService = null;
		String code = TradeService.getInstance(0).login(user, password, "").code;
		TradeService.dataService.logout();
		TradeService.dataService = null;
		return code;
	}

	@Test
	public void fundsAndHoldingsValuedAtQuotes() {
		TradeService service = login("10001", "abc12345");
		AccountInfo funds = service.getFundsInfo(TradeGlobals.accountNo, 1);
		assertEquals("1", funds.code);
		// PP is HKD cash minus the cash held by open buys; with no order open it equals the HKD
		// cash.
		assertEquals(500000.0, Double.parseDouble(funds.purchasingPower), 0.001);
		// as the funds screen asks: the holdings fetched with the funds, valued anew
		SearchOrderList holdings = service.getStockInfo(TradeGlobals.accountNo, 0);
		assertEquals("1", holdings.code);
		HoldingStockItem tencent = (HoldingStockItem) holdings.items.get(0);
		assertEquals("00700", tencent.stockCode);
		// 1,000 shares, the quantity sellMax reports below, at the last price 320 give 320,000; a
		// gain of 20,000 means an average cost of 300 a share.
		assertEquals(320000.0, Double.parseDouble(tencent.marketValue), 0.001);
		assertEquals(20000.0, Double.parseDouble(tencent.floatingPL), 0.001);
		holdings = ((RSADataServiceImpl) service).getTradeStockInfo(holdings);
		// The SRI holding record has no name field, so names are only filled in by this second
		// step.
		assertEquals("Harbour Tech", ((HoldingStockItem) holdings.items.get(0)).stockName);
		assertEquals(2, TradeGlobals.currencyRates.size());
	}

	@Test
	public void placeModifyAndCancelOrders() throws Exception {
		TradeService service = login("10001", "abc12345");
		TradeGlobals.tradePassword = "123456";
		// Orders below are sent as handleOrder(id, action, side, code, price, type, quantity, "0",
		// exchange). The server reads action 1 as new, 2 as change and 3 as cancel, and side 1 as
		// buy.
		service.getOrderList(TradeGlobals.accountNo, 1);
		// a buy below the market waits
		assertEquals("1", service.handleOrder("", "1", "1", "00700", "310", "L", "200", "0", "HKG"));
		// 310 is below the last price of 320, so the server holds 310 × 200 = 62,000 of cash and
		// leaves the order open with status 0.
		OrderRecord waiting = awaitOrder(service, "0");
		// The server sends the price as a double's text, hence "310.0".
		assertEquals("310.0", waiting.orderPrice);
		assertEquals("1", service.getTodayOsOrder(TradeGlobals.accountNo, 0).items.size() + "");
		// raising its price to the market fills it
		assertEquals("1", service.handleOrder(waiting.orderId, "2", "1", "00700", "320", "L", "200", "0", "HKG"));
		// The change releases the 62,000 and reserves 320 × 200 = 64,000. The limit now reaches
		// the last price, so the order fills at once and its status becomes 3.
		assertEquals("200", awaitOrder(service, "3").filledQuantity);
		// 1,000 seeded shares plus the 200 bought.
		assertEquals(1200, stands.trade.account("10001").holding("00700").qty);
		// a sell above the market waits, and is cancelled
		assertEquals("1", service.handleOrder("", "1", "2", "00005", "70", "L", "400", "0", "HKG"));
		// The sell reserves the 400 shares, and a sell only fills once its limit is at or below
		// the last price, so it waits.
		OrderRecord sell = awaitOrder(service, "0");
		// Cancelling gives the 400 shares back and marks the order 4 without a fill.
		assertEquals("1", service.handleOrder(sell.orderId, "3", "2", "00005", "70", "L", "400", "0", "HKG"));
		assertEquals("4", awaitOrder(service, "4").status);
		// Neither order is open now: the buy filled and the sell is cancelled.
		assertEquals(0, service.getTodayOsOrder(TradeGlobals.accountNo, 1).items.size());
	}

	@Test
	public void ordersAreRefusedByTheServersRules() {
		TradeService service = login("10001", "abc12345");
		TradeGlobals.tradePassword = "000000";
		// The trade password is checked before anything else, giving -5, shown as -205.
		assertEquals("-205", service.handleOrder("", "1", "1", "00700", "320", "L", "100", "0", "HKG"));
		TradeGlobals.tradePassword = "123456";
		// 100,000 × 320 = 32,000,000 is more than the 500,000 available, so the cash check refuses
		// it with -3, shown as -203.
		assertEquals("-203", service.handleOrder("", "1", "1", "00700", "320", "L", "100000", "0", "HKG"));
		// There is no 00388 holding to sell (sellMax below gives 0), so the share check gives -4,
		// shown as -204.
		assertEquals("-204", service.handleOrder("", "1", "2", "00388", "280", "L", "100", "0", "HKG"));
	}

	/** The newest of today's orders, once the server's push has given it status. */
	private static OrderRecord awaitOrder(TradeService service, String status) throws InterruptedException {
		// Polls 100 times 50 ms apart, about five seconds, taking item 0 as the newest; on timeout
		// it throws rather than returning null.
		for (int i = 0; i < 100; i++) {
			TodayOrderList today = service.getOrderList(TradeGlobals.accountNo, 0);
			OrderRecord newest = today.items.isEmpty() ? null : (OrderRecord) today.items.get(0);
			if (newest != null && status.equals(newest.status)) {
				return newest;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no order pushed with status " + status);
	}

	@Test
	public void historyByDatesAndMovements() {
		TradeService service = login("10001", "abc12345");
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Calendar from = Calendar.getInstance();
		// The server compares yyyyMMdd strings, which sort in date order, against this seven-day
		// window ending today.
		from.add(Calendar.DATE, -7);
		String today = format.format(Calendar.getInstance().getTime());
		TodayOrderList orders = service.getOrderHistory(TradeGlobals.accountNo, format.format(from.getTime()), today, 1);
		assertEquals(1, orders.items.size());
		assertEquals("00388", ((OrderRecord) orders.items.get(0)).stockCode);
		// Widened by 60 more days, to 67 in all, because the trade list holds only orders with a
		// fill in range.
		from.add(Calendar.DATE, -60);
		QueryOrderList trades = service.getTradeHistory(TradeGlobals.accountNo, format.format(from.getTime()), today, 1);
		assertEquals(2, trades.items.size());
		PendingOrderList cash = service.getCashList(TradeGlobals.accountNo, 1);
		// The server sends amounts as a double's text, and money paid out, such as a buy's cost,
		// is negative.
		assertEquals("-20000.0", ((StockOrder) cash.items.get(1)).amount);
		// a trade's detail seen first leaves the stock movements still to be fetched
		assertEquals("1", service.getTradeDetailList(((TradeRecord) trades.items.get(0)).orderId).code);
		// The detail request is answered with the order's fill record, if it has one, then an end
		// record; only after that is the stock movement table asked for.
		HistoryOrderList stock = service.getStockRecordList(TradeGlobals.accountNo, 0);
		// Quantities are sent as an int's text, so "1000" has no decimal part, unlike cash
		// amounts.
		assertEquals("1000", ((StockRecord) stock.items.get(0)).quantity);
		assertEquals("00700", ((StockRecord) stock.items.get(0)).stockCode);
	}

	@Test
	public void passwordChangeChecksTheOldOne() {
		TradeService service = login("10001", "abc12345");
		// With 0 the login password is changed. A wrong old password gives -7, shown as -207.
		assertEquals("-207", service.modPass("nope", "xyz98765", 0));
		// This also clears the server's first-login flag for the account.
		assertEquals("1", service.modPass("abc12345", "xyz98765", 0));
		// With 1 the trade password is changed instead, checked against "123456".
		assertEquals("1", service.modPass("123456", "654321", 1));
		TradeService.dataService = null;
		// A fresh service with the old password is now refused.
		assertEquals("-201", TradeService.getInstance(0).login("10001", "abc12345", "").code);
		login("10001", "xyz98765");
	}

	@Test
	public void aSecondLoginEndsTheFirstSession() {
		TradeService first = login("10001", "abc12345");
		byte[] firstKey = CryptoUtil.rsaKey;
		// The second session marks the first one replaced. The first session's next request gets
		// error -2, shown as -202, and then its connection is closed.
		login("10001", "abc12345");
		assertEquals("-202", first.getCashList(TradeGlobals.accountNo, 1).code);
		// each handshake offers a key of its own
		assertFalse(Arrays.equals(firstKey, CryptoUtil.rsaKey));
	}

	@Test
	public void aFillPushedWhileQuotesAreDownIsStillListed() throws Exception {
		TradeService service = login("10001", "abc12345");
		TradeGlobals.tradePassword = "123456";
		service.getOrderList(TradeGlobals.accountNo, 1);
		// Stopping closes only the HTTP side. The trade server reads prices from the QuoteServer
		// object itself, so the buy at 320 still fills at once.
		stands.quotes.stop();
		assertEquals("1", service.handleOrder("", "1", "1", "00700", "320", "L", "100", "0", "HKG"));
		// the fill's push waits out its five-second quote lookup, and is still listed
		assertTrue(Stands.await(() -> service.getOrderList(TradeGlobals.accountNo, 0).items.size() == 1));
		// Status 3: the fill.
		assertEquals("3", ((OrderRecord) service.getOrderList(TradeGlobals.accountNo, 0).items.get(0)).status);
		// Lets the app's worker threads finish before the next request, running the main looper
		// meanwhile.
		assertTrue(Stands.await(() -> !Stands.busy(false)));
		assertEquals("1", service.getCashList(TradeGlobals.accountNo, 1).code);
	}

	@Test
	public void plainPacketsAndPushedHoldingsAreRead() {
		// Built without login or connection; packets go straight into receiveResponse.
		RSADataServiceImpl service = new RSADataServiceImpl(0);
		// a mainland holding pushed twice stays one holding, under its six-digit code
		ProtocolMessage holding = new ProtocolMessage("SRI", null);
		holding.addProperty("SC", "CN;MAMK;00519");
		holding.addProperty("EX", "CNY");
		holding.addProperty("CCY", "CNY");
		holding.addProperty("QTY", "100");
		// Each frame is a 2-byte type ahead of the body; 31200 is the type the trade server pushes
		// records under.
		service.receiveResponse(frame(31200, holding.toBytes()));
		service.receiveResponse(frame(31200, holding.toBytes()));
		SearchOrderList holdings = service.getStockInfo("A1", 1);
		assertEquals(1, holdings.items.size());
		assertEquals("600519", ((HoldingStockItem) holdings.items.get(0)).stockCode);
		// a plain error packet is dropped, and an empty table still prints
		service.receiveResponse(frame(31003, new byte[8]));
		assertTrue(new ResponsePacket().toString().endsWith("vals:"));
	}

	/**
	 * The type in 2 bytes, then the body, with no length field in front.
	 */
	private static byte[] frame(int type, byte[] body) {
		byte[] frame = new byte[body.length + 2];
		NumberUtil.copyInto(NumberUtil.toBytes(type, 2), frame, 0);
		NumberUtil.copyInto(body, frame, 2);
		return frame;
	}

	@Test
	public void feesFollowTheCommissionTermsAndTheSide() {
		// The login brings the commission terms CR, MC and TF in the server's T record, which the
		// fee calculation uses.
		RSADataServiceImpl service = (RSADataServiceImpl) login("10001", "abc12345");
		// 100,000 bought: 0.25% commission 250, levy 8, CCASS 2, transfer 5
		assertEquals(265.0, service.CalcBuyOrder_Fee(null, 100000, true), 1e-6);
		// sold: stamp duty 100 more
		assertEquals(365.0, service.CalcBuyOrder_Fee(null, 100000, false), 1e-6);
		// a small trade pays the minimum commission and the CCASS floor
		assertEquals(107.08, service.CalcBuyOrder_Fee(null, 1000, true), 1e-6);
		// A zero amount pays nothing; no minimum applies.
		assertEquals(0.0, service.CalcBuyOrder_Fee(null, 0, true), 1e-6);
	}

	@Test
	public void maxBuyCountsFeesAndMaxSellCountsHoldings() {
		RSADataServiceImpl service = (RSADataServiceImpl) login("10001", "abc12345");
		// Fetched first so that buyMax works from the 500,000 purchasing power.
		service.getFundsInfo(TradeGlobals.accountNo, 1);
		// 500,000 at 320 is 1,562 shares; whole lots of 100 with fees: 1,500
		assertEquals("1500.0", service.buyMax(TradeGlobals.accountNo, "00700", "320", true, "HKG").maxQuantity);
		assertEquals("0", service.buyMax(TradeGlobals.accountNo, "09999", "10", true, "HKG").maxQuantity);
		// All 1,000 seeded 00700 shares are free, since no order holds any.
		assertEquals("1000", service.sellMax(TradeGlobals.accountNo, "00700", "HKG").sellableQuantity);
		assertEquals("0", service.sellMax(TradeGlobals.accountNo, "00388", "HKG").sellableQuantity);
	}

	@Test
	public void errorCodesMapOntoTheAppsCodes() {
		// Small server codes map into the -2xx range, -64 passes unchanged, and null gives -1.
		assertEquals("-203", DataUtil.errorCodeChange("-3"));
		assertEquals("-210", DataUtil.errorCodeChange("-10"));
		assertEquals("-64", DataUtil.errorCodeChange("-64"));
		assertEquals("-1", DataUtil.errorCodeChange(null));
	}

	@Test
	public void protocolMessageRoundTrip() {
		ProtocolMessage message = new ProtocolMessage("RRI", "A1");
		message.addProperty("FD", "20240101");
		message.addProperty("UN", "陳大文");
		// An int value comes back as its text.
		message.addProperty("TY", 0);
		ProtocolMessage back = new ProtocolMessage().parse(message.toBytes());
		assertEquals("RRI", back.getType());
		assertEquals("A1", back.getName());
		assertEquals("20240101", back.getValue("FD"));
		assertEquals("0", back.getValue("TY"));
		assertEquals("", back.getValue("missing"));
		// Four zero bytes give null rather than an exception.
		assertTrue(new ProtocolMessage().parse(new byte[4]) == null);
	}
}
