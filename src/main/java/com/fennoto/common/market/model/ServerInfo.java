/*
 * Holds one trade server's connection details; toString gives only the name, so a list of servers
 * shows just the names.
 */
package com.fennoto.common.market.model;

/**
 * A trade server: its name as listed, host and port.
 */
public class ServerInfo {
	public String name;
	public String host;
	public int port;

	public ServerInfo(String name, String host, int port) {
		this.name = name;
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return name;
	}
}
