// A small working replacement written for this project for the maker's server (feedback.php and
// update.php under /mobile/android_aspregnant/), on 127.0.0.1 at a port chosen at start.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * feedback.php keeps each posted form (phone, os, version, feedback) and answers REPLY.
 * update.php?version=N answers "0" when N is the newest version code, otherwise the address of
 * the newer package, which is served at PACKAGE.
 */
public class AsPregnantServer {
	public static final String DIR = "/mobile/android_aspregnant/";
	public static final String REPLY = "感谢您的反馈，我们会尽快处理！";
	public static final String PACKAGE = DIR + "aspregnant.apk";

	private final HttpServer server;
	private final int newestVersion;
	private final byte[] apk;
	/** The posted forms, oldest first. */
	public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public AsPregnantServer(int newestVersion, byte[] apk) throws IOException {
		this.newestVersion = newestVersion;
		this.apk = apk;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(DIR + "feedback.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = parse(new String(read(exchange.getRequestBody()), "UTF-8"));
				posts.add(form);
				System.out.println("feedback: " + form);
				answer(exchange, REPLY.getBytes("UTF-8"));
			}
		});
		server.createContext(DIR + "update.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String version = parse(exchange.getRequestURI().getRawQuery()).get("version");
				boolean newest;
				try {
					newest = Integer.parseInt(version) >= AsPregnantServer.this.newestVersion;
				} catch (NumberFormatException e) {
					newest = false;
				}
				answer(exchange, (newest ? "0" : getAddress() + PACKAGE).getBytes("UTF-8"));
			}
		});
		server.createContext(PACKAGE, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				answer(exchange, AsPregnantServer.this.apk);
			}
		});
		server.start();
	}

	/** What the app's "server" preference takes, e.g. http://127.0.0.1:41234. */
	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null && query.length() > 0) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		}
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Arguments: the newest version code (default 1) and the package file it serves (optional). */
	public static void main(String[] args) throws IOException {
		int newest = args.length > 0 ? Integer.parseInt(args[0]) : 1;
		byte[] apk = args.length > 1 ? Files.readAllBytes(Paths.get(args[1])) : new byte[0];
		AsPregnantServer server = new AsPregnantServer(newest, apk);
		System.out.println("serving " + server.getAddress() + DIR + " (newest version " + newest + ")");
	}
}
