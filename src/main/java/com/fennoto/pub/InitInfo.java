/*
 * Picks the broker and its trade servers at start-up from a local database and the app's array
 * resources. initBroker sets ResourceUtil.brokerCode, which loadServers and updateServers then use
 * as their key, so it must run first. The server table is stocked from resources the first time it
 * is empty for a broker, and it can be rebuilt on request.
 */
package com.fennoto.pub;

import android.content.res.Resources;
import android.database.Cursor;

import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The brokers this app serves, the chosen one (table trade_brokers_selection), its trade
 * servers (table trade_servers, filled from the "servers" array entries "name:host:port") and
 * the login page of a broker that has its own ("broker_activities" entries "code:class").
 */
public class InitInfo {

	/** The logo of each of the first count brokers. */
	public int[] getBrokerResources(int count, CharSequence[] brokers, Resources resources) {
		int[] logos = new int[count];
		for (int i = 0; i < count; i++) {
			// The drawable is looked up by name: broker code "MKTL" gives "broker_mktl"; count
			// must not exceed brokers.length.
			logos[i] = ResourceUtil.getResourceId(resources, "broker_" + brokers[i].toString().toLowerCase(), "drawable");
		}
		return logos;
	}

	/** The position of the stored broker among brokers; 0 when none is stored. */
	public int getBrokerIndex(CharSequence[] brokers, DatabaseHelper database) {
		String code = storedBroker(database);
		for (int i = 0; i < brokers.length; i++) {
			// A null stored code matches nothing, so with no stored row the loop runs out and the
			// first position is returned.
			if (brokers[i].toString().equals(code)) {
				return i;
			}
		}
		return 0;
	}

	/** Makes the stored broker, or else the first, the current one. */
	public void initBroker(DatabaseHelper database, Resources resources) {
		String code = storedBroker(database);
		// Falls back to the first entry of the brokers array, without storing it.
		ResourceUtil.brokerCode = code != null ? code
				: resources.getTextArray(ResourceUtil.getResourceId(resources, "brokers", "array"))[0].toString();
	}

	/** Reads the current broker's servers into ResourceUtil.serverList, stocking the table first. */
	public void loadServers(DatabaseHelper database, Resources resources) {
		createServerTable(database);
		List servers = readServers(database);
		// Only an empty result triggers the reload, so servers already stored for this broker are
		// never replaced here.
		if (servers.isEmpty()) {
			updateServers(database, resources);
			servers = readServers(database);
		}
		ResourceUtil.serverList = servers;
	}

	/** Replaces the current broker's stored servers with the ones the app ships. */
	public void updateServers(DatabaseHelper database, Resources resources) {
		createServerTable(database);
		// Deleting first keeps a reload from doubling the rows; other brokers' rows are kept.
		database.execute("delete from trade_servers where brokercode=?", new Object[] { ResourceUtil.brokerCode });
		String[] servers = resources.getStringArray(ResourceUtil.getResourceId(resources, "servers", "array"));
		for (String server : servers) {
			String[] parts = server.split(":");
			// Each entry needs three colon-separated parts with a decimal port: "n:h:9000" stores
			// name n, host h and port 9000; a short entry or a non-numeric port throws.
			database.execute("insert into trade_servers(brokercode, name, host, port) values(?, ?, ?, ?)",
					new Object[] { ResourceUtil.brokerCode, parts[0], parts[1], Integer.valueOf(parts[2]) });
		}
	}

	/** The login page class of broker code, or null when this page serves it. */
	public String getActivityClassName(String code, Resources resources) {
		String[] pages = resources.getStringArray(ResourceUtil.getResourceId(resources, "broker_activities", "array"));
		for (String page : pages) {
			// The colon is part of the test, so code "AB" matches "AB:x.Y" and returns "x.Y", but
			// never matches an "ABC:" entry.
			if (page.startsWith(code + ":")) {
				return page.substring(code.length() + 1);
			}
		}
		return null;
	}

	private static String storedBroker(DatabaseHelper database) {
		// Created on demand, so the query works on a first run; only the first row is read.
		database.exec("create table if not exists trade_brokers_selection(brokercode varchar(30), borkerindex integer)");
		Cursor cursor = database.query("select brokercode from trade_brokers_selection limit 1");
		String code = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return code;
	}

	private static void createServerTable(DatabaseHelper database) {
		database.exec("create table if not exists trade_servers(brokercode varchar(30), name varchar(60), host varchar(60), port integer)");
	}

	private static List readServers(DatabaseHelper database) {
		List servers = new ArrayList();
		Cursor cursor = database.query("select name, host, port from trade_servers where brokercode=?",
				new String[] { ResourceUtil.brokerCode });
		while (cursor.moveToNext()) {
			servers.add(new ServerInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
		}
		cursor.close();
		return servers;
	}
}
