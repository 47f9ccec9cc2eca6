/*
 * Serializable ladder of ten bid and ten ask levels, each with its volume, plus best bid, best ask
 * and nominal price; DataService hands it on inside a PriceInfo.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * The ten-level price ladder of one stock with its best bid and ask.
 */
public class StockQuote implements Serializable {
	public float buyPrice;
	public float sellPrice;
	public float nominal;
	public float bid1, bid2, bid3, bid4, bid5, bid6, bid7, bid8, bid9, bid10;
	public float ask1, ask2, ask3, ask4, ask5, ask6, ask7, ask8, ask9, ask10;
	/**
	 * bidVolumeN pairs with bidN, and askVolumeN with askN.
	 */
	public long bidVolume1, bidVolume2, bidVolume3, bidVolume4, bidVolume5, bidVolume6, bidVolume7,
			bidVolume8, bidVolume9, bidVolume10;
	public long askVolume1, askVolume2, askVolume3, askVolume4, askVolume5, askVolume6, askVolume7,
			askVolume8, askVolume9, askVolume10;
}
