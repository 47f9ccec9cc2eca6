/*
 * Parallel arrays: index i of dates, open, high, low and close describes the same bar.
 */
package com.fennoto.common.market.model;

/**
 * A stock's daily bars, oldest first.
 */
public class KLineData extends DataModel {
	public String code;
	public String[] dates;
	public float[] open;
	public float[] high;
	public float[] low;
	public float[] close;

	public KLineData() {
		modelType = 4;
	}
}
