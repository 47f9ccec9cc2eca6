/*
 * Callback for objects that can reload their data on request.
 */
package com.fennoto.ind.trade.rsaservice;

public  interface Refreshable {
	public void onRefresh();
}
