package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the broker's trade server (not part of this app), on loopback. It speaks the
 * app's frames: [length 4][type 2][body], the session's requests sealed in 31303 frames under the
 * 3DES key it hands out in answer to the 31300 challenge, sealed under the key the app offers in
 * its RSA block. That block is read with the stand-in's own RSA key pair, whose public half the
 * app must be given as its DataUtil.N (the tests do so). Accounts, cash, holdings, orders and
 * movements live in memory, seeded from stubs/data/trade.json. Orders fill at the quote
 * stand-in's last price when their limit reaches it, now or when the price moves, else wait;
 * every change is pushed to the account's session.
 */
public final class TradeServer {

	public static final int PORT = 18300;
	/** The stand-in's RSA key pair; the app seals its challenge key under the public half. */
	private static final KeyPair RSA_KEYS = rsaKeyPair();
	/** The public modulus in hex, as the app's DataUtil.N takes it (exponent 010001). */
	public static final String MODULUS = ((RSAPublicKey) RSA_KEYS.getPublic()).getModulus().toString(16);

	/** Error codes as the app maps them: -1 wrong login, -2 logged in elsewhere, ... */
	static final int WRONG_LOGIN = -1, REPLACED = -2, NO_CASH = -3, NO_SHARES = -4, WRONG_TRADE_PASSWORD = -5,
			NO_ORDER = -6, WRONG_OLD_PASSWORD = -7, NO_PRICE = -9;

	private final QuoteServer quotes;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final JsonObject commission;
	private final JsonObject rates;
	private final List<Session> sessions = new ArrayList<Session>();
	private ServerSocket serverSocket;
	private int nextOrderId = 1000;

	public TradeServer(String dataFile, QuoteServer quotes) throws IOException {
		this.quotes = quotes;
		FileReader reader = new FileReader(dataFile);
		JsonObject data = new Gson().fromJson(reader, JsonObject.class);
		reader.close();
		commission = data.getAsJsonObject("commission");
		rates = data.getAsJsonObject("rates");
		for (JsonElement element : data.getAsJsonArray("accounts")) {
			Account account = new Account(element.getAsJsonObject());
			accounts.put(account.user, account);
		}
		quotes.addPriceListener(this::fillWaitingOrders);
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Session session = new Session(serverSocket.accept());
					synchronized (this) {
						sessions.add(session);
					}
					session.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		serverSocket.close();
		synchronized (this) {
			for (Session session : sessions) {
				session.close();
			}
		}
	}

	/** Sessions logged in and still connected. */
	public synchronized List<Session> activeSessions() {
		List<Session> active = new ArrayList<Session>();
		for (Session session : sessions) {
			if (session.account != null && !session.socket.isClosed()) {
				active.add(session);
			}
		}
		return active;
	}

	public Account account(String user) {
		return accounts.get(user);
	}

	// ---- the trade rules ----

	/** A new order, a change (2) or a cancel (3); 0 when taken, else an error code. */
	public synchronized int order(Account account, Map<String, String> request) {
		if (!account.tradePassword.equals(request.get("TPW"))) {
			return WRONG_TRADE_PASSWORD;
		}
		String action = request.get("OAT");
		if ("1".equals(action)) {
			Order order = new Order();
			order.id = String.valueOf(nextOrderId++);
			order.code = request.get("SC");
			order.exchange = request.get("EC");
			order.side = request.get("OS");
			order.type = request.get("OTP");
			order.price = parse(request.get("OP"));
			order.qty = (int) parse(request.get("OQ"));
			order.date = today();
			order.time = new SimpleDateFormat("HHmmss").format(new Date());
			if (quotes.price(order.quoteCode()) == 0) {
				return NO_PRICE;
			}
			int refused = reserve(account, order);
			if (refused != 0) {
				return refused;
			}
			account.orders.add(order);
			tryFill(account, order);
			return 0;
		}
		Order order = account.order(request.get("OID"));
		if (order == null || !order.isOpen()) {
			return NO_ORDER;
		}
		release(account, order);
		if ("3".equals(action)) {
			order.status = "4";
			return 0;
		}
		Order changed = order.copy();
		changed.price = parse(request.get("OP"));
		changed.qty = (int) parse(request.get("OQ"));
		int refused = reserve(account, changed);
		if (refused != 0) {
			reserve(account, order);
			return refused;
		}
		order.price = changed.price;
		order.qty = changed.qty;
		order.held = changed.held;
		tryFill(account, order);
		return 0;
	}

	/** Holds the cash of a buy or the shares of a sell. */
	private int reserve(Account account, Order order) {
		if (order.isBuy()) {
			double amount = order.limit(quotes) * order.qty;
			if (amount > account.available(order.currency())) {
				return NO_CASH;
			}
			account.onHold.put(order.currency(), account.onHold(order.currency()) + amount);
			order.held = amount;
		} else {
			Holding holding = account.holding(order.code);
			if (holding == null || holding.qty - holding.onHold < order.qty) {
				return NO_SHARES;
			}
			holding.onHold += order.qty;
		}
		return 0;
	}

	private void release(Account account, Order order) {
		if (order.isBuy()) {
			account.onHold.put(order.currency(), account.onHold(order.currency()) - order.held);
			order.held = 0;
		} else {
			account.holding(order.code).onHold -= order.qty;
		}
	}

	/** Fills an open order at the last price when its limit reaches it. */
	private boolean tryFill(Account account, Order order) {
		double last = quotes.price(order.quoteCode());
		boolean reached = order.price == 0 || (order.isBuy() ? order.price >= last : order.price <= last);
		if (!order.isOpen() || last == 0 || !reached) {
			return false;
		}
		release(account, order);
		String currency = order.currency();
		double amount = last * order.qty;
		Holding holding = account.holding(order.code);
		if (order.isBuy()) {
			if (holding == null) {
				holding = new Holding(order.code, order.exchange, currency);
				account.holdings.add(holding);
			}
			holding.avgPrice = (holding.avgPrice * holding.qty + amount) / (holding.qty + order.qty);
			holding.qty += order.qty;
			account.cash.put(currency, account.cash(currency) - amount);
		} else {
			holding.qty -= order.qty;
			account.cash.put(currency, account.cash(currency) + amount);
		}
		order.filled = order.qty;
		order.fillPrice = last;
		order.status = "3";
		account.cashMovements.add(new Move(order.date, currency, order.isBuy() ? -amount : amount, null, null, 0));
		account.stockMovements.add(new Move(order.date, currency, 0, order.code, order.exchange,
				order.isBuy() ? order.qty : -order.qty));
		return true;
	}

	private void fillWaitingOrders() {
		for (Account account : accounts.values()) {
			List<Order> filled = new ArrayList<Order>();
			synchronized (this) {
				for (Order order : account.orders) {
					if (tryFill(account, order)) {
						filled.add(order);
					}
				}
			}
			Session session = account.session;
			for (Order order : filled) {
				if (session != null) {
					session.pushChanges(order);
				}
			}
		}
	}

	private static double parse(String text) {
		try {
			return Double.parseDouble(text.replace(",", "").trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String today() {
		return QuoteServer.daysAgo(0);
	}

	// ---- one connection ----

	public final class Session extends Thread {
		final Socket socket;
		private byte[] key;
		Account account;
		private volatile boolean replaced;
		/** The frames of the answer being built, written out at once. */
		private ByteArrayOutputStream answer;

		Session(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] frame = new byte[in.readInt() - 4];
					in.readFully(frame);
					int type = number(frame, 0, 2);
					byte[] body = copy(frame, 2, frame.length - 2);
					if (type == 31300) {
						challenge(body);
					} else if (type == 31303) {
						byte[] inner = crypt(Cipher.DECRYPT_MODE, key, body);
						begin();
						try {
							request(number(inner, 4, 2), inner);
						} finally {
							end();
						}
					}
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
			if (account != null && account.session == this) {
				account.session = null;
			}
		}

		/**
		 * Reads the key the app offers at offset 32 of its RSA block, and hands out a fresh session
		 * key at offset 32 of a random block, sealed under the offered one.
		 */
		private void challenge(byte[] sealed) throws IOException {
			byte[] offered;
			try {
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, RSA_KEYS.getPrivate());
				offered = copy(rsa.doFinal(sealed), 32, 24);
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
			byte[] block = new byte[60];
			new SecureRandom().nextBytes(block);
			key = copy(block, 32, 24);
			send(31301, crypt(Cipher.ENCRYPT_MODE, offered, block));
		}

		private void request(int command, byte[] inner) throws IOException {
			if (command == 31000) {
				login(text(inner, 24, 20), text(inner, 44, 20));
				return;
			}
			if (account == null) {
				return;
			}
			if (replaced) {
				sendError(REPLACED);
				end();
				close();
				return;
			}
			Map<String, String> request = Codec.parse(copy(inner, 6, inner.length - 6));
			synchronized (TradeServer.this) {
				switch (command) {
				case 31409:
					sendRecord(funds());
					break;
				case 31411:
					for (Holding holding : account.holdings) {
						sendRecord(holding(holding));
					}
					sendRecord(new Codec("QTO", ""));
					break;
				case 31420:
					for (String currency : account.cash.keySet()) {
						sendRecord(currency(currency));
					}
					break;
				case 31415:
					ordersBetween(request.get("FD"), request.get("TD"));
					break;
				case 31416:
					Order order = account.order(request.get("OR"));
					if (order != null && order.filled > 0) {
						sendRecord(fill(order));
					}
					sendRecord(new Codec("QTO", ""));
					break;
				case 31417:
					tradesBetween(request.get("FD"), request.get("TD"));
					break;
				case 31413:
					cashTable();
					break;
				case 31414:
					stockTable();
					break;
				case 31009:
					changePassword(request);
					break;
				default:
					break;
				}
			}
			if (command == 31008) {
				int refused = order(account, request);
				if (refused != 0) {
					sendError(refused);
				} else {
					sendSealed(31010, new byte[0]);
					Order changed = account.order(request.get("OID"));
					Order order = changed != null ? changed : account.orders.get(account.orders.size() - 1);
					// pushes follow the answer as the server's own messages, a moment later
					new Thread(() -> {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							return;
						}
						pushChanges(order);
					}).start();
				}
			}
		}

		private void login(String user, String password) throws IOException {
			Account found = accounts.get(user);
			if (found == null || !found.password.equals(password)) {
				sendError(WRONG_LOGIN);
				return;
			}
			synchronized (TradeServer.this) {
				if (found.session != null && found.session != this) {
					found.session.replaced = true;
				}
				found.session = this;
				account = found;
			}
			Codec terms = new Codec("T", "");
			for (String name : new String[] { "CR", "MC", "TF" }) {
				terms.put(name, commission.get(name).getAsString());
			}
			terms.put("UN", account.name);
			sendRecord(terms);
			sendRecord(new Codec("A", "").put("TS", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
			sendRecord(new Codec("CB", account.number).put("CO", "0").put("TI", "0").put("OTA", account.permissions));
			ByteArrayOutputStream status = new ByteArrayOutputStream();
			status.write(field(account.firstLogin ? 0 : 1, 4));
			status.write(field(0, 4));
			status.write(pad(user.getBytes(), 20));
			status.write(pad(new byte[0], 20));
			sendSealed(31002, status.toByteArray());
			if (!account.firstLogin) {
				sendSealed(31010, new byte[0]);
			}
		}

		private void changePassword(Map<String, String> request) throws IOException {
			boolean login = request.get("OLPW") != null && !"".equals(request.get("OLPW"));
			String old = login ? account.password : account.tradePassword;
			if (!old.equals(login ? request.get("OLPW") : request.get("OTPW"))) {
				sendError(WRONG_OLD_PASSWORD);
				return;
			}
			if (login) {
				account.password = request.get("NLPW");
				account.firstLogin = false;
			} else {
				account.tradePassword = request.get("NTPW");
			}
			sendSealed(31010, new byte[0]);
		}

		/** An order's new state and what it moved: LOI, then CB funds and the SRI holding. */
		void pushChanges(Order order) {
			try {
				synchronized (TradeServer.this) {
					sendRecord(orderRecord(order));
					sendRecord(funds());
					Holding holding = account.holding(order.code);
					sendRecord(holding(holding != null ? holding : new Holding(order.code, order.exchange, order.currency())));
					if (holding != null && holding.qty == 0) {
						account.holdings.remove(holding);
					}
				}
			} catch (IOException e) {
				close();
			}
		}

		private Codec funds() {
			double cash = account.cash("HKD");
			double hold = account.onHold("HKD");
			return new Codec("CB", account.number).put("AB", cash).put("PP", cash - hold).put("MV", 0).put("CL", 0)
					.put("COH", hold).put("ME", 0).put("TBL", cash - hold).put("ITT", 0).put("TB", 0).put("TS", 0);
		}

		private Codec holding(Holding holding) {
			return new Codec("SRI", "").put("SC", holding.code).put("EX", holding.exchange).put("CCY", holding.currency)
					.put("AP", holding.avgPrice).put("QOH", holding.onHold).put("QTY", holding.qty).put("QTY_T_1", 0)
					.put("QTY_T_2", 0).put("PC", quotes.price(Order.quoteCode(holding.exchange, holding.code)));
		}

		private Codec currency(String currency) {
			Codec record = new Codec("CURR", "").put("CC", currency).put("ER", rates.get(currency).getAsString());
			if (!"HKD".equals(currency)) {
				record.put("T1", account.cash(currency)).put("TB", 0).put("TS", 0).put("COH", account.onHold(currency));
			}
			return record;
		}

		private Codec orderRecord(Order order) {
			return new Codec("LOI", "").put("OID", order.id).put("AID", account.number).put("DT", order.date)
					.put("TM", order.time).put("EC", order.exchange).put("SC", order.code).put("OT", order.type)
					.put("OS", order.side).put("OP", order.price).put("FQ", order.filled)
					.put("AV", order.qty - order.filled).put("OSQ", order.isOpen() ? order.qty - order.filled : 0)
					.put("OQ", order.qty).put("OSS", order.status);
		}

		private Codec fill(Order order) {
			return new Codec("LDI", "").put("AID", account.number).put("DT", order.date).put("TM", order.time)
					.put("FQ", order.filled).put("OID", order.id).put("OP", order.fillPrice).put("OQ", order.qty)
					.put("OS", order.side).put("OSS", order.status).put("OSQ", 0).put("EXC", order.exchange)
					.put("SC", order.code);
		}

		private void ordersBetween(String from, String to) throws IOException {
			for (Order order : account.orders) {
				if (within(order.date, from, to)) {
					sendRecord(orderRecord(order));
				}
			}
			sendRecord(new Codec("QTO", ""));
		}

		private void tradesBetween(String from, String to) throws IOException {
			for (Order order : account.orders) {
				if (order.filled > 0 && within(order.date, from, to)) {
					sendRecord(new Codec("THI", "").put("OID", order.id).put("AID", account.number).put("DT", order.date)
							.put("TM", order.time).put("EXC", order.exchange).put("SC", order.code).put("OS", order.side)
							.put("FQ", order.filled).put("OP", order.fillPrice));
				}
			}
			sendRecord(new Codec("QTO", ""));
		}

		private void cashTable() throws IOException {
			List<String[]> rows = new ArrayList<String[]>();
			for (Move move : account.cashMovements) {
				rows.add(new String[] { move.date, move.date, move.date, move.currency, String.valueOf(move.amount) });
			}
			sendTable(31018, "CM", new String[] { "DT", "TD", "VD", "CC", "AT" }, rows);
		}

		private void stockTable() throws IOException {
			List<String[]> rows = new ArrayList<String[]>();
			for (Move move : account.stockMovements) {
				rows.add(new String[] { move.date, move.date, move.date, move.code, String.valueOf(move.qty), move.exchange });
			}
			sendTable(31021, "SM", new String[] { "DT", "TD", "VD", "SC", "QT", "EC" }, rows);
		}

		private boolean within(String date, String from, String to) {
			String first = from == null || "".equals(from) ? today() : from;
			String last = to == null || "".equals(to) ? today() : to;
			return date.compareTo(first) >= 0 && date.compareTo(last) <= 0;
		}

		private void sendRecord(Codec record) throws IOException {
			sendSealed(31200, record.toBytes());
		}

		/** A table frame: its 2-byte extra-length field (0), then the table. */
		private void sendTable(int type, String name, String[] columns, List<String[]> rows) throws IOException {
			ByteArrayOutputStream table = new ByteArrayOutputStream();
			table.write(field(0, 2));
			table.write(Codec.table(name, columns, rows));
			sendSealed(type, table.toByteArray());
		}

		private void sendError(int code) throws IOException {
			sendSealed(31003, field(code, 2));
		}

		/** A 31303 frame sealing [length][type][payload] under the session key. */
		private synchronized void sendSealed(int type, byte[] payload) throws IOException {
			ByteArrayOutputStream inner = new ByteArrayOutputStream();
			inner.write(field(payload.length + 6, 4));
			inner.write(field(type, 2));
			inner.write(payload);
			send(31303, crypt(Cipher.ENCRYPT_MODE, key, inner.toByteArray()));
		}

		private synchronized void send(int type, byte[] body) throws IOException {
			ByteArrayOutputStream frame = answer != null ? answer : new ByteArrayOutputStream();
			frame.write(field(body.length + 6, 4));
			frame.write(field(type, 2));
			frame.write(body);
			if (answer == null) {
				write(frame);
			}
		}

		private synchronized void begin() {
			answer = new ByteArrayOutputStream();
		}

		private synchronized void end() throws IOException {
			ByteArrayOutputStream frames = answer;
			answer = null;
			if (frames != null && !socket.isClosed()) {
				write(frames);
			}
		}

		private void write(ByteArrayOutputStream frames) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(frames.toByteArray());
			out.flush();
		}
	}

	// ---- state ----

	public static final class Account {
		final String user;
		String password;
		String tradePassword;
		boolean firstLogin;
		final String number;
		final String name;
		final String permissions;
		final Map<String, Double> cash = new LinkedHashMap<String, Double>();
		final Map<String, Double> onHold = new LinkedHashMap<String, Double>();
		public final List<Holding> holdings = new ArrayList<Holding>();
		public final List<Order> orders = new ArrayList<Order>();
		final List<Move> cashMovements = new ArrayList<Move>();
		final List<Move> stockMovements = new ArrayList<Move>();
		Session session;

		Account(JsonObject data) {
			user = data.get("user").getAsString();
			password = data.get("password").getAsString();
			tradePassword = data.get("tradePassword").getAsString();
			firstLogin = data.get("firstLogin").getAsBoolean();
			number = data.get("account").getAsString();
			name = data.get("name").getAsString();
			permissions = data.get("permissions").getAsString();
			for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("cash").entrySet()) {
				cash.put(entry.getKey(), entry.getValue().getAsDouble());
			}
			for (JsonElement element : data.getAsJsonArray("holdings")) {
				JsonObject h = element.getAsJsonObject();
				Holding holding = new Holding(h.get("code").getAsString(), h.get("exchange").getAsString(),
						h.get("currency").getAsString());
				holding.qty = h.get("qty").getAsInt();
				holding.avgPrice = h.get("avgPrice").getAsDouble();
				holdings.add(holding);
			}
			int id = 1;
			for (JsonElement element : data.getAsJsonArray("orders")) {
				JsonObject o = element.getAsJsonObject();
				Order order = new Order();
				order.id = "H" + id++;
				order.date = QuoteServer.daysAgo(o.get("daysAgo").getAsInt());
				order.time = o.get("time").getAsString();
				order.code = o.get("code").getAsString();
				order.exchange = o.get("exchange").getAsString();
				order.side = o.get("side").getAsString();
				order.type = o.get("type").getAsString();
				order.price = o.get("price").getAsDouble();
				order.fillPrice = order.price;
				order.qty = o.get("qty").getAsInt();
				order.filled = o.get("filled").getAsInt();
				order.status = o.get("status").getAsString();
				orders.add(order);
			}
			for (JsonElement element : data.getAsJsonArray("cashMovements")) {
				JsonObject m = element.getAsJsonObject();
				cashMovements.add(new Move(QuoteServer.daysAgo(m.get("daysAgo").getAsInt()), m.get("currency").getAsString(),
						m.get("amount").getAsDouble(), null, null, 0));
			}
			for (JsonElement element : data.getAsJsonArray("stockMovements")) {
				JsonObject m = element.getAsJsonObject();
				stockMovements.add(new Move(QuoteServer.daysAgo(m.get("daysAgo").getAsInt()), null, 0,
						m.get("code").getAsString(), m.get("exchange").getAsString(), m.get("qty").getAsInt()));
			}
		}

		public String password() {
			return password;
		}

		public boolean firstLogin() {
			return firstLogin;
		}

		public double cash(String currency) {
			return cash.containsKey(currency) ? cash.get(currency) : 0;
		}

		double onHold(String currency) {
			return onHold.containsKey(currency) ? onHold.get(currency) : 0;
		}

		double available(String currency) {
			return cash(currency) - onHold(currency);
		}

		public Holding holding(String code) {
			for (Holding holding : holdings) {
				if (holding.code.equals(code)) {
					return holding;
				}
			}
			return null;
		}

		Order order(String id) {
			for (Order order : orders) {
				if (order.id.equals(id)) {
					return order;
				}
			}
			return null;
		}
	}

	public static final class Holding {
		final String code;
		final String exchange;
		final String currency;
		public int qty;
		int onHold;
		double avgPrice;

		Holding(String code, String exchange, String currency) {
			this.code = code;
			this.exchange = exchange;
			this.currency = currency;
		}
	}

	public static final class Order {
		public String id;
		String date;
		String time;
		String code;
		String exchange;
		String side;
		String type;
		double price;
		double fillPrice;
		double held;
		int qty;
		int filled;
		/** "0" waiting, "3" filled, "4" cancelled. */
		public String status = "0";

		boolean isBuy() {
			return "1".equals(side);
		}

		boolean isOpen() {
			return "0".equals(status);
		}

		String currency() {
			return "CNY".equals(exchange) ? "CNY" : "HKD";
		}

		String quoteCode() {
			return quoteCode(exchange, code);
		}

		static String quoteCode(String exchange, String code) {
			return ("CNY".equals(exchange) ? "B" : "E") + code;
		}

		/** The price a buy reserves cash at: its limit, or the last price for an order at market. */
		double limit(QuoteServer quotes) {
			return price > 0 ? price : quotes.price(quoteCode());
		}

		Order copy() {
			Order copy = new Order();
			copy.id = id;
			copy.code = code;
			copy.exchange = exchange;
			copy.side = side;
			copy.price = price;
			copy.qty = qty;
			return copy;
		}
	}

	static final class Move {
		final String date;
		final String currency;
		final double amount;
		final String code;
		final String exchange;
		final int qty;

		Move(String date, String currency, double amount, String code, String exchange, int qty) {
			this.date = date;
			this.currency = currency;
			this.amount = amount;
			this.code = code;
			this.exchange = exchange;
			this.qty = qty;
		}
	}

	// ---- bytes ----

	private static KeyPair rsaKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] crypt(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] field(int value, int length) {
		byte[] b = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			b[i] = (byte) value;
			value >>= 8;
		}
		return b;
	}

	static int number(byte[] b, int offset, int length) {
		int value = b[offset];
		for (int i = offset + 1; i < offset + length; i++) {
			value = (value << 8) | (b[i] & 0xff);
		}
		return value;
	}

	static byte[] copy(byte[] b, int offset, int length) {
		byte[] r = new byte[length];
		System.arraycopy(b, offset, r, 0, length);
		return r;
	}

	static byte[] pad(byte[] b, int length) {
		byte[] r = new byte[length];
		System.arraycopy(b, 0, r, 0, Math.min(length, b.length));
		return r;
	}

	static String text(byte[] b, int offset, int length) {
		int end = offset;
		while (end < offset + length && b[end] != 0) {
			end++;
		}
		return new String(b, offset, end - offset);
	}
}
