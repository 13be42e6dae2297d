// Stand-in for the app's three servers (remote config, update JSON, interstitial stats), which
// can't be had here. It listens on 127.0.0.1 port 80, answers every GET with the JSON file it is
// given, and prints and keeps each request line. Host names reach it through the hosts file
// named by -Djdk.net.hosts.file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	private static HttpServer server;
	private static volatile Path answer;

	/** Answers every GET from now on with the file's contents, starting the server once. */
	public static synchronized void serve(Path jsonFile) throws IOException {
		answer = jsonFile;
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
				System.out.println("stand-in server: " + line);
				requests.add(line);
				byte[] body = Files.readAllBytes(answer);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}
}
