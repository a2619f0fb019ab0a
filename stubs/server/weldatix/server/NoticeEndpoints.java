package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import weldatix.server.ReplacementServer.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static weldatix.server.AccountEndpoints.str;

/**
 * Notices of the home screen. The seed's "notices" hold one entry per event for a user ("To") in an account until
 * the user clears its type; "noticeTypes" give each type's Name and Title.
 */
public class NoticeEndpoints {

	/** The notices the server holds (live in the seed tree). */
	public final JsonArray all;
	final JsonArray types;

	NoticeEndpoints(ReplacementServer server) {
		all = server.seed.getAsJsonArray("notices");
		types = server.seed.getAsJsonArray("noticeTypes");
		Map<String, Call> c = server.calls;
		c.put("NoticeServiceHttp/GetNoticeList", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (JsonElement t : types) {
				int count = mine(u, a, str(t.getAsJsonObject(), "NoticeID")).size();
				if (count > 0) {
					JsonObject bean = t.getAsJsonObject().deepCopy();
					bean.addProperty("Count", String.valueOf(count));
					list.add(bean);
				}
			}
			return list;
		});
		c.put("NoticeServiceHttp/ClearNotice", (p, u, a) -> clear(u, a, str(p, "NoticeID")));
		c.put("NoticeServiceHttp/ResetNotificationCount", (p, u, a) -> clear(u, a, null));
	}

	/** The user's notices in the account, of the given type or (type null) of all types. */
	List<JsonElement> mine(JsonObject u, String account, String type) {
		List<JsonElement> list = new ArrayList<>();
		for (JsonElement e : all) {
			JsonObject n = e.getAsJsonObject();
			if (str(u, "ID").equals(str(n, "To")) && str(n, "Account").equals(account)
					&& (type == null || type.equals(str(n, "NoticeID"))))
				list.add(e);
		}
		return list;
	}

	boolean clear(JsonObject u, String account, String type) {
		for (JsonElement e : mine(u, account, type))
			all.remove(e);
		return true;
	}
}
