/*
 * Serializable base of quote requests; each subclass sets modelType in its constructor (2
 * multi-stock, 3 price ladder, 4 daily bars).
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * A request to the quote service that also carries its answer. status is 0 while the answer is
 * awaited and 1 once it is in; state is 1 when the answer held data.
 */
public class DataModel implements Serializable {
	public int status;
	public int state;
	public int modelType;
}
