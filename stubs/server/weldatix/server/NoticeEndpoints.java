package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import weldatix.server.ReplacementServer.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.str;

/**
 * Notices and the workflow counts of the home screen. The seed's "notices" hold one entry per event for a user
 * ("To") in an account until the user clears its type; "noticeTypes" give each type's Name and Title. "workitems"
 * are the tasks waiting for a user's approval (Kind "task") and the items a user received (Kind "receive"; State
 * "0" unread, "1" read), answered as the app's lists read them: Item1 the total, Item2 the unread, Item3 the page.
 */
public class NoticeEndpoints {

	/** The notices the server holds (live in the seed tree). */
	public final JsonArray all;
	final JsonArray types, workitems;

	NoticeEndpoints(ReplacementServer server) {
		all = server.seed.getAsJsonArray("notices");
		types = server.seed.getAsJsonArray("noticeTypes");
		workitems = server.seed.getAsJsonArray("workitems");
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
		c.put("WorkflowService/ProcTaskRecords", (p, u, a) -> records(p, u, a, "task"));
		c.put("WorkflowService/ProcReceiveRecords", (p, u, a) -> records(p, u, a, "receive"));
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

	/** The user's work items of the kind, filtered by process and status, sorted by time and paged. */
	JsonObject records(JsonObject p, JsonObject u, String account, String kind) {
		String proc = str(p, "procFullName"), status = str(p, "status");
		List<JsonObject> items = new ArrayList<>();
		int unread = 0;
		for (JsonElement e : workitems) {
			JsonObject w = e.getAsJsonObject();
			if (kind.equals(str(w, "Kind")) && str(u, "ID").equals(str(w, "To")) && str(w, "Account").equals(account)
					&& (blank(proc) || proc.equals(str(w, "ProcFullName")))
					&& (blank(status) || "null".equals(status) || status.equals(str(w, "State")))) {
				items.add(w);
				unread += "0".equals(str(w, "State")) ? 1 : 0;
			}
		}
		items.sort(Comparator.comparing(w -> str(w, "CreateTime")));
		if (!"Asc".equals(str(p, "sort")))
			Collections.reverse(items);
		int size = p.get("pageSize").getAsInt(), from = (p.get("pageIndex").getAsInt() - 1) * size;
		JsonArray page = new JsonArray();
		for (JsonObject w : items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())))
			page.add(w);
		JsonObject r = new JsonObject();
		r.addProperty("Item1", items.size());
		r.addProperty("Item2", unread);
		r.add("Item3", page);
		return r;
	}
}
