package com.ko.game.tools;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test's own ad service: every HttpURLConnection reaches it through the proxy settings, and it
 * answers by path with what the test put in.
 */
public final class FakeAdServer {
	final HttpServer server;
	public final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	/** Each request as "path?params" with the params read back from the cipher, plus its Cookie. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	public final List<String> cookies = new CopyOnWriteArrayList<>();
	public final Map<String, String> setCookies = new ConcurrentHashMap<>();
	/** A status other than 200 to answer a path with. */
	public final Map<String, Integer> statuses = new ConcurrentHashMap<>();

	FakeAdServer() throws Exception {
		// Port 0 lets the system choose a free port; the proxy properties then send every
		// HttpURLConnection here.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public void answer(String path, String body) {
		answers.put(path, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * Stops at once and clears the proxy, so later tests connect directly.
	 */
	void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The params of the requests to a path, in order. */
	public List<String> paramsOf(String path) {
		List<String> out = new java.util.ArrayList<>();
		for (String r : requests) {
			// Matches path plus "?", so "/a" does not pick up requests to "/ab".
			if (r.startsWith(path + "?")) {
				out.add(r.substring(path.length() + 1));
			}
		}
		return out;
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String params = query == null ? "" : query;
		// Everything after data= is URL-decoded and deciphered with the current app key; params
		// before it stay raw.
		int data = params.indexOf("data=");
		if (data >= 0) {
			params = params.substring(0, data)
					+ decrypt(URLDecoder.decode(params.substring(data + 5), "UTF-8"), MiApiConnect.myappkey);
		}
		requests.add(path + "?" + params);
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		cookies.add(cookie == null ? "" : cookie);
		// remove makes each Set-Cookie one-shot: only the next request to that path gets it.
		String set = setCookies.remove(path);
		if (set != null) {
			ex.getResponseHeaders().add("Set-Cookie", set);
		}
		byte[] body = answers.get(path);
		// A path with no answer gets a success with empty data, so unrelated SDK calls do not
		// fail.
		if (body == null) {
			body = "{\"state\":\"success\",\"data\":{}}".getBytes("UTF-8");
		}
		// As the ad service serves its files: URLConnection.getContent() then gives the stream.
		ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
		// Uses the status from statuses, or 200 if none is set; the length is the body's byte
		// count.
		ex.sendResponseHeaders(statuses.getOrDefault(path, 200), body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The SDK's own cipher, run the other way. */
	static String decrypt(String data, String key) {
		try {
			// crypt is reached by reflection, so renaming it or changing its parameters breaks
			// decryption here.
			Method crypt = CryptoUtils.class.getDeclaredMethod("crypt", String.class, String.class, CryptoMode.class);
			crypt.setAccessible(true);
			return (String) crypt.invoke(null, data, key, CryptoMode.Decode);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
