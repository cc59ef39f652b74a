// Stand-in for the Twitch API's streams endpoint: GET <path>/<channel> answers from a channels file read on every request.
package tv.twitch;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.net.httpserver.HttpServer;

/**
 * Ignores method and headers over plain HTTP, unlike Twitch's API, which needs HTTPS and a client
 * ID.
 */
public class TwitchApi {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath(), body = null;
			for (String line : Files.readAllLines(Paths.get(args[1]))) {
				String[] words = line.trim().split(" +");
				if (words[0].equalsIgnoreCase(path.substring(path.lastIndexOf('/') + 1)))
					body = words.length < 3 ? "{\"stream\":null}"
							: "{\"stream\":{\"viewers\":" + words[1] + ",\"channel\":{\"display_name\":\"" + words[2] + "\"}}}";
			}
			byte[] bytes = body == null ? new byte[0] : (body + "\n").getBytes("UTF-8");
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}
}
