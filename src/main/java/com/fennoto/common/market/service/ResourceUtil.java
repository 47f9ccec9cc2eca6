/*
 * Holds process-wide static state. init reads the quote server address and the account prefix from
 * resources. Every name lookup goes through getResourceId, which prefers resourcePrefix + name,
 * falls back to the bare name and always searches one fixed package. The remaining fields are
 * plain settings that the market and trade screens read and write.
 */
package com.fennoto.common.market.service;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Resource lookup by name, and the settings and flags the market and trade screens share.
 */
public final class ResourceUtil {

	/**
	 * Every getIdentifier lookup searches this package, whatever the running app's package is.
	 */
	public static final String PACKAGE = "com.fennoto.pub";

	/**
	 * Set by init, for callers that have no Context of their own.
	 */
	public static Resources resources;

	/** Tried first on every lookup, e.g. "ind_" for the broker's own resources. */
	public static String resourcePrefix = "";

	/** The trade servers (ServerInfo) of the chosen broker. */
	public static List serverList = new ArrayList();
	/** Base address of the quote server. */
	public static String quoteServer;
	public static String brokerCode;
	public static String accountPrefix;

	public static int PRECISION = 3;
	public static int loginState = -1;
	public static int tradeLoginState = -1;
	public static int marketStatus;
	public static int language;
	public static int languageMode;
	/**
	 * Rows per page in DataTableTemplateActivity; paging moves by this many rows.
	 */
	public static int maxItems = 30;
	public static int interval = 3;
	public static long sentBytes;
	public static long receivedBytes;
	public static long refreshTime = -1;
	public static int tradeMode;
	public static int pendingAction;
	public static int colorMode;
	/** Decimals shown for quantities, and for prices and amounts. */
	public static int numberPattern;
	public static int decimalPlaces = 3;
	/** The colour array for buy, sell and other, in that order. */
	public static String statusColors = "trade_side_colors";
	public static boolean restoreUserId = true;
	public static boolean delayMode;
	public static boolean convertingModel;
	public static boolean klinePending;
	/** Whether the module texts below still hold resource names to be resolved. */
	public static boolean modulePrefixEnabled;
	public static String moduleName;
	public static String moduleTitle;
	public static String moduleLabel;
	public static String moduleCaption;
	public static String moduleHint;
	public static boolean refreshPrice;

	public static void init(Resources r) {
		resources = r;
		// Both resources must exist: an id of 0 from getResourceId makes getString throw.
		quoteServer = r.getString(getResourceId(r, "quote_server", "string"));
		accountPrefix = r.getString(getResourceId(r, "account_prefix", "string"));
	}

	/** The id of resource name of type, the prefixed name first; 0 when there is none. */
	public static int getResourceId(Resources r, String name, String type) {
		int id = 0;
		// Skips the prefixed attempt when no prefix is set or the name already carries it, so
		// "ind_x" with prefix "ind_" is never looked up as "ind_ind_x".
		if (resourcePrefix != null && !"".equals(resourcePrefix) && !name.startsWith(resourcePrefix)) {
			id = r.getIdentifier(resourcePrefix + name, type, PACKAGE);
		}
		// With prefix "ind_", name "trade_title" resolves to ind_trade_title if it exists, else to
		// trade_title, else to 0.
		return id != 0 ? id : r.getIdentifier(name, type, PACKAGE);
	}

	public static int getResourceId(Context context, String name, String type) {
		return getResourceId(context.getResources(), name, type);
	}

	public static void setModulePrefix(String prefix) {
		resourcePrefix = prefix;
	}

	/** Colour index of the colour array arrayName. */
	public static int getArrayColor(Resources r, String arrayName, int index) {
		// Throws if the array is missing or index is outside its range.
		return r.getIntArray(getResourceId(r, arrayName, "array"))[index];
	}

	/** The buy (0), sell (1) or other (2) colour; colorMode 1 swaps buy and sell. */
	public static int getSideColor(Resources r, int colorMode, int index) {
		// With colorMode 1, index 0 becomes 1, index 1 becomes 0 and index 2 stays 2; any other
		// colorMode keeps the index.
		return getArrayColor(r, statusColors, colorMode == 1 && index < 2 ? 1 - index : index);
	}

	/** The text of string resource name. */
	public static String getResource(Resources r, String name, String type) {
		// The value is always read with getString, so type must name a string resource.
		return r.getString(getResourceId(r, name, type));
	}
}
