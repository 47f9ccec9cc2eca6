package com.fennoto.ind.trade.entity;

/**
 * A login's result: its code, and the user name, password and modify type that the server
 * returns. modifyType defaults to 0 and the strings to null until set.
 */
public final class OrderRecord2 extends BaseResult {

    public int modifyType;
    public String userName;
    public String userPass;
}
