/*
 * Two-step callback contract: doLogin does the blocking work, and onLoginResult then updates the
 * screen.
 */
package com.fennoto.common.market.service;

/**
 * A broker's trade login as the market's login screen drives it: doLogin off the UI thread,
 * then onLoginResult on it.
 */
public interface LoginHandler {
	void doLogin(String userid, String password);

	void onLoginResult();
}
