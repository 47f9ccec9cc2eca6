/*
 * A BaseResult with string fields for a stock code and name, an amount, and order, trade, settle
 * and value dates, all null until set.
 */
package com.fennoto.ind.trade.entity;

public final class StockOrder extends BaseResult {
    public String orderDate;
    public String orderTime;
    public String stockCode;
    public String stockName;
    public String amount;
    public String settleDate;
    public String tradeDate;
    public String valueDate;
}
