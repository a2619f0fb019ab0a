package weldatix.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * Uploads and the files they keep: POST /upload.aspx?jsonData={AccountID, SessionID, ParamsJsonString:{uploadtype,
 * fileid}} with one multipart file part, answered with the attachment {Ids, Filename, Filepath, ImageSmall, ImageMiddle,
 * ImageLarge, Size}: its Ids is the fileid the app chose (a new one when it chose none), and the picture is served at the three
 * image paths as well as at Filepath (the same bytes: nothing is scaled here). uploadtype 2 is the user's head picture,
 * served at /HTTPAPI/file/head/4/<passportId>. Files are kept in memory; they start with the seeded ones, the files
 * under the folder "upload" beside the seed, served at /upload/<their path in it> (the seed's attachments name them,
 * percent-encoded as in a URL).
 */
public class FileEndpoints {

	/** Filepath ("/upload/<id>.<ext>", the image paths "/upload/<id>_small.<ext>" and so on) to the bytes uploaded. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** Attachment ID (the app's fileid) to the attachment answered for it. */
	public final Map<String, Map<String, String>> attachments = new HashMap<>();
	/** Passport ID to the head picture uploaded for it. */
	public final Map<String, byte[]> heads = new HashMap<>();

	FileEndpoints(ReplacementServer server, Path seeded) throws IOException {
		if (Files.isDirectory(seeded))
			try (Stream<Path> all = Files.walk(seeded)) {
				for (Path file : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator)
					files.put("/upload/" + seeded.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
			}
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
			String id = params.has("fileid") && !params.get("fileid").getAsString().isEmpty()
					? params.get("fileid").getAsString() : UUID.randomUUID().toString();
			byte[] file = Arrays.copyOfRange(body, start, end);
			Map<String, String> attachment = new HashMap<>();
			attachment.put("Ids", id);
			attachment.put("Filename", name);
			attachment.put("Size", String.valueOf(file.length));
			String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
			for (String size : new String[] { "", "Small", "Middle", "Large" }) // the name is kept out of the URL
				attachment.put(size.isEmpty() ? "Filepath" : "Image" + size,
						"/upload/" + id + (size.isEmpty() ? "" : "_" + size.toLowerCase()) + ext);
			synchronized (server) {
				for (String key : new String[] { "Filepath", "ImageSmall", "ImageMiddle", "ImageLarge" })
					files.put(attachment.get(key), file);
				attachments.put(id, attachment);
				if (params.get("uploadtype").getAsInt() == 2)
					heads.put(user, file);
			}
			ReplacementServer.send(exchange, 200, "application/json; charset=utf-8", server.gson.toJson(attachment));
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
