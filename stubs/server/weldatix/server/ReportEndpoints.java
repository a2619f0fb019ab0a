package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import weldatix.server.ReplacementServer.Call;
import weldatix.server.ReplacementServer.Reply;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.str;

/**
 * Work reports (service ReportServiceHttp), kept in the seed's "reports": ID, AccountID, UserID, StartTime and
 * EndTime ("yyyy-MM-dd HH:mm:ss"), RpType (0 daily, 1 weekly), Summarize and NextPlan ([{Content}]), ShareUsers
 * ("id,id"), Files (the report's attachments, ReportAttchEntity). A user sees his own reports and those shared with
 * him. Comments on a report are feed rows (FeedEndpoints) whose CommentParentID is the report's ID.
 */
public class ReportEndpoints {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	final ReplacementServer server;
	public final JsonArray reports;

	ReportEndpoints(ReplacementServer server) {
		this.server = server;
		if (!server.seed.has("reports"))
			server.seed.add("reports", new JsonArray());
		reports = server.seed.getAsJsonArray("reports");
		Map<String, Call> c = server.calls;
		c.put("ReportServiceHttp/GetReportList", this::list);
		c.put("ReportServiceHttp/GetReportSharePersons", (p, u, a) -> {
			Set<String> ids = new LinkedHashSet<>();
			for (JsonObject r : visible(u, a))
				if (!str(r, "UserID").equals(str(u, "ID")))
					ids.add(str(r, "UserID"));
			JsonArray list = new JsonArray();
			for (String id : ids) {
				JsonObject s = new JsonObject();
				s.addProperty("Guid", id);
				s.addProperty("Name", str(server.accounts.user(id), "Name"));
				list.add(s);
			}
			return list;
		});
		c.put("ReportServiceHttp/GetReportDefaultShares", (p, u, a) -> {
			JsonObject last = null;
			for (JsonObject r : visible(u, a))
				if (str(r, "UserID").equals(str(u, "ID")) && (last == null || str(r, "CreateTime").compareTo(str(last, "CreateTime")) > 0))
					last = r;
			JsonArray list = new JsonArray(), ids = new JsonArray();
			if (last != null && !blank(str(last, "ShareUsers")))
				for (String id : str(last, "ShareUsers").split(",")) {
					JsonObject s = new JsonObject();
					s.addProperty("ID", id);
					s.addProperty("Name", str(server.accounts.user(id), "Name"));
					list.add(s);
					ids.add(id);
				}
			JsonObject r = new JsonObject();
			r.add("sharelist", list);
			r.add("idList", ids);
			return r;
		});
		c.put("ReportServiceHttp/GetReport", (p, u, a) -> detail(report(str(p, "id"), u, a)));
		c.put("ReportServiceHttp/AddReport", (p, u, a) -> {
			JsonObject r = new JsonObject();
			r.addProperty("ID", UUID.randomUUID().toString());
			r.addProperty("AccountID", a);
			r.addProperty("UserID", str(u, "ID"));
			r.addProperty("CreateTime", AccountEndpoints.now());
			r.add("Files", new JsonArray());
			fill(r, p);
			reports.add(r);
			return str(r, "ID");
		});
		c.put("ReportServiceHttp/EditReport", (p, u, a) -> {
			JsonObject r = mine(report(str(p, "id"), u, a), u);
			fill(r, p);
			return detail(r);
		});
		c.put("ReportServiceHttp/DeleteReport", (p, u, a) -> reports.remove(mine(report(str(p, "id"), u, a), u)));
		c.put("ReportServiceHttp/AddReportFile", (p, u, a) -> {
			JsonObject r = mine(report(str(p, "id"), u, a), u);
			JsonObject f = file(p.getAsJsonObject("file"));
			r.getAsJsonArray("Files").add(f);
			return f;
		});
		c.put("ReportServiceHttp/DeleteReportFile", (p, u, a) -> {
			JsonArray files = mine(report(str(p, "id"), u, a), u).getAsJsonArray("Files");
			for (JsonElement f : files)
				if (str(f.getAsJsonObject(), "ID").equals(str(p, "fileId")))
					return files.remove(f);
			throw new Reply(1, "附件不存在!");
		});
	}

	/**
	 * GetReportList {rpType (-1 both), userIds ("id,id"; blank: everyone the user sees), startDate, endDate
	 * ("yyyy-MM-dd", either blank), lastDate (blank or "yyyy-MM-dd HH:mm:ss": only reports starting at or before it),
	 * pageSize}: newest start first; TotalCount counts every match before the lastDate cursor.
	 */
	Object list(JsonObject p, JsonObject u, String a) {
		int type = p.has("rpType") ? p.get("rpType").getAsInt() : -1;
		List<String> users = blank(str(p, "userIds")) ? null : Arrays.asList(str(p, "userIds").split(","));
		String from = str(p, "startDate"), to = str(p, "endDate"), last = str(p, "lastDate");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : visible(u, a)) {
			String start = str(r, "StartTime").substring(0, 10), end = str(r, "EndTime").substring(0, 10);
			if ((type < 0 || type == r.get("RpType").getAsInt()) && (users == null || users.contains(str(r, "UserID")))
					&& (blank(from) || end.compareTo(from) >= 0) && (blank(to) || start.compareTo(to) <= 0))
				rows.add(r);
		}
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, "StartTime")).thenComparing(r -> str(r, "CreateTime")).reversed());
		JsonObject list = new JsonObject();
		list.addProperty("TotalCount", rows.size());
		JsonArray page = new JsonArray();
		int size = p.has("pageSize") ? p.get("pageSize").getAsInt() : 20;
		for (JsonObject r : rows)
			if (page.size() < size && (blank(last) || str(r, "StartTime").compareTo(last) <= 0))
				page.add(item(r));
		list.add("reports", page);
		return list;
	}

	List<JsonObject> visible(JsonObject u, String a) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : reports) {
			JsonObject r = e.getAsJsonObject();
			if (a.equals(str(r, "AccountID")) && (str(r, "UserID").equals(str(u, "ID"))
					|| Arrays.asList(str(r, "ShareUsers").split(",")).contains(str(u, "ID"))))
				list.add(r);
		}
		return list;
	}

	JsonObject report(String id, JsonObject u, String a) throws Reply {
		for (JsonObject r : visible(u, a))
			if (str(r, "ID").equals(id))
				return r;
		throw new Reply(1, "汇报不存在或已删除!");
	}

	static JsonObject mine(JsonObject r, JsonObject u) throws Reply {
		if (!str(r, "UserID").equals(str(u, "ID")))
			throw new Reply(1, "只能修改自己的汇报!");
		return r;
	}

	/** AddReport/EditReport params: RpType, StartTime, EndTime, ShareUsers, Summarize, NextPlan, Files. */
	void fill(JsonObject r, JsonObject p) throws Reply {
		for (String key : new String[] { "StartTime", "EndTime", "ShareUsers" })
			r.addProperty(key, blank(str(p, key)) ? "" : str(p, key));
		if (p.has("RpType"))
			r.addProperty("RpType", p.get("RpType").getAsInt());
		r.add("Summarize", p.getAsJsonArray("Summarize"));
		r.add("NextPlan", p.getAsJsonArray("NextPlan"));
		if (p.has("Files"))
			for (JsonElement f : p.getAsJsonArray("Files"))
				r.getAsJsonArray("Files").add(file(f.getAsJsonObject()));
		r.addProperty("LastUpdateTime", AccountEndpoints.now());
		LocalDateTime.parse(str(r, "StartTime"), TIME);
		LocalDateTime.parse(str(r, "EndTime"), TIME);
	}

	/** An uploaded file {FileId, Url, Name, Size} as the report's attachment. */
	JsonObject file(JsonObject f) throws Reply {
		if (!server.files.files.containsKey(str(f, "Url")))
			throw new Reply(1, "附件未上传: " + str(f, "Url"));
		String name = str(f, "Name");
		JsonObject a = new JsonObject();
		a.addProperty("ID", str(f, "FileId"));
		a.addProperty("FileName", name);
		a.addProperty("Length", f.get("Size").getAsLong());
		a.addProperty("Extension", name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "");
		a.addProperty("FilePath", str(f, "Url"));
		a.addProperty("CreateTime", AccountEndpoints.now());
		a.addProperty("DocID", str(f, "FileId"));
		return a;
	}

	/** A list row (ReportsEntity). */
	JsonObject item(JsonObject r) {
		JsonObject v = new JsonObject();
		for (String key : new String[] { "ID", "AccountID", "UserID", "StartTime", "EndTime", "CreateTime", "ShareUsers", "LastUpdateTime", "RpType" })
			v.add(key, r.get(key));
		v.add("Summarize", r.get("Summarize"));
		v.add("NextPlan", r.get("NextPlan"));
		v.addProperty("FileCount", r.getAsJsonArray("Files").size());
		v.addProperty("CommentCount", comments(str(r, "ID")));
		return v;
	}

	/** The detail (ReportEntity). */
	JsonObject detail(JsonObject r) {
		JsonObject v = new JsonObject();
		v.add("Id", r.get("ID"));
		v.add("AccountID", r.get("AccountID"));
		v.add("userId", r.get("UserID"));
		v.addProperty("StartTime", iso(str(r, "StartTime")));
		v.addProperty("endTime", iso(str(r, "EndTime")));
		v.add("ShareUsers", r.get("ShareUsers"));
		v.add("reportType", r.get("RpType"));
		v.add("nowSumaray", r.get("Summarize"));
		v.add("nextPlan", r.get("NextPlan"));
		v.add("attchs", r.getAsJsonArray("Files").deepCopy());
		v.addProperty("FileCount", r.getAsJsonArray("Files").size());
		v.addProperty("attchCount", r.getAsJsonArray("Files").size());
		v.addProperty("CommentCount", comments(str(r, "ID")));
		return v;
	}

	/** A stored time as ISO 8601 with the server's offset (the app reads Date fields so). */
	static String iso(String time) {
		return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}

	int comments(String id) {
		return server.feed.count(c -> FeedEndpoints.commentOf(c, id));
	}
}
