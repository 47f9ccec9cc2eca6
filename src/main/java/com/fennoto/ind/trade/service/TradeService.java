/*
 * Gives the screens one abstract API to the trade server; getInstance lazily makes the single
 * RSADataServiceImpl, and the abstract methods are the operations it provides, from login and
 * orders through queries to logout.
 */
package com.fennoto.ind.trade.service;

import com.fennoto.ind.trade.entity.AccountInfo;
import com.fennoto.ind.trade.entity.CancelOrderList;
import com.fennoto.ind.trade.entity.EmptyOrderList;
import com.fennoto.ind.trade.entity.HistoryOrderList;
import com.fennoto.ind.trade.entity.OrderRecord2;
import com.fennoto.ind.trade.entity.OrderSummary;
import com.fennoto.ind.trade.entity.PendingOrderList;
import com.fennoto.ind.trade.entity.QueryOrderList;
import com.fennoto.ind.trade.entity.SearchOrderList;
import com.fennoto.ind.trade.entity.TodayOrderList;
import com.fennoto.ind.trade.rsaservice.ProtocolMessage;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;

/**
 * The trade service the screens talk to. One instance is kept for the chosen server; setting
 * dataService to null makes the next getInstance connect anew.
 */
public abstract class TradeService {

	/**
	 * Public and static, so any code can read or reset it; getInstance fills it only when it is
	 * null.
	 */
	public static TradeService dataService;

	/** Index of the server in ResourceUtil.serverList. */
	protected int index;

	protected TradeService(int index) {
		this.index = index;
	}

	/**
	 * Synchronized, so two threads can't both create an instance; index counts only on creation,
	 * so a later call with another index still gets the first server's service until dataService
	 * is set to null.
	 */
	public static synchronized TradeService getInstance(int index) {
		if (dataService == null) {
			dataService = new RSADataServiceImpl(index);
		}
		return dataService;
	}

	public abstract double CalcBuyOrder_Fee(ProtocolMessage feeinfo, double targetClosePrice, boolean isopen);

	public abstract OrderSummary buyMax(String account, String code, String price, boolean orderpartiensFirst,
			String exchange);

	public abstract OrderSummary sellMax(String account, String stockcode, String exchange);

	public abstract OrderRecord2 login(String userName, String password, String tradePassword);

	/**
	 * FundsTest expects "1" back for an accepted buy of 100 at 310 when TradeGlobals.tradePassword
	 * is set.
	 */
	public abstract String handleOrder(String accountId, String BuySell, String orderType, String stockCode,
			String price, String valid, String qty, String orderpartiensFirstTmp, String exchange);

	public abstract AccountInfo getFundsInfo(String accountId, int reQuest);

	public abstract SearchOrderList getStockInfo(String accountId, int reQuest);

	public abstract TodayOrderList getOrderList(String accountId, int reQuest);

	public abstract TodayOrderList getTodayOsOrder(String accountId, int reQuest);

	public abstract TodayOrderList getTradeList(String accountId, int reQuest);

	public abstract PendingOrderList getCashList(String account, int reQuest);

	public abstract HistoryOrderList getStockRecordList(String account, int reQuest);

	public abstract CancelOrderList getTradeDetailList(String orderid);

	/**
	 * The date strings and page number are passed on as given; no format is checked here.
	 */
	public abstract TodayOrderList getOrderHistory(String AccountId, String fromDate, String toDate, int pagenum);

	public abstract QueryOrderList getTradeHistory(String AccountId, String fromDate, String toDate, int pagenum);

	public abstract EmptyOrderList getAccountList();

	public abstract String modPass(String password, String npassword, int type);

	public abstract void logout();
}
