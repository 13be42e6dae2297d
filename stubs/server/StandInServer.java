// Stand-in for the app's three servers (remote config, update JSON, interstitial stats), which
// can't be had here. It listens on 127.0.0.1, plain HTTP on port 80 and HTTPS on port 443,
// answers every GET with the JSON file it is given, and prints and keeps each request line, marked
// "TLS" when it came over HTTPS. Host names reach it through the hosts file named by
// -Djdk.net.hosts.file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	private static HttpServer server;
	private static volatile Path answer;

	/**
	 * Answers every GET from now on with the file's contents, starting the servers once; HTTPS
	 * uses the key and certificate in the PKCS12 key store.
	 */
	public static synchronized void serve(Path jsonFile, Path keyStore, char[] password)
			throws IOException, GeneralSecurityException {
		answer = jsonFile;
		if (server != null)
			return;
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keyStore)) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer s : new HttpServer[] { server, secure }) {
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					String line = (exchange instanceof HttpsExchange ? "TLS " : "") + exchange.getRequestMethod() + " "
							+ exchange.getRequestURI();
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
			s.start();
		}
	}
}
