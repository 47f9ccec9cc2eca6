/*
 * Callback for anything that wants to hear about connection status changes.
 */
package com.fennoto.ind.trade.rsaservice;

public interface NetStatusListener {
	public void onNetStatusChanged(int status); 
}
