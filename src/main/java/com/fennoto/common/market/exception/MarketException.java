/*
 * Checked exception carrying a message and an integer kind that callers can branch on.
 */
package com.fennoto.common.market.exception;

/**
 * A market or trade failure with its kind (2: cannot reach the server).
 */
public class MarketException extends Exception {
	public final int type;

	public MarketException(String message, int type) {
		super(message);
		this.type = type;
	}
}
