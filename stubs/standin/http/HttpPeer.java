// Stand-in for the web application HTTPDestination posts to (HTTP peer host): a JDK HttpServer on
// localhost that prints each form it gets and answers 900, or the code given at start.
// Run: java standin.http.HttpPeer <port> [code]
package standin.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

public class HttpPeer {

	public static final List RECEIVED = new Vector();

	public static HttpServer start(int port, int code) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Map form = new LinkedHashMap();
			for (String pair : body.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
			RECEIVED.add(form);
			System.out.println("HTTP peer got " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
			exchange.sendResponseHeaders(code, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int code = args.length > 1 ? Integer.parseInt(args[1]) : 900;
		start(Integer.parseInt(args[0]), code);
		System.out.println("HTTP peer on localhost:" + args[0] + " answering " + code);
	}
}
