package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the market's quote server (not part of this app): answers the app's DataService
 * over HTTP on loopback with JSON {"result","msg","data"}. Prices come from stubs/data/market.json
 * and change only through setPrice, which pushes them to subscribers (/push long-polls) and to
 * price listeners such as the trade stand-in.
 */
public final class QuoteServer {

	public static final int PORT = 18301;

	private final Map<String, JsonObject> quotes = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Integer> versions = new HashMap<String, Integer>();
	private final JsonObject klines;
	private final List<Runnable> priceListeners = new ArrayList<Runnable>();
	private final Gson gson = new Gson();
	private HttpServer server;
	private volatile boolean stopped;

	public QuoteServer(String dataFile) throws IOException {
		FileReader reader = new FileReader(dataFile);
		JsonObject data = gson.fromJson(reader, JsonObject.class);
		reader.close();
		for (JsonElement quote : data.getAsJsonArray("quotes")) {
			quotes.put(quote.getAsJsonObject().get("code").getAsString(), quote.getAsJsonObject());
			versions.put(quote.getAsJsonObject().get("code").getAsString(), 1);
		}
		klines = data.getAsJsonObject("kline");
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	public void stop() {
		stopped = true;
		server.stop(0);
		synchronized (this) {
			notifyAll();
		}
	}

	/** The last price of a quote code such as "E00700", or 0 for an unknown one. */
	public synchronized double price(String code) {
		JsonObject quote = quotes.get(code);
		return quote == null ? 0 : quote.get("price").getAsDouble();
	}

	/** Moves a code's price (and its day's high or low), then pushes it. */
	public void setPrice(String code, double price) {
		synchronized (this) {
			JsonObject quote = quotes.get(code);
			quote.addProperty("price", price);
			quote.addProperty("highPrice", Math.max(price, quote.get("highPrice").getAsDouble()));
			quote.addProperty("lowPrice", Math.min(price, quote.get("lowPrice").getAsDouble()));
			versions.put(code, versions.get(code) + 1);
			notifyAll();
		}
		for (Runnable listener : priceListeners) {
			listener.run();
		}
	}

	public void addPriceListener(Runnable listener) {
		priceListeners.add(listener);
	}

	/** The price step at price: the exchange's tick table for E codes, 0.01 for the others. */
	static double tick(String code, double price) {
		if (!code.startsWith("E")) {
			return 0.01;
		}
		double[] limits = { 0.25, 0.5, 10, 20, 100, 200, 500, 1000, 2000, 5000 };
		double[] ticks = { 0.001, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2 };
		for (int i = 0; i < limits.length; i++) {
			if (price < limits[i]) {
				return ticks[i];
			}
		}
		return 5;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath();
		JsonObject reply = new JsonObject();
		reply.addProperty("result", 1);
		reply.addProperty("msg", "");
		try {
			if ("/stock".equals(path)) {
				JsonObject info = stockInfo(query.get("code"));
				reply.addProperty("result", info == null ? -1 : 1);
				reply.add("data", info);
			} else if ("/names".equals(path) || "/multi".equals(path)) {
				reply.add("data", several(query.get("codes").split(",")));
			} else if ("/price".equals(path)) {
				reply.add("data", ladder(query.get("code")));
			} else if ("/push".equals(path)) {
				reply.addProperty("msg", String.valueOf(awaitChange(query.get("code"), query.get("ver"))));
				reply.add("data", ladder(query.get("code")));
			} else if ("/kline".equals(path)) {
				reply.add("data", kline(query.get("code")));
			}
		} catch (InterruptedException e) {
			reply.addProperty("result", -1);
		}
		byte[] body = gson.toJson(reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JsonObject stockInfo(String code) {
		JsonObject quote = quotes.get(code);
		if (quote == null) {
			return null;
		}
		JsonObject info = quote.deepCopy();
		double price = quote.get("price").getAsDouble();
		info.addProperty("nominalPrice", price);
		info.addProperty("buyPrice", price);
		info.addProperty("sellPrice", price + tick(code, price));
		info.addProperty("status", 1);
		return info;
	}

	private synchronized JsonArray several(String[] codes) {
		JsonArray items = new JsonArray();
		for (String code : codes) {
			JsonObject quote = quotes.get(code);
			JsonObject item = new JsonObject();
			item.addProperty("code", code);
			item.addProperty("name", quote == null ? "" : quote.get("name").getAsString());
			item.addProperty("currentPrice", quote == null ? 0 : quote.get("price").getAsDouble());
			item.addProperty("prevClose", quote == null ? 0 : quote.get("prevClose").getAsDouble());
			items.add(item);
		}
		return items;
	}

	/** Ten bids below the last price and ten asks above it, each a tick apart. */
	private synchronized JsonObject ladder(String code) {
		JsonObject quote = quotes.get(code);
		JsonObject ladder = new JsonObject();
		if (quote == null) {
			return ladder;
		}
		double price = quote.get("price").getAsDouble();
		int lot = quote.get("lotSize").getAsInt();
		double bid = price;
		double ask = price + tick(code, price);
		ladder.addProperty("buyPrice", bid);
		ladder.addProperty("sellPrice", ask);
		ladder.addProperty("nominal", price);
		for (int i = 1; i <= 10; i++) {
			ladder.addProperty("bid" + i, bid);
			ladder.addProperty("ask" + i, ask);
			ladder.addProperty("bidVolume" + i, (long) lot * (11 - i) * 10);
			ladder.addProperty("askVolume" + i, (long) lot * (11 - i) * 8);
			bid -= tick(code, bid - 1e-9);
			ask += tick(code, ask);
		}
		return ladder;
	}

	/** Waits (up to ten seconds) until code's price version differs from the caller's. */
	private synchronized int awaitChange(String code, String seen) throws InterruptedException {
		long until = System.currentTimeMillis() + 10000;
		while (!stopped && String.valueOf(versions.get(code)).equals(seen) && System.currentTimeMillis() < until) {
			wait(until - System.currentTimeMillis());
		}
		return versions.containsKey(code) ? versions.get(code) : 0;
	}

	private synchronized JsonObject kline(String code) {
		JsonObject bars = klines.has(code) ? klines.getAsJsonObject(code).deepCopy() : new JsonObject();
		if (bars.has("dates")) {
			JsonArray dates = new JsonArray();
			for (JsonElement day : bars.getAsJsonArray("dates")) {
				dates.add(daysAgo(Integer.parseInt(day.getAsString().substring(2))));
			}
			bars.add("dates", dates);
		}
		bars.addProperty("code", code);
		return bars;
	}

	static String daysAgo(int days) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyyMMdd").format(date.getTime());
	}
}
