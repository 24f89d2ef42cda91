// Stand-in for the promo server, an ad service, on a loopback port.
package cento.doors.desktop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the promo server, an ad service, on a loopback port: /pub answers with the lines of
 * the given file and /img/NAME serves NAME from the given folder. The game's request carries a raw
 * space in its query, which this server takes as it comes.
 * Usage: ServerPromo PORT PROMO_FILE IMAGE_FOLDER
 */
public class ServerPromo {
	private final HttpServer server;

	public ServerPromo(int porta, final Path promo, final Path immagini) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/pub", scambio -> rispondi(scambio, promo));
		server.createContext("/img/", scambio -> rispondi(scambio,
				immagini.resolve(Paths.get(scambio.getRequestURI().getPath()).getFileName())));
		server.start();
	}

	public int getPorta() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void rispondi(HttpExchange scambio, Path file) throws IOException {
		System.out.println("promo server: " + scambio.getRequestURI());
		if (!Files.isRegularFile(file)) {
			scambio.sendResponseHeaders(404, -1);
		} else {
			byte[] dati = Files.readAllBytes(file);
			scambio.sendResponseHeaders(200, dati.length);
			try (OutputStream out = scambio.getResponseBody()) {
				out.write(dati);
			}
		}
		scambio.close();
	}

	public static void main(String[] args) throws IOException {
		ServerPromo s = new ServerPromo(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
		System.out.println("promo server on http://127.0.0.1:" + s.getPorta() + "/pub");
	}
}
