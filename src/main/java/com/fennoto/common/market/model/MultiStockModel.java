/*
 * codes and count describe the request; items, a synchronized Vector, receives the answers.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * Several codes asked at once; items answer them in the order asked.
 */
public class MultiStockModel extends DataModel {
	public String[] codes;
	public int count;
	public Vector<StockDataItem> items = new Vector<StockDataItem>();

	public MultiStockModel() {
		modelType = 2;
	}
}
