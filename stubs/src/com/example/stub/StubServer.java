package com.example.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The stand-in server: a small working replacement of the app's remote server, which can't be
 * had. It runs in the test JVM on the JDK's HttpServer, port 80, at the address that the hosts
 * file (-Djdk.net.hosts.file) gives for the app's host names. It keeps users, sessions and what
 * the app sends in memory and builds its lists from its catalogue (stubs/catalogue.txt).
 *
 * Acts are looked up by path (case-insensitive, host and trailing slash ignored) and by the
 * request's Act parameter. Each area registers its acts in its own class (XxxActs.register()),
 * called from registerAll(); an area keeps its state in static fields that register() sets
 * afresh, so reset() clears it.
 */
public final class StubServer {
	/**
	 * One act: returns a Map/List (written as JSON), a String (sent as it is), a Media, or null
	 * (404) for what it does not hold.
	 */
	public interface Act {
		Object serve(Request req) throws Exception;
	}

	/** The property under which the running HttpServer is kept for the whole JVM. */
	private static final String RUNNING = "com.example.stub.server";
	private static HttpServer server;
	private static final Map<String, Act> acts = new ConcurrentHashMap<String, Act>();
	private static final List<String> log = new ArrayList<String>();

	private StubServer() {
	}

	/**
	 * Starts the stand-in once per JVM. A second call does nothing; a call from another class
	 * loader (Robolectric's sandbox) takes the running server over with this loader's acts.
	 */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		registerAll();
		synchronized (System.getProperties()) {
			HttpServer running = (HttpServer) System.getProperties().get(RUNNING);
			if (running == null) {
				InetAddress address = InetAddress.getByName("api.exam.example");
				running = HttpServer.create(new InetSocketAddress(address, 80), 50);
				running.setExecutor(Executors.newCachedThreadPool());
				running.createContext("/", StubServer::handle);
				running.start();
				System.getProperties().put(RUNNING, running);
				log("started at " + address.getHostAddress() + ":80");
			} else {
				running.removeContext("/");
				running.createContext("/", StubServer::handle);
			}
			server = running;
		}
	}

	/** Forgets users, sessions, the log and every area's state. */
	public static synchronized void reset() {
		acts.clear();
		synchronized (log) {
			log.clear();
		}
		registerAll();
	}

	private static void registerAll() {
		Users.reset();
		Catalogue.load();
		Media.register();
		UpdateActs.register();
		CourseActs.register();
		AskActs.register();
		ExamActs.register();
		ActivationActs.register();
		AccountActs.register();
	}

	/**
	 * Registers an act for a path and an Act parameter value (null: the path alone). A path that
	 * ends in "/*" serves every path under it.
	 */
	public static void on(String path, String act, Act handler) {
		acts.put(key(path, act), handler);
	}

	private static String key(String path, String act) {
		String p = path.toLowerCase();
		if (p.length() > 1 && p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		return act == null ? p : p + "?" + act.toLowerCase();
	}

	private static Act find(String path, String act) {
		Act a = act == null ? null : acts.get(key(path, act));
		if (a == null)
			a = acts.get(key(path, null));
		for (String p = key(path, null); a == null && p.lastIndexOf('/') > 0;) {
			p = p.substring(0, p.lastIndexOf('/'));
			a = acts.get(p + "/*");
		}
		return a;
	}

	public static void log(String line) {
		synchronized (log) {
			log.add(line);
		}
		System.out.println("stub: " + line);
	}

	/** The lines logged so far, oldest first. */
	public static List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		Request req = null;
		try {
			req = new Request(ex);
			Act act = find(req.path, req.param("Act") != null ? req.param("Act") : req.param("act"));
			Object result = act == null ? null : act.serve(req);
			if (result == null) {
				status = 404;
				body = Json.write(Json.obj("S", "0", "msg", "no such act")).getBytes(StandardCharsets.UTF_8);
			} else if (result instanceof Media) {
				Media m = (Media) result;
				type = m.type;
				body = m.bytes;
				String range = ex.getRequestHeaders().getFirst("Range");
				int from = range == null || !range.startsWith("bytes=") ? 0
						: Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (from > 0 && from < body.length) {
					status = 206;
					ex.getResponseHeaders().set("Content-Range",
							"bytes " + from + "-" + (body.length - 1) + "/" + body.length);
					body = java.util.Arrays.copyOfRange(body, from, body.length);
				}
			} else {
				String text = result instanceof String ? (String) result : Json.write(result);
				body = text.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = Json.write(Json.obj("S", "0", "msg", e.toString())).getBytes(StandardCharsets.UTF_8);
		}
		if (req != null && req.setCookie != null)
			ex.getResponseHeaders().add("Set-Cookie", req.setCookie + "; Path=/");
		ex.getResponseHeaders().set("Content-Type", type);
		log(ex.getRequestMethod() + " " + (req == null ? "" : req.host) + ex.getRequestURI() + " "
				+ status + " " + body.length);
		boolean head = ex.getRequestMethod().equals("HEAD");
		if (head)
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		if (!head)
			out.write(body);
		out.close();
	}
}
