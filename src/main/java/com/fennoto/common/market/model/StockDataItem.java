/*
 * Serializable row of a several-stock answer; both prices start at zero until the server's answer
 * fills them in.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * One code's name and prices in a several-stock answer.
 */
public class StockDataItem implements Serializable {
	public String code;
	public String name;
	public Float currentPrice = 0f;
	public Float prevClose = 0f;
}
