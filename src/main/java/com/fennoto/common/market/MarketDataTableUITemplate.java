/*
 * Static holder shared by all screens; it starts as two empty strings. The setter replaces the
 * array, so an array fetched earlier keeps the old pair.
 */
package com.fennoto.common.market;

/**
 * The market's stock tables: the stock chosen last in any of them, as {code, name}.
 */
public class MarketDataTableUITemplate {

	private static String[] selectedStock = { "", "" };

	public static String[] getSelectedStock() {
		return selectedStock;
	}

	public static void setSelectedStock(String code, String name) {
		selectedStock = new String[] { code, name };
	}
}
