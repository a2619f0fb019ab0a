package weldatix.server;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.domain;
import static weldatix.server.AccountEndpoints.now;
import static weldatix.server.AccountEndpoints.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import weldatix.server.ReplacementServer.Reply;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings screens: feedback (kept in memory), one person's contact card, and the installer file that
 * checkversion offers (served at the seed version's Url; its bytes name the version).
 */
public class SettingsEndpoints {

	final AccountEndpoints accounts;
	/** The seed's version entry, as checkversion answers it: V, Url, Description (and Force for a forced update). */
	public final JsonObject version;
	/** Feedback received: AccountID, PassportID, feedback, telephoneNum, Time. */
	public final List<JsonObject> feedbacks = new ArrayList<>();

	SettingsEndpoints(ReplacementServer server) {
		accounts = server.accounts;
		version = server.seed.getAsJsonObject("version");
		server.calls.put("FeedBackServiceHttp/AddFeedBack", (p, u, a) -> {
			if (!str(u, "ID").equalsIgnoreCase(str(p, "PassportID")))
				throw new Reply(1, "只能以本人身份反馈!");
			accounts.joined(u, str(p, "AccountID"));
			if (blank(str(p, "feedback")))
				throw new Reply(1, "反馈内容不能为空!");
			feedbacks.add(accounts.obj("AccountID", str(p, "AccountID"), "PassportID", str(u, "ID"),
					"feedback", str(p, "feedback"), "telephoneNum", str(p, "telephoneNum"), "Time", now()));
			return true;
		});
		server.calls.put("PBIHttpService/GetPersonContract", (p, u, a) -> {
			JsonObject c = accounts.user(str(p, "passportID"));
			if (c == null || !accounts.member(c, a) || !accounts.member(u, a))
				throw new Reply(1, "联系人不存在!");
			String department = "";
			for (JsonElement d : accounts.account(a).getAsJsonArray("departments"))
				if (d.getAsJsonObject().get("ID").getAsString().equals(str(c, "Department")))
					department = str(d.getAsJsonObject(), "Name");
			return accounts.obj("ID", str(c, "ID"), "CnName", str(c, "Name"), "OrgName", department,
					"Postion", str(c, "Position"), "Passport", str(c, "Mail"), "MPhone", str(c, "Phone"),
					"Tel", str(c, "Tel"), "Qq", "", "MainDomain", domain(c), "ImageID", str(c, "ID"),
					"Comment", "", "Type", "", "Status", 0);
		});
		server.http.createContext("/files/", exchange -> {
			byte[] file = ("weldatix-mobile V" + version.get("V").getAsString()).getBytes(StandardCharsets.UTF_8);
			if (!exchange.getRequestURI().getPath().equals(str(version, "Url"))) {
				ReplacementServer.send(exchange, 404, "text/plain", "no such file");
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			exchange.sendResponseHeaders(200, file.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(file);
			}
		});
	}
}
