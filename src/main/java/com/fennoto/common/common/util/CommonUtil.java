/*
 * Stateless static helpers: a serialization round trip for deep copies and two string transforms
 * for stock codes.
 */
package com.fennoto.common.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helpers shared by the market and trade screens.
 */
public final class CommonUtil {

	/** A copy of o and all it holds, made by serializing it. */
	public static Object deepCopy(Serializable o) {
		// Every object reachable from o must be Serializable; any failure is rethrown unchecked as
		// an IllegalStateException.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A Hong Kong code in its five-digit form: "700" and "HK.700" give "00700". */
	public static String normalizeCode(String code) {
		// indexOf gives -1 when there is no dot, so the whole string is kept. The result is
		// left-padded with zeros to five characters, and longer codes stay as they are: "HK.700"
		// becomes "700" and then "00700".
		code = code.substring(code.indexOf('.') + 1).trim();
		while (code.length() < 5) {
			code = "0" + code;
		}
		return code;
	}

	/** A quote code shown without its market letter: "E00700" gives "00700". */
	public static String formatStockCode(String code) {
		// null, a single character, or a code that does not start with a letter is returned
		// unchanged.
		if (code != null && code.length() > 1 && Character.isLetter(code.charAt(0))) {
			return code.substring(1);
		}
		return code;
	}
}
