package com.fennoto.ind.trade.entity;

import java.io.Serializable;

/**
 * A serializable holder. All three fields are null until assigned.
 */
public final class OrderSummary implements Serializable {
    public String summaryStatus;
    public String accountId;
    public String summaryDate;
}
