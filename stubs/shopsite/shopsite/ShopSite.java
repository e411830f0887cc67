package shopsite;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Stand-in for the shop site behind Constant.websUrl, which cannot be reached here. On 127.0.0.1 it
 * answers LIST_PATH with the category list built from sites.tsv (category, title, href, icon file),
 * each icon url pointing back at this server, and serves those icons from icons/. Anything else
 * gets 404. It reads its files from stubs/shopsite under the working directory.
 * Alone, from the project's root: java stubs/shopsite/shopsite/ShopSite.java PORT
 */
public class ShopSite {
	public static final String LIST_PATH = "/plugin/gouwuke/gouwuke.php";
	private static final File DIR = new File("stubs/shopsite");

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File icon = new File(DIR, path);
			byte[] body = null;
			if (path.equals(LIST_PATH)) {
				body = list(base).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else if (path.startsWith("/icons/") && icon.isFile()) {
				body = Files.readAllBytes(icon.toPath());
				exchange.getResponseHeaders().set("Content-Type", "image/png");
			}
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	/**
	 * [{"name": category, "list": [{"icon", "title", "href"}, ...]}, ...], in the order that
	 * sites.tsv names them.
	 */
	private static String list(String base) throws IOException {
		Map<String, StringJoiner> categories = new LinkedHashMap<>();
		for (String line : Files.readAllLines(new File(DIR, "sites.tsv").toPath())) {
			String[] site = line.split("\t");
			categories.computeIfAbsent(site[0], name -> new StringJoiner(",")).add("{\"icon\":"
					+ quote(base + "/icons/" + site[3]) + ",\"title\":" + quote(site[1])
					+ ",\"href\":" + quote(site[2]) + "}");
		}
		StringJoiner json = new StringJoiner(",", "[", "]");
		categories.forEach((name, sites) -> json.add("{\"name\":" + quote(name) + ",\"list\":[" + sites + "]}"));
		return json.toString();
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("shop site on http://127.0.0.1:" + server.getAddress().getPort() + LIST_PATH);
	}
}
