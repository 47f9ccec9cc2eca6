/*
 * Fetches quote data over HTTP as JSON with Gson and publishes each answer through the one shared
 * volatile field model, which the search methods, their daemon fetch threads, the push channel
 * threads and run all read or write. Each search first stores its request with status 0. A fetch
 * thread then builds the URL from ResourceUtil.quoteServer, decodes a Msg wrapper and replaces
 * model with a new answer object of status 1. Push channels are kept as one thread per code in
 * channels, guarded by that map's lock.
 */
package com.fennoto.common.market.service;

import android.app.Activity;
import android.os.Handler;

import com.fennoto.common.market.model.DataModel;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.model.Msg;
import com.fennoto.common.market.model.MultiStockModel;
import com.fennoto.common.market.model.PriceInfo;
import com.fennoto.common.market.model.StockDataItem;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockQuote;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quote service. A search sets model to the request (status 0) and fetches the answer from
 * the quote server in the background; the answer replaces model with status 1. Callers either
 * poll model.status, or set a handler and start this Runnable, which waits for the answer (timer
 * counts the milliseconds, up to 10000) and then sends the handler message 0.
 * requestItemChannel subscribes a code to price pushes, each delivered the same way.
 */
public class DataService implements Runnable {

	/**
	 * The single shared instance, created lazily in getInstance under the class lock.
	 */
	private static DataService instance;

	/**
	 * Volatile because fetch and channel threads write it while the UI thread and run read it;
	 * answers are always written as new objects.
	 */
	public volatile DataModel model;
	/**
	 * Milliseconds that run has waited so far; set back to 0 at the start of each run.
	 */
	public volatile int timer;
	public Activity currActivity;

	/**
	 * Copied into a local before each send, so a concurrent setHandler cannot make the null check
	 * and the send see different handlers.
	 */
	private volatile Handler handler;
	/**
	 * Maps a code to its push thread; holds at most one thread per code, because
	 * requestItemChannel removes and interrupts the old thread before adding a new one.
	 */
	private final Map<String, Thread> channels = new HashMap<String, Thread>();
	private final Gson gson = new Gson();

	public static synchronized DataService getInstance(int index) {
		if (instance == null) {
			instance = new DataService();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void searchStockInfo(final StockInfo request) {
		// Status 0 marks the request as pending; run keeps waiting while model still holds it.
		request.status = 0;
		model = request;
		fetch(new Runnable() {
			public void run() {
				Msg<StockInfo> msg = get("/stock?code=" + encode(request.code),
						new TypeToken<Msg<StockInfo>>() {}.getType());
				// On any result other than 1 the answer is an empty StockInfo carrying only the
				// requested code, so callers see an empty name and state 0.
				StockInfo answer = msg.getResult() == 1 ? msg.getT() : new StockInfo();
				if (msg.getResult() != 1) {
					answer.code = request.code;
				}
				// state tells found (1) from not found (0); status 1 ends the wait in either case.
				answer.state = msg.getResult() == 1 ? 1 : 0;
				answer.status = 1;
				model = answer;
			}
		});
	}

	/** Names only. */
	public void searchMultiStock(MultiStockModel request) {
		searchMulti(request, "/names");
	}

	/** Names and prices. */
	public void searchMultiStockData(MultiStockModel request) {
		searchMulti(request, "/multi");
	}

	private void searchMulti(final MultiStockModel request, final String path) {
		request.status = 0;
		model = request;
		fetch(new Runnable() {
			public void run() {
				StringBuilder codes = new StringBuilder();
				// Joins the first count codes with commas: codes {"0005","0700"} with count 2 give
				// "0005,0700", which is then URL-encoded as one value, so each comma is sent as
				// %2C.
				for (int i = 0; i < request.count; i++) {
					codes.append(i > 0 ? "," : "").append(request.codes[i]);
				}
				Msg<List<StockDataItem>> msg = get(path + "?codes=" + encode(codes.toString()),
						new TypeToken<Msg<List<StockDataItem>>>() {}.getType());
				MultiStockModel answer = new MultiStockModel();
				// The answer keeps the request's code array and count, and addAll keeps the items
				// in the order the server listed them.
				answer.codes = request.codes;
				answer.count = request.count;
				answer.items.addAll(msg.getT());
				answer.state = 1;
				answer.status = 1;
				model = answer;
			}
		});
	}

	public void searchPrice(final PriceInfo request) {
		request.status = 0;
		model = request;
		fetch(new Runnable() {
			public void run() {
				Msg<StockQuote> msg = get("/price?code=" + encode(request.code),
						new TypeToken<Msg<StockQuote>>() {}.getType());
				// Built by priceAnswer, the same way the push channel builds its answers.
				model = priceAnswer(request.code, msg.getT());
			}
		});
	}

	public void searchKLine(final KLineData request) {
		request.status = 0;
		model = request;
		fetch(new Runnable() {
			public void run() {
				Msg<KLineData> msg = get("/kline?code=" + encode(request.code),
						new TypeToken<Msg<KLineData>>() {}.getType());
				KLineData answer = msg.getT();
				answer.state = 1;
				answer.status = 1;
				model = answer;
			}
		});
	}

	/**
	 * on 1 subscribes code to price pushes, 0 ends its subscription; kind is the channel's data
	 * kind (3: prices).
	 */
	public void requestItemChannel(final String code, int on, int kind) {
		// The lock on channels stops a concurrent call for the same code from leaving two push
		// threads running.
		synchronized (channels) {
			// Any existing subscription for the code is stopped first, so calling with on 1 twice
			// restarts the channel instead of adding a second one.
			Thread old = channels.remove(code);
			if (old != null) {
				old.interrupt();
			}
			if (on != 1) {
				return;
			}
			Thread channel = new Thread() {
				public void run() {
					// Version "0" means none seen yet: the first answer only records the server's
					// version, carried in the message text, and is not delivered.
					String version = "0";
					while (!isInterrupted()) {
						try {
							Msg<StockQuote> msg = get("/push?code=" + encode(code) + "&ver=" + version,
									new TypeToken<Msg<StockQuote>>() {}.getType());
							// An answer counts as new only when an earlier version exists and the
							// returned one differs; versions 0, 17, 17, 18 deliver only on 18.
							boolean changed = !version.equals("0") && !version.equals(msg.getMsg());
							version = msg.getMsg();
							// Pushes are dropped while a search is pending (model.status 0), so a
							// push never replaces a request that run or a poller is still waiting
							// on.
							if (changed && !isInterrupted() && (model == null || model.status != 0)) {
								model = priceAnswer(code, msg.getT());
								Handler h = handler;
								if (h != null) {
									h.sendEmptyMessage(0);
								}
							}
						} catch (RuntimeException e) {
							// Any failure in get, including a network error rethrown as
							// IllegalStateException, ends this thread; its entry stays in channels
							// until the code is switched again.
							return;
						}
					}
				}
			};
			// Daemon, so open channels never keep the process alive.
			channel.setDaemon(true);
			channels.put(code, channel);
			channel.start();
		}
	}

	@Override
	public void run() {
		// Waits in 50 ms steps while the pending request sits in model; 200 steps reach the 10000
		// ms cap, and the handler is told even if no answer came. If model is null or already
		// answered, the message is sent at once.
		timer = 0;
		try {
			while (model != null && model.status == 0 && timer < 10000) {
				Thread.sleep(50);
				timer += 50;
			}
		} catch (InterruptedException e) {
			// An interrupted wait sends no message.
			return;
		}
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(0);
		}
	}

	private static PriceInfo priceAnswer(String code, StockQuote quote) {
		PriceInfo answer = new PriceInfo();
		answer.code = code;
		answer.data = quote;
		answer.state = 1;
		answer.status = 1;
		return answer;
	}

	/** Runs the request in the background; a request that fails leaves model waiting. */
	private static void fetch(final Runnable request) {
		// The catch prints and swallows any RuntimeException, including get's rethrown
		// IOException.
		Thread t = new Thread() {
			public void run() {
				try {
					request.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Opens ResourceUtil.quoteServer + path, so ResourceUtil.init must have set quoteServer first,
	 * then decodes the UTF-8 JSON body into type with Gson.
	 */
	private <T> T get(String path, Type type) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ResourceUtil.quoteServer + path)
					.openConnection();
			// Allows 5 s to connect and 30 s per read; a timeout surfaces as IOException and is
			// rethrown unchecked below.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);
			// getInputStream throws IOException for HTTP error statuses, which also ends in the
			// unchecked rethrow.
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			try {
				return gson.fromJson(reader, type);
			} finally {
				// Closes the response stream whether or not parsing succeeded.
				reader.close();
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Form-encodes one query value in UTF-8; the checked exception cannot occur for UTF-8 but
	 * still has to be caught.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
