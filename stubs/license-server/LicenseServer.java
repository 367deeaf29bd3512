/*
 * Stand-in for the vendor's licence server (http://www.license-server.example/ls/ls2.php), which cannot be had.
 * It refuses every activation: whatever is asked, it answers HTTP 400 with the reason as a plain-text body, which
 * LicenseManager.activate reads from the error stream and RegisterSoftwareDialog shows. It never sends a licence.
 *
 * It listens on 127.0.0.1 at the port given as argument (0 picks a free one; the port is printed first) and prints
 * each request line it receives. It answers both ways the program can be pointed at it by a setting:
 * - as an HTTP proxy: the program's JVM run with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, the request line
 *   is then "GET http://www.license-server.example/ls/ls2.php?q=l&serKey=...&macAddr=...";
 * - as the server itself: www.license-server.example mapped to 127.0.0.1 (e.g. -Djdk.net.hosts.file=FILE) and
 *   PORT 80.
 *
 * Run: java LicenseServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

	/** The reason given for every refusal */
	private static final String REASON = "The activation was refused: this licence server accepts no serial number.";

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: java LicenseServer.java PORT");
			System.exit(2);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
			Integer.parseInt(args[0])), 0);
		server.createContext("/", LicenseServer::refuse);
		server.start();
		System.out.println("licence server stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		byte[] body = REASON.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(400, body.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(body);
		}
	}

}
