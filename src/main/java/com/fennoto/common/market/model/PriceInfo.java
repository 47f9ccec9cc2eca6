/*
 * Model type 3; data is typed Object, so readers must cast it to the expected type.
 */
package com.fennoto.common.market.model;

/**
 * A price ladder request for code; data holds the StockQuote answered or pushed.
 */
public class PriceInfo extends DataModel {
	public String code;
	public int requestType;
	public Object data;

	public PriceInfo() {
		modelType = 3;
	}
}
