/*
 * Plain data for one trade; every field is text except price.
 */
package com.fennoto.ind.trade.entity;

import java.io.Serializable;

/**
 * One trade from a THI record, or a fill seen in today's orders.
 */
public final class TradeRecord implements Serializable {
    public String orderId;
    public String accountId;
    public String date;
    public String time;
    public String exchange;
    public String stockCode;
    public String side;
    public String filledQuantity;
    public String orderPrice;
    /**
     * The only numeric field, usable in arithmetic as it stands, while orderPrice stays text.
     */
    public float price;
    public String stockName;
}
