// Stand-in for the app's tour servers (none can be had here): serves files from a folder, stores uploads in it, prints one line a request.
package com.alnora.gwfttx.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Run: java stubs/com/alnora/gwfttx/server/TourServer.java FOLDER [PORT ...] (ports 80 and 8080 by
 * default, the ones the app's URLs use; it listens on the loopback address only).
 * <p>
 * GET PATH answers the file FOLDER/PATH, or 404. When the query carries md5=X (the thumbnail API
 * /tourUpload/image?type=T&md5=X), the file is FOLDER/PATH/X instead.
 * <p>
 * POST PATH stores what it brings in the folder FOLDER/PATH: each multipart part as the file named
 * by its filename (or, for a plain field, its name); any other body as body-N, N counting the
 * files in that folder. The answer is "true" once stored.
 */
public class TourServer implements HttpHandler {
	private static final Pattern MD5 = Pattern.compile("(?:^|&)md5=([^&]*)");
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

	private final File folder;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	// the request lines printed so far, for a host that starts the server in its own JVM
	public final List<String> requests = new ArrayList<String>();

	public TourServer(File folder) {
		this.folder = folder;
	}

	public static TourServer start(File folder, int... ports) throws IOException {
		TourServer tourServer = new TourServer(folder);
		for (int port : ports) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", tourServer);
			server.start();
			tourServer.servers.add(server);
		}
		return tourServer;
	}

	public static void main(String[] args) throws IOException {
		int[] ports = { 80, 8080 };
		if (args.length > 1) {
			ports = new int[args.length - 1];
			for (int i = 1; i < args.length; i++) {
				ports[i - 1] = Integer.parseInt(args[i]);
			}
		}
		start(new File(args[0]), ports);
	}

	// the port the first server is bound to (the one the system chose when 0 was passed)
	public int getPort() {
		return servers.get(0).getAddress().getPort();
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String method = exchange.getRequestMethod();
		int status = 404;
		byte[] answer = "not found".getBytes("UTF-8");
		if (path.contains("..")) {
			// stays inside the folder
		} else if ("POST".equals(method)) {
			File dir = new File(folder, path);
			dir.mkdirs();
			byte[] body = exchange.getRequestBody().readAllBytes();
			Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
			if (boundary.find()) {
				storeParts(body, boundary.group(1), dir);
			} else {
				write(new File(dir, "body-" + (dir.list().length + 1)), body, 0, body.length);
			}
			status = 200;
			answer = "true".getBytes("UTF-8");
		} else {
			Matcher md5 = MD5.matcher(query == null ? "" : query);
			File file = md5.find() ? new File(new File(folder, path), md5.group(1)) : new File(folder, path);
			if (file.isFile()) {
				status = 200;
				answer = Files.readAllBytes(file.toPath());
			}
		}
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
		String line = method + " " + path + (query == null ? "" : "?" + query) + " " + status;
		requests.add(line);
		System.out.println(line);
	}

	private static void storeParts(byte[] body, String boundary, File dir) throws IOException {
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		// A leading CRLF makes the first delimiter look like the others.
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = indexOf(data, delimiter, 0);
		// after each delimiter comes CRLF and a part, or "--" at the end
		while (start >= 0 && start + delimiter.length < data.length && data[start + delimiter.length] != '-') {
			int headersStart = start + delimiter.length + 2;
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
			int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(data, headersStart, headersEnd - headersStart, "UTF-8");
			Matcher name = Pattern.compile("\\bfilename=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
				name.find();
			}
			write(new File(dir, new File(name.group(1)).getName()), data, headersEnd + 4, next);
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static void write(File file, byte[] data, int from, int to) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data, from, to - from);
		out.close();
	}
}
