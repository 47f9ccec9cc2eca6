/*
 * Holds one balance row with no logic of its own; every amount stays text, so a screen that
 * computes with one must parse it and handle "N/A". FundsTest reads purchasingPower as "500000.0".
 */
package com.fennoto.ind.trade.entity;

/**
 * One currency's balances. The amounts are text as the server sends them, or "N/A".
 */
public final class AccountInfo extends BaseResult {
    public String accountId;
    public String currency;
    public String exchangeRate;
    public String availableBalance;
    public String purchasingPower;
    /** The value of the holdings. */
    public String marketValue;
    public String mortgageValue;
    public String creditLimit;
    public String cashOnHand;
    public String holdingValue;
    public String totalAssets;
    public String netAssets;
    public String marginEquity;
    public String holdMargin;
    public String tradingLimit;
    public String interestTotal;
    public String totalLiabilities;
    public String t1Balance;
}
