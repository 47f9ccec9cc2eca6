/*
 * Plain data for one order with every value kept as text; stockName is the one field not taken
 * from the record.
 */
package com.fennoto.ind.trade.entity;

import java.io.Serializable;

/**
 * One order from an LOI record.
 */
public final class OrderRecord implements Serializable {
    public String orderId;
    public String accountId;
    public String date;
    public String time;
    public String exchange;
    public String stockCode;
    public String orderType;
    /** "1" buy, "2" sell. */
    public String side;
    public String orderPrice;
    public String hkeCode;
    public String filledQuantity;
    public String availableQty;
    public String pendingQuantity;
    /**
     * quantity and the filled, pending and available counts are separate text fields, and nothing
     * here keeps them consistent with one another.
     */
    public String quantity;
    public String status;
    public String holdType;
    /** Looked up by the screens. */
    public String stockName;
    public String avgPrice;
    public String lastUpdateTime;
    public String remark;
}
