package weldatix.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads and the files they keep: POST /upload.aspx?jsonData={AccountID, SessionID, ParamsJsonString:{uploadtype,
 * fileid}} with one multipart file part, answered with the attachment {Ids, Filename, Filepath, Size}; uploadtype 2 is the
 * user's head picture, served at /HTTPAPI/file/head/4/<passportId>. Files are kept in memory and served at Filepath.
 * A file is kept under its fileid, the name that a post's Attachment gives it.
 */
public class FileEndpoints {

	/** Filepath ("/upload/<id>/<name>") to the bytes uploaded. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** Passport ID to the head picture uploaded for it. */
	public final Map<String, byte[]> heads = new HashMap<>();

	FileEndpoints(ReplacementServer server) {
		server.http.createContext("/upload.aspx", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			JsonObject data = JsonParser.parseString(URLDecoder.decode(query.substring(query.indexOf('=') + 1),
					StandardCharsets.UTF_8)).getAsJsonObject();
			String user = server.accounts.sessions.get(data.get("SessionID").getAsString());
			if (user == null) {
				ReplacementServer.send(exchange, 403, "text/plain", "session ended");
				return;
			}
			byte[] body = ReplacementServer.readAll(exchange.getRequestBody());
			String head = new String(body, 0, Math.min(body.length, 2000), StandardCharsets.ISO_8859_1);
			int start = head.indexOf("\r\n\r\n") + 4;
			String boundary = head.substring(0, head.indexOf("\r\n"));
			int end = lastIndexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1));
			String name = new String(head.substring(head.indexOf("filename=\"") + 10).split("\"")[0]
					.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			JsonObject params = JsonParser.parseString(data.get("ParamsJsonString").getAsString()).getAsJsonObject();
			String id = params.has("fileid") ? params.get("fileid").getAsString() : UUID.randomUUID().toString();
			String path = "/upload/" + id + "/" + name;
			byte[] file = Arrays.copyOfRange(body, start, end);
			synchronized (server) {
				files.put(path, file);
				if (params.get("uploadtype").getAsInt() == 2)
					heads.put(user, file);
			}
			ReplacementServer.send(exchange, 200, "application/json; charset=utf-8",
					server.gson.toJson(Map.of("Ids", id, "Filename", name, "Filepath", path, "Size", file.length)));
		});
		server.http.createContext("/upload/", exchange -> serve(exchange, files.get(exchange.getRequestURI().getPath())));
		server.http.createContext("/HTTPAPI/file/head/4/", exchange -> serve(exchange,
				heads.get(exchange.getRequestURI().getPath().substring("/HTTPAPI/file/head/4/".length()))));
	}

	static int lastIndexOf(byte[] data, byte[] part) {
		for (int i = data.length - part.length; i >= 0; i--)
			if (Arrays.equals(data, i, i + part.length, part, 0, part.length))
				return i;
		return data.length;
	}

	static void serve(HttpExchange exchange, byte[] file) throws IOException {
		if (file == null) {
			ReplacementServer.send(exchange, 404, "text/plain", "no such file");
			return;
		}
		exchange.sendResponseHeaders(200, file.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(file);
		}
	}
}
