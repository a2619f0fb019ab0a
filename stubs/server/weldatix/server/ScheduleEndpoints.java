package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import weldatix.server.ReplacementServer.Call;
import weldatix.server.ReplacementServer.Reply;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.str;

/**
 * Schedules (service ScheduleServiceHttp). A schedule as the app sends it (ScheduleNewVO: Title, SContent, Place,
 * StartTime, EndTime, Attendees "pid;pid", IsCycle, CycleType 1 daily / 7 weekly, CycleValues "1,3,0" with 0 for
 * Sunday, CycleBTime, CycleETime, BeforeTime, BeforeTimeType, Tfiles {FilePath: FileName}) is kept in the seed's
 * "schedules" with its Files; its occurrences, one a day it falls on, are kept in "scheduleRuns" (Status -1 once
 * deleted) with the users who have read them. Edits and deletes take ChangeType/deleteType 1 this occurrence,
 * 2 this and the later ones, 3 all of them.
 */
public class ScheduleEndpoints {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	final ReplacementServer server;
	/** The schedules (series) and their occurrences (live in the seed tree). */
	public final JsonArray schedules, runs;

	ScheduleEndpoints(ReplacementServer server) {
		this.server = server;
		if (!server.seed.has("scheduleRuns"))
			server.seed.add("scheduleRuns", new JsonArray());
		schedules = server.seed.getAsJsonArray("schedules");
		runs = server.seed.getAsJsonArray("scheduleRuns");
		for (JsonElement e : schedules)
			generate(e.getAsJsonObject(), LocalDate.MIN, new HashMap<>());
		Map<String, Call> c = server.calls;
		c.put("ScheduleServiceHttp/GetScheduleList", this::list);
		c.put("ScheduleServiceHttp/GetSchedule", (p, u, a) -> detail(run(str(p, "id")), u));
		c.put("ScheduleServiceHttp/AddSchedule", (p, u, a) -> {
			JsonObject s = p.deepCopy();
			s.addProperty("ID", UUID.randomUUID().toString());
			s.addProperty("PassportID", str(u, "ID"));
			s.addProperty("AccountID", a);
			s.addProperty("CreateTime", AccountEndpoints.now());
			s.add("Files", files(p, new JsonArray()));
			check(s);
			schedules.add(s);
			List<JsonObject> made = generate(s, LocalDate.MIN, new HashMap<>());
			if (made.isEmpty())
				throw new Reply(1, "日程的重复日期不在范围内!");
			return str(made.get(0), "ID");
		});
		c.put("ScheduleServiceHttp/EditSchedule", this::edit);
		c.put("ScheduleServiceHttp/DeleteSchedule", (p, u, a) -> {
			JsonObject o = mine(run(str(p, "id")), u);
			for (JsonObject r : affected(o, p.get("deleteType").getAsInt()))
				r.addProperty("Status", -1);
			return true;
		});
		c.put("ScheduleServiceHttp/DeleteScheduleFile", (p, u, a) -> {
			JsonArray files = series(mine(run(str(p, "id")), u)).getAsJsonArray("Files");
			for (JsonElement f : files)
				if (str(f.getAsJsonObject(), "ID").equals(str(p, "fileId")))
					return files.remove(f);
			throw new Reply(1, "附件不存在!");
		});
		c.put("ScheduleServiceHttp/UpdateRemindTime", (p, u, a) -> {
			JsonObject o = mine(run(str(p, "id")), u);
			o.add("BeforeTime", p.get("beforeTime"));
			o.add("BeforeTimeType", p.get("beforeTimeType"));
			return true;
		});
		c.put("ScheduleServiceHttp/UpdateScheduleReadState", (p, u, a) -> {
			for (String id : str(p, "ids").split(";")) {
				JsonObject o = run(id);
				if (!o.getAsJsonArray("ReadBy").contains(u.get("ID")))
					o.getAsJsonArray("ReadBy").add(str(u, "ID"));
			}
			return true;
		});
	}

	/** The user's occurrences from startDate on, or (id given) the occurrences of that one's schedule; paged. */
	JsonObject list(JsonObject p, JsonObject u, String account) {
		String id = str(p, "id"), from = blank(str(p, "startDate")) ? "" : str(p, "startDate");
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : runs) {
			JsonObject r = e.getAsJsonObject();
			JsonObject s = series(r);
			boolean wanted = blank(id) ? str(s, "AccountID").equals(account) && sees(r, u) && str(r, "StartTime").compareTo(from) >= 0
					: str(r, "CSID").equals(str(find(runs, id), "CSID"));
			if (wanted && r.get("Status").getAsInt() != -1)
				items.add(r);
		}
		items.sort(Comparator.comparing(r -> str(r, "StartTime")));
		int size = p.has("pageSize") ? p.get("pageSize").getAsInt() : items.size();
		int from0 = p.has("pageIndex") ? (p.get("pageIndex").getAsInt() - 1) * size : 0;
		JsonArray page = new JsonArray();
		for (JsonObject r : items.subList(Math.min(from0, items.size()), Math.min(from0 + size, items.size()))) {
			JsonObject model = new JsonObject(), row = new JsonObject(), names = new JsonObject();
			for (String k : List.of("ID", "CSID", "Title", "StartTime", "EndTime", "Place", "Attendees", "PassportID", "IsCycle", "Status"))
				model.add(k, r.get(k));
			for (String pid : str(r, "Attendees").split(";"))
				if (!pid.isBlank())
					names.addProperty(pid, name(pid));
			row.add("ScheduleModel", model);
			row.addProperty("Attendees", names.toString());
			row.addProperty("IsRead", r.getAsJsonArray("ReadBy").contains(u.get("ID")) ? 0 : 1);
			row.addProperty("CycleValues", r.get("IsCycle").getAsBoolean() ? cycleValues(series(r)) : "");
			row.addProperty("IsHaveMe", Arrays.asList(str(r, "Attendees").split(";")).contains(str(u, "ID")));
			row.addProperty("ShareStaus", true);
			row.addProperty("AttarchmentList", series(r).getAsJsonArray("Files").toString());
			page.add(row);
		}
		JsonObject list = new JsonObject();
		list.addProperty("count", items.size());
		list.add("schedules", page);
		return list;
	}

	/** ScheduleDetailEntity: the occurrence (rt), its schedule (cs, CSModel), files and attendees. */
	JsonObject detail(JsonObject r, JsonObject u) throws Reply {
		if (!sees(r, u))
			throw new Reply(1, "您不是该日程的参与人!");
		JsonObject s = series(r), d = new JsonObject(), cs = s.deepCopy(), model = new JsonObject();
		cs.remove("Files");
		cs.remove("Tfiles");
		for (String k : List.of("CycleType", "CycleValues", "CycleBTime", "CycleETime"))
			model.add(k, s.get(k));
		model.addProperty("CycleValues", cycleValues(s));
		JsonArray attendees = new JsonArray();
		for (String pid : str(r, "Attendees").split(";")) {
			if (pid.isBlank())
				continue;
			JsonObject a = new JsonObject();
			a.addProperty("ID", pid);
			a.addProperty("Passport", pid);
			a.addProperty("CnName", name(pid));
			attendees.add(a);
		}
		JsonObject rt = r.deepCopy();
		rt.remove("ReadBy");
		d.addProperty("IsEdit", str(r, "PassportID").equals(str(u, "ID")));
		d.addProperty("PassportID", str(r, "PassportID"));
		d.addProperty("CreaterName", name(str(r, "PassportID")));
		d.add("cs", cs);
		d.add("rt", rt);
		d.add("CSModel", model);
		d.add("FileList", s.getAsJsonArray("Files"));
		d.add("AttendeesList", attendees);
		return d;
	}

	/** ChangeType 1 changes the occurrence; 2 ends the schedule before it and starts a new one from it; 3 redoes all. */
	Object edit(JsonObject p, JsonObject u, String account) throws Reply {
		JsonObject o = mine(run(str(p, "ID")), u), s = series(o);
		int type = p.get("ChangeType").getAsInt();
		check(p);
		if (type == 1) {
			for (String k : List.of("Title", "SContent", "Place", "StartTime", "EndTime", "SType", "Attendees", "BeforeTime", "BeforeTimeType"))
				o.add(k, p.get(k));
			return str(o, "ID");
		}
		Map<String, String> ids = new HashMap<>();
		for (JsonObject r : affected(o, type))
			ids.put(str(r, "StartTime").substring(0, 10), str(r, "ID"));
		runs.asList().removeIf(e -> ids.containsValue(str(e.getAsJsonObject(), "ID")));
		JsonObject next = s;
		String first = str(s, "StartTime").substring(0, 10);
		if (type == 2) {
			s.addProperty("CycleETime", date(o).minusDays(1) + " 23:59:59");
			next = s.deepCopy();
			next.addProperty("ID", UUID.randomUUID().toString());
			schedules.add(next);
		}
		for (String k : List.of("Title", "SContent", "Place", "StartTime", "EndTime", "SType", "Attendees", "BeforeTime", "BeforeTimeType",
				"IsCycle", "CycleType", "CycleValues", "CycleBTime", "CycleETime"))
			next.add(k, p.get(k));
		next.add("Files", files(p, s.getAsJsonArray("Files")));
		next.addProperty("LastUpdateTime", AccountEndpoints.now());
		boolean all = type == 3 && p.get("IsCycle").getAsBoolean();
		if (all) // the schedule keeps its first day, with the times sent
			for (String k : List.of("StartTime", "EndTime"))
				next.addProperty(k, first + str(p, k).substring(10));
		LocalDate from = all ? LocalDate.MIN : date(o);
		List<JsonObject> made = generate(next, from, ids); // the occurrence edited, or the first left if the new days skip it
		return str(made.stream().filter(r -> str(r, "ID").equals(str(o, "ID"))).findFirst()
				.orElse(made.isEmpty() ? o : made.get(0)), "ID");
	}

	/** Adds the occurrences of s on the days from `from` on, reusing the IDs that ids gives for a day. */
	List<JsonObject> generate(JsonObject s, LocalDate from, Map<String, String> ids) {
		LocalDateTime start = LocalDateTime.parse(str(s, "StartTime"), TIME), end = LocalDateTime.parse(str(s, "EndTime"), TIME);
		LocalDate day = start.toLocalDate().isBefore(from) ? from : start.toLocalDate(), last = day;
		boolean cycle = s.has("IsCycle") && s.get("IsCycle").getAsBoolean();
		if (cycle)
			last = LocalDate.parse(str(s, "CycleETime").substring(0, 10));
		List<String> values = Arrays.asList(cycleValues(s).split(","));
		List<JsonObject> made = new ArrayList<>();
		for (; !day.isAfter(last); day = day.plusDays(1)) {
			if (cycle && !values.contains(String.valueOf(day.getDayOfWeek().getValue() % 7)))
				continue;
			JsonObject r = new JsonObject();
			r.addProperty("ID", ids.getOrDefault(day.toString(), !cycle && ids.size() == 1 ? ids.values().iterator().next()
					: UUID.randomUUID().toString()));
			r.addProperty("CSID", str(s, "ID"));
			for (String k : List.of("Title", "SContent", "Place", "SType", "PassportID", "Attendees", "BeforeTime", "BeforeTimeType"))
				r.add(k, s.get(k));
			r.addProperty("StartTime", day.atTime(start.toLocalTime()).format(TIME));
			r.addProperty("EndTime", day.atTime(end.toLocalTime()).format(TIME));
			r.addProperty("IsCycle", cycle);
			r.addProperty("Status", 0);
			JsonArray read = new JsonArray();
			read.add(str(s, "PassportID"));
			r.add("ReadBy", read);
			runs.add(r);
			made.add(r);
		}
		return made;
	}

	/** The occurrences deleteType/ChangeType names: 1 o, 2 o and the later ones of its schedule, 3 all of them. */
	List<JsonObject> affected(JsonObject o, int type) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : runs) {
			JsonObject r = e.getAsJsonObject();
			if (r == o || type > 1 && str(r, "CSID").equals(str(o, "CSID"))
					&& (type == 3 || str(r, "StartTime").compareTo(str(o, "StartTime")) >= 0))
				list.add(r);
		}
		return list;
	}

	/** Keeps the files of the schedule that the sent Tfiles still name, and adds those it names anew. */
	JsonArray files(JsonObject p, JsonArray old) {
		JsonArray kept = new JsonArray();
		if (blank(str(p, "tfiles")))
			return kept;
		JsonObject named = JsonParser.parseString(str(p, "tfiles")).getAsJsonObject();
		for (Map.Entry<String, JsonElement> f : named.entrySet()) {
			JsonObject file = null;
			for (JsonElement e : old)
				if (f.getKey().equals(str(e.getAsJsonObject(), "FilePath")))
					file = e.getAsJsonObject();
			if (file == null) {
				file = new JsonObject();
				file.addProperty("ID", UUID.randomUUID().toString());
				file.addProperty("DocID", file.get("ID").getAsString());
				file.addProperty("FileName", f.getValue().getAsString());
				file.addProperty("FilePath", f.getKey());
				file.addProperty("ImageSmall", f.getKey());
				file.addProperty("CreateTime", AccountEndpoints.now());
				byte[] bytes = server.files.files.get(f.getKey());
				file.addProperty("Length", bytes == null ? 0 : bytes.length);
			}
			kept.add(file);
		}
		return kept;
	}

	static void check(JsonObject s) throws Reply {
		if (blank(str(s, "Title")))
			throw new Reply(1, "日程主题不能为空!");
		if (!str(s, "StartTime").substring(0, 10).equals(str(s, "EndTime").substring(0, 10)))
			throw new Reply(1, "开始时间和结束时间必须在同一天!");
		if (str(s, "EndTime").compareTo(str(s, "StartTime")) < 0)
			throw new Reply(1, "结束时间不能早于开始时间!");
	}

	/** Daily schedules (CycleType 1) fall on every weekday. */
	static String cycleValues(JsonObject s) {
		return s.has("CycleType") && s.get("CycleType").getAsInt() == 1 ? "1,2,3,4,5,6,0" : String.valueOf(str(s, "CycleValues"));
	}

	static LocalDate date(JsonObject r) {
		return LocalDate.parse(str(r, "StartTime").substring(0, 10));
	}

	boolean sees(JsonObject r, JsonObject u) {
		return str(r, "PassportID").equals(str(u, "ID")) || Arrays.asList(str(r, "Attendees").split(";")).contains(str(u, "ID"));
	}

	JsonObject mine(JsonObject r, JsonObject u) throws Reply {
		if (!str(r, "PassportID").equals(str(u, "ID")))
			throw new Reply(1, "只有日程的创建人可以修改!");
		return r;
	}

	JsonObject run(String id) throws Reply {
		JsonObject r = find(runs, id);
		if (r == null)
			throw new Reply(1, "日程不存在!");
		return r;
	}

	JsonObject series(JsonObject r) {
		return find(schedules, str(r, "CSID"));
	}

	static JsonObject find(JsonArray list, String id) {
		for (JsonElement e : list)
			if (e.getAsJsonObject().get("ID").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	String name(String pid) {
		JsonObject u = server.accounts.user(pid);
		return u == null ? pid : str(u, "Name");
	}
}
