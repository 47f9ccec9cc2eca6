/*
 * Generic reply envelope that exposes its result code, message and typed payload through getters
 * only.
 */
package com.fennoto.common.market.model;

/**
 * A market server reply: {"result":..,"msg":..,"data":..}, the payload read through getT().
 */
public class Msg<T> {
	private int result;
	private String msg;
	private T data;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public T getT() {
		return data;
	}
}
