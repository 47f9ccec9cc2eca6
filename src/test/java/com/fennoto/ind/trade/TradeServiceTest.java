package com.fennoto.ind.trade;

import static org.junit.Assert.assertEquals;

import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.OrderRecord2;
import com.fennoto.ind.trade.service.TradeService;
import com.fennoto.pub.InitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeServiceTest {
	private Stands stands;

	@Before
	public void setUp() throws Exception {
		stands = new Stands();
		ResourceUtil.init(RuntimeEnvironment.getApplication().getResources());
		DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
		new InitInfo().initBroker(database, ResourceUtil.resources);
		new InitInfo().loadServers(database, ResourceUtil.resources);
	}

	@After
	public void tearDown() throws Exception {
		stands.stop();
	}

	@Test
	public void loginOkFirstLoginAndWrongPassword() {
		OrderRecord2 result = TradeService.getInstance(0).login("10001", "abc12345", "");
		assertEquals("1", result.code);
		assertEquals("IND.10001", result.orderId);
		TradeService.dataService = null;
		assertEquals("0", TradeService.getInstance(0).login("10002", "new00001", "").code);
		TradeService.dataService = null;
		assertEquals("-201", TradeService.getInstance(0).login("10001", "wrong", "").code);
	}
}
