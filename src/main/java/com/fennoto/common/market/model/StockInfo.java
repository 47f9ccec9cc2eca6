/*
 * Quote model for one stock, which DataService.searchStockInfo fills from the server's answer.
 */
package com.fennoto.common.market.model;

/**
 * One stock's static data and latest prices. An unknown code answers with an empty name.
 */
public class StockInfo extends DataModel {
	public String code;
	/**
	 * Starts empty rather than null, so the answer for an unknown code, a fresh StockInfo, reads
	 * as an empty name.
	 */
	public String name = "";
	public int lotSize;
	public int decimals;
	public int priceDigits;
	public float price;
	public float prevClose;
	public float nominalPrice;
	public float buyPrice;
	public float sellPrice;
	public float highPrice;
	public float lowPrice;
	public long volume;
	public double turnover;
	public int feeType;
	public int stockType;
	public int searchType;
	public int queryType;
	public int type;
	public int flag;

	public StockInfo() {
		// Tags every instance with model kind 1 in the inherited modelType field.
		modelType = 1;
	}
}
