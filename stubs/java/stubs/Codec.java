package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trade stand-in's record and table bytes: a record is [length 4][type\0][name\0][mark]
 * [count 4] then key\0value\0 pairs and the mark again; a table is [length 4][type\0][mark]
 * [columns 4][names\0...][rows 4][values\0...][mark].
 */
final class Codec {
	private static final Charset GBK = Charset.forName("GBK");

	private final String type;
	private final String name;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	Codec(String type, String name) {
		this.type = type;
		this.name = name;
	}

	Codec put(String key, Object value) {
		values.put(key, String.valueOf(value));
		return this;
	}

	byte[] toBytes() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		text(body, type);
		text(body, name);
		body.write(0);
		body.writeBytes(TradeServer.field(values.size(), 4));
		for (Map.Entry<String, String> entry : values.entrySet()) {
			text(body, entry.getKey());
			text(body, entry.getValue());
		}
		body.write(0);
		return framed(body);
	}

	/** The key/value pairs of a record the app sent. */
	static Map<String, String> parse(byte[] b) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		int[] at = { 4 };
		next(b, at);
		next(b, at);
		at[0]++;
		int count = TradeServer.number(b, at[0], 4);
		at[0] += 4;
		for (int i = 0; i < count; i++) {
			String key = next(b, at);
			map.put(key, next(b, at));
		}
		return map;
	}

	static byte[] table(String type, String[] columns, List<String[]> rows) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		text(body, type);
		body.write(0);
		body.writeBytes(TradeServer.field(columns.length, 4));
		for (String column : columns) {
			text(body, column);
		}
		body.writeBytes(TradeServer.field(rows.size(), 4));
		for (String[] row : rows) {
			for (String value : row) {
				text(body, value);
			}
		}
		body.write(0);
		return framed(body);
	}

	private static byte[] framed(ByteArrayOutputStream body) {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.writeBytes(TradeServer.field(body.size() + 4, 4));
		all.writeBytes(body.toByteArray());
		return all.toByteArray();
	}

	private static void text(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(GBK));
		out.write(0);
	}

	private static String next(byte[] b, int[] at) {
		int end = at[0];
		while (b[end] != 0) {
			end++;
		}
		String s = new String(b, at[0], end - at[0], GBK);
		at[0] = end + 1;
		return s;
	}
}
