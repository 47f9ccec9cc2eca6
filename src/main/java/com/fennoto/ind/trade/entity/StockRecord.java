/*
 * Plain data for one stock movement; its quantity and its three dates all stay text, unparsed.
 */
package com.fennoto.ind.trade.entity;

import java.io.Serializable;

/**
 * One stock movement, from a row of the SM table.
 */
public final class StockRecord implements Serializable {
    public String exchange;
    public String stockCode;
    public String quantity;
    public String entryDate;
    public String tradeDate;
    public String valueDate;
    public String stockName;
}
