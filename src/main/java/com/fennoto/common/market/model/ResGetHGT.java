/*
 * Holds a version string and two lists of codes, and exposes the two lists through getters.
 */
package com.fennoto.common.market.model;

import java.util.List;

/**
 * The Stock Connect list: its version and the codes of the two directions.
 */
public class ResGetHGT {
	private String ver;
	private List<String> hgt;
	private List<String> ggt;

	public List<String> getHgt() {
		return hgt;
	}

	public List<String> getGgt() {
		return ggt;
	}
}
