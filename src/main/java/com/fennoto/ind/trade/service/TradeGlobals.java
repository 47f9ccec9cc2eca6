/*
 * Holds the session as public static fields, so any thread or screen reads and writes them
 * directly with no locking; PassHandler, for one, sets loginStatus to "1" and clears tradePassword
 * after a change. currencyRates and stockNames are never replaced here, so their entries last
 * until some code clears them, and stockNames is a plain HashMap with no synchronization. The two
 * format helpers only reshape date and time text for display.
 */
package com.fennoto.ind.trade.service;

import com.fennoto.ind.trade.entity.AccountInfo;
import com.fennoto.ind.trade.entity.OrderRecord2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The trade session's shared state, set by the service and the login, read by the screens.
 */
public final class TradeGlobals {

	/** The user id typed at login. */
	public static String loginAccount;
	public static String password;
	public static String loginPassword;
	/**
	 * PassHandler sets this to null after a trade password change.
	 */
	public static String tradePassword;
	/** The trading account number, from the CB header record. */
	public static String accountNo;
	/** The user's name, from the T record. */
	public static String userName;
	public static String loginResult;
	/** The last login's result code: "0" a first login that must change its password, "1" done. */
	public static String loginStatus;
	public static boolean loggedIn;
	public static boolean onLoginPage;
	public static int loginCount;
	public static int dataStatus;
	/** 1 keeps the login password for the session. */
	public static int passwordMode;
	/** 0 asks for the trade password with each order. */
	public static int authMode;
	public static String passResult;
	/** The account chosen in the funds screen's account list. */
	public static String selectedAccount;
	public static Object sessionInfo;
	public static Object userInfo;
	public static Object loginInfo;
	public static OrderRecord2 orderRecord;
	/** Order types ("LESAO" letters) the CB record allows for buying and for selling. */
	public static String buyOrderTypes;
	public static String sellOrderTypes;
	/** Balances per currency: the foreign-currency entries, then the base account. */
	public static List<AccountInfo> currencyRates = new ArrayList<AccountInfo>();
	/** Names of the codes looked up in this session. */
	public static Map<String, String> stockNames = new HashMap<String, String>();

	/** "20240131" as "2024-01-31"; other text as it is. */
	public static String formatDate(String date) {
		return reformat(date, "yyyyMMdd", "yyyy-MM-dd");
	}

	/** "093005" as "09:30:05"; other text as it is. */
	public static String formatTime(String time) {
		return reformat(time, "HHmmss", "HH:mm:ss");
	}

	private static String reformat(String text, String from, String to) {
		// The length test comes first, so "2024131" or "9305" come back untouched, and null
		// becomes "" rather than throwing.
		if (text == null || text.length() != from.length()) {
			return text == null ? "" : text;
		}
		try {
			// Fresh formatters are made per call, so no SimpleDateFormat, which is not
			// thread-safe, is ever shared; text of the right length that fails to parse is
			// returned as it came.
			return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(text));
		} catch (ParseException e) {
			return text;
		}
	}
}
