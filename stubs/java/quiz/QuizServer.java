/*
 * Replacement of the quiz server, which can't be had here: a small HTTP server on 127.0.0.1
 * port 80 (the app's URLs name no port) that serves the question bank, its version, the app
 * version file and the apk from a data file (stubs/quiz-data.json). The app keeps its address:
 * runs and tests point www.quiz.example at this machine with -Djdk.net.hosts.file=stubs/hosts.
 */
package quiz;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class QuizServer {

	public static final File DATA = new File("stubs/quiz-data.json");

	private final HttpServer server;
	private final File dir;
	private final JsonObject data;

	private QuizServer(File dataFile) throws IOException {
		dir = dataFile.getAbsoluteFile().getParentFile();
		data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/client.php", this::client);
		server.createContext("/", this::file);
		server.start();
	}

	public static QuizServer start(File dataFile) throws IOException {
		return new QuizServer(dataFile);
	}

	public void stop() {
		server.stop(0);
	}

	/** client.php?m=client&os=1&c=game&a=version, and a=db&ver=V for the bank of version V */
	private void client(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		String version = data.has("version") ? data.get("version").getAsString() : null;
		JsonObject reply = new JsonObject();
		if (!"client".equals(q.get("m")) || !"game".equals(q.get("c"))) {
			error(reply, "unknown request");
		} else if (version == null) {
			error(reply, "no question bank");
		} else if ("version".equals(q.get("a"))) {
			reply.addProperty("error_code", "0");
			reply.addProperty("version", version);
		} else if ("db".equals(q.get("a")) && version.equals(q.get("ver"))) {
			reply.addProperty("error_code", "0");
			reply.add("data", data.getAsJsonArray("questions"));
		} else {
			error(reply, "no bank of version " + q.get("ver"));
		}
		send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void error(JsonObject reply, String msg) {
		reply.addProperty("error_code", "1");
		reply.addProperty("error_msg", msg);
	}

	/** The app version file and the apk; anything else is not found. */
	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(1);
		File apk = new File(dir, data.get("apk").getAsString());
		if (name.equals(data.get("app_version_file").getAsString())) {
			JsonObject reply = new JsonObject();
			reply.addProperty("error_code", "0");
			reply.add("version", data.get("app_version"));
			send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
		} else if (name.equals(apk.getName()) && apk.isFile()) {
			send(ex, 200, Files.readAllBytes(apk.toPath()));
		} else {
			send(ex, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
