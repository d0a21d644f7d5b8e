// Stand-in for the app's backend: one small HTTP server that answers every host on the path's last
// segment, speaking the app's wire format (README, "The server") and keeping its state in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

	/** One endpoint: reads the request, changes the store, returns the reply. */
	interface Handler {
		Reply handle(Store store, Request request);
	}

	private static StubServer running;

	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> routes = new HashMap<>();

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		routes.put("getcitylist", Catalog::getCityList);
		routes.put("login", Accounts::login);
		routes.put("getuserverify", Accounts::getUserVerify);
		routes.put("verifyconfirm", Accounts::verifyConfirm);
		routes.put("regist", Accounts::regist);
		routes.put("resetpwd", Accounts::resetPwd);
		http.createContext("/", this::serve);
	}

	/** Starts the server once per JVM (port from stub.port, default 80); later calls return it. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				int port = Integer.parseInt(System.getProperty("stub.port", "80"));
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				running = new StubServer(http, Store.load(System.getProperty("stub.seed", "stubs/server/seed.json")));
				http.start();
				log("listening on 127.0.0.1:" + port);
			} catch (IOException e) {
				throw new IllegalStateException("stub server cannot start", e);
			}
		}
		return running;
	}

	public synchronized void stop() {
		http.stop(0);
		synchronized (StubServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	public Store store() {
		return store;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Handler handler = routes.get(name);
		int status = 200;
		byte[] body;
		String outcome;
		if (handler == null) {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
			outcome = "HTTP 404";
		} else {
			try {
				Request request = Request.read(exchange);
				Reply reply;
				synchronized (store) {
					reply = handler.handle(store, request);
				}
				body = reply.toBody().getBytes(StandardCharsets.UTF_8);
				outcome = String.valueOf(reply.code);
			} catch (RuntimeException e) {
				status = 500;
				body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				outcome = "HTTP 500 " + e;
			}
		}
		log(exchange.getRequestMethod() + " " + path + " -> " + outcome);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
