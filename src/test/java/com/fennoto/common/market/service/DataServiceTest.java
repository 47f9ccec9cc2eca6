/*
 * Checks name lookups in bulk, a single lookup delivered through a Handler, and pushed price
 * changes for a subscribed code; delivered collects what each handler message finds, and
 * Stands.await waits for it.
 */
package com.fennoto.common.market.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennoto.common.market.model.PriceInfo;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockQuote;
import com.fennoto.ind.trade.Stands;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The quote service against the quote stand-in, polled and through a handler. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
	@Rule
	public final Stands stands = new Stands();
	private final List<Object> delivered = new ArrayList<Object>();
	/**
	 * Records DataService's model at the moment each message is handled, not anything carried in
	 * the message; JUnit makes a new test instance per test, so delivered starts empty each time.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			delivered.add(DataService.getInstance(0).model);
		}
	};

	@Before
	public void setUp() throws Exception {
		// ResourceUtil must be initialized before any service reads its resources.
		ResourceUtil.init(RuntimeEnvironment.getApplication().getResources());
	}

	@Test
	public void namesOfManyCodesComeBackInOrder() {
		String[] codes = new String[120];
		String[] expected = new String[120];
		for (int i = 0; i < codes.length; i++) {
			// Cycles three cases: i=0 gives E00005, i=1 B600000, and i=2 E05002 with an empty
			// expected name; 120 codes check that the order holds across a long batch.
			codes[i] = i % 3 == 0 ? "E00005" : i % 3 == 1 ? "B600000" : "E0" + (5000 + i);
			expected[i] = i % 3 == 0 ? "Pearl Bank" : i % 3 == 1 ? "Pudong Bank" : "";
		}
		assertArrayEquals(expected, new RSADataServiceImpl(0).getStockNames(codes));
	}

	@Test
	public void aLookupIsDeliveredToTheHandler() throws Exception {
		DataService service = DataService.getInstance(0);
		// DataService is one instance shared across tests, so each test sets its own handler
		// before making a request.
		service.setHandler(handler);
		StockInfo request = new StockInfo();
		request.code = "E00700";
		service.searchStockInfo(request);
		// The service runs on its own thread, so results reach the handler as messages on the main
		// looper, and await is needed before delivered is read.
		new Thread(service).start();
		assertTrue(Stands.await(() -> !delivered.isEmpty()));
		StockInfo info = (StockInfo) delivered.get(0);
		assertEquals(1, info.status);
		assertEquals("Harbour Tech", info.name);
		assertEquals(100, info.lotSize);
		assertEquals(320.2f, info.sellPrice, 1e-4);
	}

	@Test
	public void anUnknownCodeAnswersWithoutAName() throws Exception {
		DataService service = DataService.getInstance(0);
		service.setHandler(handler);
		StockInfo request = new StockInfo();
		request.code = "E09999";
		service.searchStockInfo(request);
		new Thread(service).start();
		assertTrue(Stands.await(() -> !delivered.isEmpty()));
		StockInfo info = (StockInfo) delivered.get(0);
		assertEquals(1, info.status);
		// An unknown code still answers, with status 1, its own code and an empty name.
		assertEquals("", info.name);
		assertEquals("E09999", info.code);
	}

	@Test
	public void aSubscribedCodeGetsItsPriceChanges() throws Exception {
		DataService service = DataService.getInstance(0);
		service.setHandler(handler);
		service.requestItemChannel("E00005", 1, 3);
		// Gives the subscription time to take effect before the price is set.
		Thread.sleep(300);
		stands.quotes.setPrice("E00005", 63.5);
		assertTrue(Stands.await(() -> !delivered.isEmpty()));
		PriceInfo pushed = (PriceInfo) delivered.get(0);
		assertEquals(63.5f, ((StockQuote) pushed.data).bid1, 1e-4);
		// The test expects ask1 to sit 0.05 above the bid of 63.5.
		assertEquals(63.55f, ((StockQuote) pushed.data).ask1, 1e-4);
		service.requestItemChannel("E00005", 0, 3);
	}
}
