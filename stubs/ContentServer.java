// Stand-in for the content server (content-host.example) that the app reads, over a content
// folder: /testarticles2.php?URL=F and /songstest2.php?URL=F list, sorted by name, the files in
// images/Articles/F and images/songs/F as XML; /images/... serves the files.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ContentServer implements HttpHandler {
	private final File root;

	private ContentServer(File root) {
		this.root = root;
	}

	public static HttpServer start(File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new ContentServer(root));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String folder = query == null ? "" : query.substring(query.indexOf('=') + 1);
		File file = new File(root, path);
		byte[] body = null;
		if (path.equals("/testarticles2.php"))
			body = list("Articles", "article", new File(root, "images/Articles/" + folder));
		else if (path.equals("/songstest2.php"))
			body = list("Songs", "Song", new File(root, "images/songs/" + folder));
		else if (file.isFile())
			body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null)
			exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static byte[] list(String rootTag, String entryTag, File folder) {
		String[] names = folder.list();
		StringBuilder xml = new StringBuilder("<" + rootTag + ">");
		if (names != null) {
			Arrays.sort(names);
			for (String name : names)
				xml.append("<" + entryTag + ">")
						.append(name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
						.append("</" + entryTag + ">");
		}
		return xml.append("</" + rootTag + ">").toString().getBytes(StandardCharsets.UTF_8);
	}
}
