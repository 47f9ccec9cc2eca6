/*
 * Plain data for one fill with every field as text; nothing here parses, checks or fills any of
 * them.
 */
package com.fennoto.ind.trade.entity;

import java.io.Serializable;

/**
 * One fill of an order, from an LDI record.
 */
public final class StockOrderRecord implements Serializable {
    public String orderId;
    public String accountId;
    public String orderDate;
    public String time;
    public String exchange;
    public String stockCode;
    public String side;
    public String orderStatus;
    public String orderPrice;
    public String orderQuantity;
    public String filledQuantity;
    public String pendingQuantity;
    public String holdType;
    public String quotePrice;
    public String stockNameResolved;
    /**
     * amount and balance are separate text fields, and nothing here keeps one in step with the
     * other.
     */
    public String amount;
    public String balance;
}
