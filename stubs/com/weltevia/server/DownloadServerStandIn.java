// Stand-in for the download hosts that storage.ServerUrls names (apps.publisher.example,
// mirror.example, publisher.example, or 192.168.2.113 in dev builds): an HTTP server that answers
// GET with the file at the same path under a local folder, or 404.
// Run: java com.weltevia.server.DownloadServerStandIn <port> <folder>; the client finds it through
// the system property weltevia.downloads=http://127.0.0.1:<port>.
package com.weltevia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DownloadServerStandIn {

	private final HttpServer server;

	public DownloadServerStandIn(int port, final File folder) throws IOException {
		final String root = folder.getCanonicalPath() + File.separator;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
				if (!file.getPath().startsWith(root) || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, file.length());
					OutputStream out = exchange.getResponseBody();
					Files.copy(file.toPath(), out);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		DownloadServerStandIn server = new DownloadServerStandIn(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Download stand-in on http://127.0.0.1:" + server.getPort() + " serving " + args[1]);
	}
}
