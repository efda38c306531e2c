package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's pay server (a game's server and billing, not rebuilt): a small HTTP
 * server on loopback. GET /balance and GET /buy_props take the user's openid, openkey, pf and pfkey
 * and answer JSON: {"ret":0,"balance":N}, or a non-zero ret with a msg. Every balance starts at 0
 * and only {@link #credit} raises it; buy_props deducts amt coins when the balance covers them.
 */
public class PayServer {
	private final Map<String, Integer> balances = new HashMap<>();
	private HttpServer server;

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/balance", exchange -> answer(exchange, false));
		server.createContext("/buy_props", exchange -> answer(exchange, true));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests only: adds coins to a user's balance. */
	public synchronized void credit(String openId, int coins) {
		balances.put(openId, balance(openId) + coins);
	}

	public synchronized int balance(String openId) {
		return balances.getOrDefault(openId, 0);
	}

	private synchronized void answer(HttpExchange exchange, boolean buy) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String openId = query.get("openid");
		String body;
		if (isEmpty(openId) || isEmpty(query.get("openkey")) || isEmpty(query.get("pf"))
				|| isEmpty(query.get("pfkey"))) {
			body = "{\"ret\":1018,\"msg\":\"login state invalid\"}";
		} else if (!buy) {
			body = "{\"ret\":0,\"balance\":" + balance(openId) + "}";
		} else {
			int amount = Integer.parseInt(query.getOrDefault("amt", "0"));
			if (amount > 0 && amount <= balance(openId)) {
				balances.put(openId, balance(openId) - amount);
				body = "{\"ret\":0,\"balance\":" + balance(openId) + "}";
			} else {
				body = "{\"ret\":1004,\"msg\":\"balance not enough\"}";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
