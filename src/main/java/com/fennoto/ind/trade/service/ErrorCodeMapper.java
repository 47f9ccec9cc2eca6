/*
 * Builds a code-to-message map once, on first use, from a string array resource and answers
 * lookups from it; ResourceUtil.resources must be set before the first getInstance.
 */
package com.fennoto.ind.trade.service;

import com.fennoto.common.market.service.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Trade result code to message, from the "code:message" entries of trade_error_list.
 */
public final class ErrorCodeMapper {

	private static ErrorCodeMapper instance;

	private final Map<String, String> messages = new HashMap<String, String>();

	private ErrorCodeMapper() {
		String[] list = ResourceUtil.resources.getStringArray(
				ResourceUtil.getResourceId(ResourceUtil.resources, "trade_error_list", "array"));
		for (String entry : list) {
			// Split at the first colon, so each entry needs one and a message may hold more:
			// "12:a:b" maps "12" to "a:b"; a repeated code keeps the later message.
			int colon = entry.indexOf(':');
			messages.put(entry.substring(0, colon), entry.substring(colon + 1));
		}
	}

	public static synchronized ErrorCodeMapper getInstance() {
		if (instance == null) {
			instance = new ErrorCodeMapper();
		}
		return instance;
	}

	/** The message for code, or the general error text with the code for one not listed. */
	public String getMessage(String code) {
		String message = messages.get(code);
		// An unlisted code such as "77" yields the "-1" entry's text followed by " (77)".
		return message != null ? message : messages.get("-1") + " (" + code + ")";
	}
}
