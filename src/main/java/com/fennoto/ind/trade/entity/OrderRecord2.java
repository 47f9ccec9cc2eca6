package com.fennoto.ind.trade.entity;

/**
 * quantity defaults to 0 and the strings to null until set.
 */
public final class OrderRecord2 extends BaseResult {

    public int quantity;
    public String orderId;
    public String orderStatus;
}
