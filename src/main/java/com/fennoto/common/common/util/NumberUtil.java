/*
 * Static conversions between numbers and big-endian byte fields, plus lenient parsing and display
 * formatting of numbers. The byte writers fill the most significant byte first, and toInt reads by
 * shifting in one byte at a time. Parsing strips commas and falls back to a default on any
 * failure. format(double, int) builds a DecimalFormat pattern with the requested decimals and
 * rounds half up, and the quantity and string formatters build on it.
 */
package com.fennoto.common.common.util;

import com.fennoto.common.market.service.ResourceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The app's own byte, number and format helper: big-endian frame fields for the trade protocol,
 * lenient number parsing and the number formats the screens show.
 */
public final class NumberUtil {

	/** value as a big-endian field of len bytes. */
	public static byte[] toBytes(int value, int len) {
		byte[] b = new byte[len];
		// Fills from the last byte and drops bits that do not fit: toBytes(258, 2) gives {0x01,
		// 0x02}, and toBytes(0x1234, 1) gives {0x34}.
		for (int i = len - 1; i >= 0; i--) {
			b[i] = (byte) value;
			value >>= 8;
		}
		return b;
	}

	/** Copies all of src into dst at off. */
	public static void copyInto(byte[] src, byte[] dst, int off) {
		// dst must have room for src.length bytes from off, or System.arraycopy throws.
		System.arraycopy(src, 0, dst, off, src.length);
	}

	/** b cut or zero-padded to len bytes. */
	public static byte[] resize(byte[] b, int len) {
		byte[] r = new byte[len];
		// resize({1,2,3}, 2) gives {1,2}, and resize({1}, 3) gives {1,0,0}.
		System.arraycopy(b, 0, r, 0, Math.min(b.length, len));
		return r;
	}

	/** The 8 bytes of a double, big-endian. */
	public static byte[] toBytes(double v) {
		// The IEEE 754 bit pattern; doubleToLongBits maps every NaN to a single pattern.
		long bits = Double.doubleToLongBits(v);
		byte[] b = new byte[8];
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) bits;
			bits >>= 8;
		}
		return b;
	}

	/** The big-endian signed number in len bytes of b from off. */
	public static int toInt(byte[] b, int off, int len) {
		// The first byte is sign-extended and the rest are added unsigned: {0xFF, 0x01} gives -256
		// | 1 = -255.
		int v = b[off];
		for (int i = off + 1; i < off + len; i++) {
			v = (v << 8) | (b[i] & 0xff);
		}
		return v;
	}

	/** The text of b from start up to end, cut at the first NUL. */
	public static String toText(byte[] b, int start, int end, String charset) {
		int stop = start;
		// Stops at the first zero byte or at end; trim then drops padding spaces.
		while (stop < end && b[stop] != 0) {
			stop++;
		}
		try {
			return new String(b, start, stop - start, charset).trim();
		} catch (java.io.UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform's default charset.
			return new String(b, start, stop - start).trim();
		}
	}

	/** s as a number, or def when it is empty or not a number. */
	public static double parseDouble(String s, double def) {
		try {
			// "1,234.5" parses to 1234.5; null, empty or non-numeric text ends in the catch and
			// returns def.
			return Double.parseDouble(s.replaceAll(",", "").trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** s as a whole number in radix, or def; a decimal part is dropped. */
	public static int parseInt(String s, int def, int radix) {
		try {
			return Integer.parseInt(s.replaceAll(",", "").trim(), radix);
		} catch (Exception e) {
			// Text with a decimal part fails parseInt and is re-read as a double, then truncated
			// toward zero: "12.7" gives 12 and "-3.9" gives -3.
			double d = parseDouble(s, Double.NaN);
			return Double.isNaN(d) ? def : (int) d;
		}
	}

	/** v with digits decimals and thousands separators, e.g. 1234.5, 2 gives "1,234.50". */
	public static String format(double v, int digits) {
		// digits 2 gives the pattern "#,##0.00"; digits of 0 or less gives no decimal point.
		StringBuilder p = new StringBuilder("#,##0");
		if (digits > 0) {
			p.append('.');
			for (int i = 0; i < digits; i++) {
				p.append('0');
			}
		}
		DecimalFormat f = new DecimalFormat(p.toString());
		// HALF_UP rather than DecimalFormat's default half-even, so 0.5 with 0 digits shows "1",
		// not "0".
		f.setRoundingMode(RoundingMode.HALF_UP);
		return f.format(v);
	}

	/** A quantity with separators; abbreviated to K or M from ten thousand up when asked. */
	public static String formatQuantity(double v, boolean abbreviate) {
		// 2,500,000 gives "2.50M", 12,345 gives "12.3K", and 9,999 stays "9,999" because it is
		// below ten thousand.
		if (abbreviate && Math.abs(v) >= 1000000) {
			return format(v / 1000000, 2) + "M";
		}
		if (abbreviate && Math.abs(v) >= 10000) {
			return format(v / 1000, 1) + "K";
		}
		return format(v, 0);
	}

	/**
	 * A number held as text, shown with at least minDigits decimals (more when the text has
	 * them, up to ResourceUtil.PRECISION), with separators when grouping. Text that is not a
	 * number is returned as it is.
	 */
	public static String format(String s, int minDigits, boolean grouping) {
		// null gives an empty string rather than an exception.
		if (s == null) {
			return "";
		}
		BigDecimal d;
		try {
			d = new BigDecimal(s.replaceAll(",", "").trim());
		} catch (NumberFormatException e) {
			return s;
		}
		// Decimals come from the stripped scale, floored at 0, capped at ResourceUtil.PRECISION
		// and raised to minDigits. "1.2500" with minDigits 2 strips to 1.25 (scale 2) and shows
		// "1.25"; "100" strips to 1E+2 (scale -2), so only minDigits applies.
		int digits = Math.max(minDigits, Math.min(Math.max(d.stripTrailingZeros().scale(), 0), ResourceUtil.PRECISION));
		String r = format(d.doubleValue(), digits);
		// Without grouping, the separators that format added are removed again.
		return grouping ? r : r.replaceAll(",", "");
	}
}
