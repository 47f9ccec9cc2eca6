package com.fennoto.common.market.model;

/**
 * A market server reply: {"result":..,"msg":..,"data":..}, the payload read through getT().
 */
public class Msg<T> {
	private int result;
	private String msg;
	private T data;

	public T getT() {
		return data;
	}
}
