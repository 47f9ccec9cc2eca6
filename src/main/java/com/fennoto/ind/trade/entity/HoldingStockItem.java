/*
 * Plain data for one holding; quantities, prices and profit figures all stay text as received, and
 * nothing here computes them.
 */
package com.fennoto.ind.trade.entity;

import java.io.Serializable;

/**
 * One holding from an SRI record, valued at the quote price.
 */
public final class HoldingStockItem implements Serializable {
    /**
     * Serializable with no serialVersionUID, so the runtime derives one from the class shape;
     * adding or removing a field makes older serialized copies unreadable.
     */
    public String stockCode;
    public String exchange;
    public String currency;
    public String qty;
    public String qtyT1;
    public String qtyT2;
    public String qtyT2Avail;
    public String qtyOnHand;
    public String frozenQty;
    public String deliveredQty;
    public String totalQty;
    public String changeQty;
    public String avgPrice;
    public String prevClose;
    public String stockName;
    public String marketValue;
    public String floatingPL;
    public String plPercent;
    public String costAmount;
    public String todayProfitLoss;
    public String breakEvenPrice;
    public String todayBuyQuantity;
}
