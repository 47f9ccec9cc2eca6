package com.fennoto.ind.trade.entity;

import java.io.Serializable;

/**
 * The answer of buyMax and sellMax: its status ("1" when worked out), the largest quantity that
 * can be bought, and the quantity that can be sold. All three fields are null until assigned.
 */
public final class OrderSummary implements Serializable {
    public String summaryStatus;
    public String maxQuantity;
    public String sellableQuantity;
}
