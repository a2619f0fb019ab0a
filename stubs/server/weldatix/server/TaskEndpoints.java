package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import weldatix.server.ReplacementServer.Call;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.now;
import static weldatix.server.AccountEndpoints.str;

/**
 * Tasks (service TaskServiceHttp). The seed's "tasks" hold each task with the fields of the app's task model (ID, ParentID,
 * Name, Description, BeginTime, EndTime, Creater, Owner, Reviewer, Participant "id;id", AlertBefore, Score, Status 1 in
 * progress / 2 to be reviewed / 3 closed) plus its Account, UpdateTime, Attachment and Result (files), Opinions and the
 * WorkFlow instances linked to it. What the app sends is kept as sent; lists are filtered and sorted as the list asks.
 */
public class TaskEndpoints {

	/** The tasks the server holds (live in the seed tree). */
	public final JsonArray all;
	final ReplacementServer server;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	TaskEndpoints(ReplacementServer server) {
		this.server = server;
		if (!server.seed.has("tasks"))
			server.seed.add("tasks", new JsonArray());
		all = server.seed.getAsJsonArray("tasks");
		Map<String, Call> c = server.calls;
		c.put("TaskServiceHttp/GetTaskList", (p, u, a) -> list(p, str(u, "ID"), a));
		c.put("TaskServiceHttp/GetTaskDetail", (p, u, a) -> detail(task(p, a)));
		c.put("TaskServiceHttp/AddTask", (p, u, a) -> add(p.getAsJsonObject("task"), null, str(u, "ID"), a));
		c.put("TaskServiceHttp/EditTask", (p, u, a) -> {
			JsonObject t = task(p, a), sent = p.getAsJsonObject("task");
			for (String k : new String[] { "Name", "Description", "BeginTime", "EndTime", "Owner", "Reviewer", "Participant", "AlertBefore" })
				if (sent.has(k))
					t.add(k, sent.get(k));
			return touch(t);
		});
		c.put("TaskServiceHttp/DeleteTask", (p, u, a) -> {
			JsonObject t = task(p, a);
			for (JsonObject s : children(str(t, "ID")))
				all.remove(s);
			return all.remove(t);
		});
		c.put("TaskServiceHttp/FinishTask", (p, u, a) -> close(task(p, a), str(u, "ID"), "finish", p, 2));
		c.put("TaskServiceHttp/JudgeTask", (p, u, a) -> {
			JsonObject t = task(p, a);
			t.addProperty("Score", p.get("score").getAsDouble());
			return close(t, str(u, "ID"), "judge", p, 3);
		});
		c.put("TaskServiceHttp/RestartTask", (p, u, a) -> close(task(p, a), str(u, "ID"), "restart", p, 1));
		c.put("TaskServiceHttp/GetSubTaskList", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (JsonObject s : children(str(p, "taskId"))) {
				JsonObject row = new JsonObject();
				row.addProperty("OwnerName", name(str(s, "Owner")));
				row.add("Task", model(s));
				list.add(row);
			}
			JsonObject r = new JsonObject();
			r.addProperty("count", list.size());
			r.add("taskList", list);
			return r;
		});
		c.put("TaskServiceHttp/AddSubTask", (p, u, a) -> {
			JsonObject parent = task(p, a);
			JsonObject s = new JsonObject();
			s.addProperty("Name", str(p, "name"));
			s.addProperty("Owner", str(p, "owner"));
			s.addProperty("BeginTime", str(parent, "BeginTime"));
			s.addProperty("EndTime", str(parent, "EndTime"));
			return add(s, str(parent, "ID"), str(u, "ID"), a);
		});
		c.put("TaskServiceHttp/EditSubTask", (p, u, a) -> {
			JsonObject s = task(p, a);
			s.addProperty("Name", str(p, "name"));
			s.addProperty("Owner", str(p, "owner"));
			return touch(s);
		});
		c.put("TaskServiceHttp/FinishSubTask", (p, u, a) -> {
			JsonObject s = task(p, a);
			s.addProperty("Status", 3);
			return touch(s);
		});
		c.put("TaskServiceHttp/RedoSubTask", (p, u, a) -> {
			JsonObject s = task(p, a);
			s.addProperty("Status", 1);
			return touch(s);
		});
		c.put("TaskServiceHttp/DeleteSubTask", (p, u, a) -> all.remove(task(p, a)));
		c.put("TaskServiceHttp/AddTaskAttachment", (p, u, a) -> {
			JsonObject t = task(p, a), file = p.getAsJsonObject("attachment").deepCopy();
			file.addProperty("CreateTime", now());
			t.getAsJsonArray("Attachment").add(file);
			touch(t);
			return file;
		});
	}

	/** The task (or subtask) named by the params' taskId in the caller's account. */
	JsonObject task(JsonObject p, String account) throws ReplacementServer.Reply {
		String id = str(p, "taskId");
		for (JsonElement e : all)
			if (str(e.getAsJsonObject(), "ID").equals(id) && str(e.getAsJsonObject(), "Account").equals(account))
				return e.getAsJsonObject();
		throw new ReplacementServer.Reply(1, "任务不存在或已删除");
	}

	List<JsonObject> children(String parentId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : all)
			if (Objects.equals(parentId, str(e.getAsJsonObject(), "ParentID")))
				list.add(e.getAsJsonObject());
		return list;
	}

	String add(JsonObject sent, String parentId, String user, String account) {
		JsonObject t = sent.deepCopy();
		String id = UUID.randomUUID().toString();
		t.addProperty("ID", id);
		t.addProperty("ParentID", parentId == null ? "" : parentId);
		t.addProperty("Account", account);
		t.addProperty("Creater", user);
		t.addProperty("CreateTime", now());
		t.addProperty("Status", 1);
		t.addProperty("Score", 0);
		if (!t.has("Reviewer"))
			t.addProperty("Reviewer", user);
		if (!t.has("Participant"))
			t.addProperty("Participant", "");
		t.add("Attachment", new JsonArray());
		t.add("Result", new JsonArray());
		t.add("Opinions", new JsonArray());
		t.add("WorkFlow", new JsonArray());
		all.add(touch(t));
		return id;
	}

	JsonObject touch(JsonObject t) {
		t.addProperty("UpdateTime", now());
		return t;
	}

	/** Finish (to review), judge (closed) or restart (in progress), keeping the opinion with who gave it. */
	boolean close(JsonObject t, String user, String action, JsonObject p, int status) {
		JsonObject o = new JsonObject();
		o.addProperty("Action", action);
		o.addProperty("PassportID", user);
		o.addProperty("Opinion", str(p, "opinion"));
		o.addProperty("CreateTime", now());
		t.getAsJsonArray("Opinions").add(o);
		t.addProperty("Status", status);
		touch(t);
		return true;
	}

	String name(String passportId) {
		JsonObject u = server.accounts.user(passportId);
		return u == null ? "" : str(u, "Name");
	}

	/** The fields of the app's task model, with the counts of subtasks. */
	JsonObject model(JsonObject t) {
		JsonObject m = new JsonObject();
		for (String k : new String[] { "ID", "ParentID", "Name", "Description", "BeginTime", "EndTime", "CreateTime", "Creater",
				"Owner", "Reviewer", "Participant", "AlertBefore", "Score", "Status" })
			if (t.has(k))
				m.add(k, t.get(k));
		m.addProperty("OwnerName", name(str(t, "Owner")));
		List<JsonObject> subs = children(str(t, "ID"));
		m.addProperty("ChildNum", subs.size());
		m.addProperty("FinishNum", subs.stream().filter(s -> s.get("Status").getAsInt() == 3).count());
		m.addProperty("NoReadNum", 0);
		return m;
	}

	JsonObject detail(JsonObject t) {
		JsonObject d = new JsonObject();
		d.add("Task", model(t));
		d.addProperty("CreatorName", name(str(t, "Creater")));
		d.addProperty("OwnerName", name(str(t, "Owner")));
		d.addProperty("ReviewerName", name(str(t, "Reviewer")));
		d.add("Attachment", t.getAsJsonArray("Attachment"));
		d.add("Result", t.getAsJsonArray("Result"));
		d.add("WorkFlow", t.getAsJsonArray("WorkFlow"));
		return d;
	}

	static boolean participant(JsonObject t, String user) {
		return Arrays.asList(Objects.toString(str(t, "Participant"), "").split(";")).contains(user);
	}

	static boolean involved(JsonObject t, String user) {
		return user.equals(str(t, "Creater")) || user.equals(str(t, "Owner")) || user.equals(str(t, "Reviewer"))
				|| participant(t, user);
	}

	/** The role shown on a row; of several roles the participant wins, then owner, reviewer, creator. */
	static String role(JsonObject t, String user) {
		if (participant(t, user))
			return "参与人";
		if (user.equals(str(t, "Owner")))
			return "负责人";
		if (user.equals(str(t, "Reviewer")))
			return "评审人";
		return "创建人";
	}

	static String status(int status) {
		return status == 3 ? "已关闭" : status == 2 ? "待评审" : "执行中";
	}

	/**
	 * One page of the list. mode 1 (my tasks): role -1 all I take part in, 1 waiting for my review, 2 I am owner of,
	 * 3 subtasks; completion 0 open, 1 closed, 2 all. mode 2 (joined): tasks I am a participant of, stage -1 or a status.
	 * mode 3 (to do): open tasks waiting for me (owner in progress, reviewer to review), type 1 only those I take part in
	 * as participant, 2 subtasks, -1 all; stage -1 or a status. deadline -1 all, 1 before this weekend, 2 due, 3 before
	 * next weekend, 4 before the month's end. sort 1/2 update time down/up, 3/4 end time down/up, 5/6 begin time up/down.
	 */
	JsonArray list(JsonObject p, String user, String account) {
		int mode = p.get("mode").getAsInt(), deadline = p.get("deadline").getAsInt(), sort = p.get("sort").getAsInt();
		int role = p.has("role") ? p.get("role").getAsInt() : -1, completion = p.has("completion") ? p.get("completion").getAsInt() : 2;
		int type = p.has("type") ? p.get("type").getAsInt() : -1;
		String stage = p.has("stage") ? str(p, "stage") : "-1";
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime weekEnd = now.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).withHour(23).withMinute(59).withSecond(59);
		LocalDateTime limit = deadline == 1 ? weekEnd : deadline == 2 ? now : deadline == 3 ? weekEnd.plusWeeks(1)
				: now.with(TemporalAdjusters.lastDayOfMonth()).withHour(23).withMinute(59).withSecond(59);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : all) {
			JsonObject t = e.getAsJsonObject();
			int status = t.get("Status").getAsInt();
			boolean sub = !blank(str(t, "ParentID"));
			if (!str(t, "Account").equals(account) || !involved(t, user))
				continue;
			boolean keep;
			if (mode == 1) {
				keep = (role == -1 && !sub) || (role == 1 && !sub && user.equals(str(t, "Reviewer")) && status == 2)
						|| (role == 2 && !sub && user.equals(str(t, "Owner"))) || (role == 3 && sub);
				keep &= completion == 2 || (completion == 1) == (status == 3);
			} else {
				if (mode == 2)
					keep = !sub && participant(t, user);
				else
					keep = (user.equals(str(t, "Owner")) && status == 1 || user.equals(str(t, "Reviewer")) && status == 2)
							&& (type == -1 ? !sub : type == 1 ? participant(t, user) && !sub : sub);
				keep &= "-1".equals(stage) || stage.equals(String.valueOf(status));
			}
			if (keep && deadline != -1) {
				LocalDateTime end = LocalDateTime.parse(str(t, "EndTime"), TIME);
				keep = deadline == 2 ? !end.isAfter(now) : !end.isAfter(limit);
			}
			if (keep)
				rows.add(t);
		}
		String key = sort <= 2 ? "UpdateTime" : sort <= 4 ? "EndTime" : "BeginTime";
		Comparator<JsonObject> order = Comparator.comparing(t -> str(t, key));
		rows.sort(sort == 1 || sort == 3 || sort == 6 ? order.reversed() : order);
		int size = p.get("pageSize").getAsInt(), from = (p.get("pageIndex").getAsInt() - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(rows.size(), from + size); i++) {
			JsonObject t = rows.get(i), m = new JsonObject();
			for (String k : new String[] { "ID", "Name", "BeginTime", "EndTime", "Creater", "Owner", "Status" })
				m.add(k, t.get(k));
			m.addProperty("OwnerName", name(str(t, "Owner")));
			m.addProperty("NoReadNum", 0);
			m.addProperty("TaskRole", role(t, user));
			m.addProperty("TaskStatus", status(t.get("Status").getAsInt()));
			page.add(m);
		}
		return page;
	}
}
