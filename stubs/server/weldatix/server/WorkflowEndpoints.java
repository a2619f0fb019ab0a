package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import weldatix.server.ReplacementServer.Call;
import weldatix.server.ReplacementServer.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.now;
import static weldatix.server.AccountEndpoints.str;

/**
 * Workflow (WorkflowService): the seed's "processes" (the process designs of an account) and "procinstances", a plain
 * list of process instances, each with its XML form (XmlFormData), its Route of steps (ActName, UserID, optional
 * DataFieldAuthConfig), the Step it stands at, its WorkItems (State "0" waiting, "1" done), Comments, Attachments and
 * the Receipts of its receivers (State "0" unread, "1" read). Status: 1 running, 2 approved, 3 sent back. Approving
 * moves an instance along its route: the next step's approver gets a work item, and after the last step the
 * receivers get receipts; a signer added or a redirect gets a work item at the same step. Lists are answered in the
 * app's shape {Item1 total, Item2 active/unread, Item3 page}, details as {Item1 {...}, Item2 [attachments]}.
 * Starting a process: the seed's "procforms" hold each process's create form by ProcFullName (ProcType, Fields,
 * DataSource, DefaultRecvs, HelpDesc, Agent, and the Route of a designed process; a personal process takes its route
 * from the approvers the applicant sets), "procfavorites" each user's frequently used processes. A submitted process
 * becomes a new instance at its first step, waiting for its first approver like the seeded ones.
 */
public class WorkflowEndpoints {

	static final String NOTICE_TASK = "14cade64-c761-4471-85e7-beebf15851a5", NOTICE_RECEIVE = "401f6e79-c3ae-441c-ab1c-343646df5da7";

	/** The process instances the server holds (live in the seed tree); new ones are added here. */
	public final JsonArray instances;
	final JsonArray processes;
	final JsonObject forms;
	/** Each user's frequently used processes (ProcFullNames), by user ID. */
	public final JsonObject favorites;
	final ReplacementServer server;

	WorkflowEndpoints(ReplacementServer server) {
		this.server = server;
		instances = server.seed.getAsJsonArray("procinstances");
		processes = server.seed.getAsJsonArray("processes");
		forms = server.seed.getAsJsonObject("procforms");
		favorites = server.seed.getAsJsonObject("procfavorites");
		Map<String, Call> c = server.calls;
		c.put("WorkflowService/GetProcessList", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : processes)
				if (a.equals(str(e.getAsJsonObject(), "Account")))
					list.add(e);
			return list;
		});
		c.put("WorkflowService/ProcTaskRecords", (p, u, a) -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject i : mine(a, p))
				for (JsonElement e : i.getAsJsonArray("WorkItems")) {
					JsonObject w = e.getAsJsonObject();
					if ("0".equals(str(w, "State")) && str(u, "ID").equals(str(w, "UserID"))) {
						JsonObject r = row(i, "ProcInstId");
						r.addProperty("WorkItemId", str(w, "WorkItemId"));
						r.addProperty("ApproveUrl", formUrl(i, w));
						rows.add(r);
					}
				}
			return page(rows, p, r -> true);
		});
		c.put("WorkflowService/ProcReceiveRecords", (p, u, a) -> {
			String status = str(p, "status");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject i : mine(a, p))
				for (JsonElement e : i.getAsJsonArray("Receipts")) {
					JsonObject m = e.getAsJsonObject();
					if (str(u, "ID").equals(str(m, "To")) && (blank(status) || "null".equals(status) || status.equals(str(m, "State")))) {
						JsonObject r = row(i, "ProcInstID");
						for (String k : new String[] { "MsgID", "State", "Sender", "SaveTime" })
							r.add(k, m.get(k));
						r.addProperty("Receiver", str(u, "Name"));
						r.addProperty("ViewUrl", "/Workflow/View.aspx?procInstId=" + str(i, "ProcInstID") + "&fromrecv=recv");
						rows.add(r);
					}
				}
			return page(rows, p, r -> "0".equals(str(r, "State")));
		});
		c.put("WorkflowService/ProcApproveRecords", (p, u, a) -> done(p, a, i -> {
			for (JsonElement w : i.getAsJsonArray("WorkItems"))
				if ("1".equals(str(w.getAsJsonObject(), "State")) && str(u, "ID").equals(str(w.getAsJsonObject(), "UserID")))
					return true;
			return false;
		}));
		c.put("WorkflowService/ProcApplicationRecords", (p, u, a) -> done(p, a, i -> str(u, "ID").equals(str(i, "Originator"))));
		c.put("WorkflowService/OpenWorkItem", (p, u, a) -> {
			JsonObject i = instance(a, p.get("procInstId").getAsLong());
			JsonObject w = item(i, p.get("workItemId").getAsLong(), u);
			JsonObject current = obj("WorkItemId", str(w, "WorkItemId"), "State", str(w, "State"), "ActName", str(w, "ActName"),
					"UserID", str(w, "UserID"), "ProcInstId", i.get("ProcInstID"), "FormUrl", formUrl(i, w),
					"FinalActivity", w.get("Step").getAsInt() == i.getAsJsonArray("Route").size() - 1);
			JsonObject step = i.getAsJsonArray("Route").get(w.get("Step").getAsInt()).getAsJsonObject();
			JsonObject r = detail(i);
			r.getAsJsonObject("Item1").add("CurrentWorkItem", current);
			if (step.has("DataFieldAuthConfig"))
				r.getAsJsonObject("Item1").add("DataFieldAuthConfig", step.get("DataFieldAuthConfig"));
			return r;
		});
		c.put("WorkflowService/ReadReceive", (p, u, a) -> {
			JsonObject i = instance(a, p.get("procInstId").getAsLong());
			if ("true".equals(str(p, "receiveAccess")))
				for (JsonElement m : i.getAsJsonArray("Receipts"))
					if (str(u, "ID").equals(str(m.getAsJsonObject(), "To")))
						m.getAsJsonObject().addProperty("State", "1");
			return detail(i);
		});
		c.put("WorkflowService/LoadProcessInfo", (p, u, a) -> detail(instance(a, p.get("procInstId").getAsLong())));
		c.put("WorkflowService/Approve", (p, u, a) -> {
			String action = str(p, "action");
			String shown = "Agree".equals(action) ? "同意" : "Back".equals(action) ? "退回" : "Deny_continue".equals(action) ? "拒绝" : null;
			if (shown == null)
				throw new Reply(1, "不支持的审批操作: " + action);
			JsonObject i = instance(a, p.get("procInstanceId").getAsLong());
			JsonObject w = finish(i, p.get("workItemId").getAsLong(), u, shown, str(p, "actionDesc"), str(p, "comments"));
			if ("Back".equals(action)) {
				i.addProperty("Status", 3);
				for (JsonElement e : i.getAsJsonArray("WorkItems"))
					e.getAsJsonObject().addProperty("State", "1");
			} else if (!waiting(i))
				advance(i, w.get("Step").getAsInt() + 1);
			return true;
		});
		c.put("WorkflowService/GetFavProcessList", (p, u, a) -> {
			JsonArray list = new JsonArray();
			if (favorites.has(str(u, "ID")))
				for (JsonElement name : favorites.getAsJsonArray(str(u, "ID")))
					if (process(a, name.getAsString()) != null)
						list.add(process(a, name.getAsString()));
			return list;
		});
		c.put("WorkflowService/SaveFavProcessList", (p, u, a) -> {
			JsonArray names = new JsonArray();
			for (JsonElement name : p.getAsJsonArray("procFullNames"))
				if (process(a, name.getAsString()) == null)
					throw new Reply(1, "流程不存在: " + name.getAsString());
				else
					names.add(name);
			favorites.add(str(u, "ID"), names);
			return true;
		});
		c.put("WorkflowService/GetProcessCreateDetail", (p, u, a) -> {
			JsonObject proc = process(a, str(p, "procFullName"));
			if (proc == null || !forms.has(str(proc, "ProcFullName")))
				throw new Reply(1, "流程不存在");
			JsonObject detail = forms.getAsJsonObject(str(proc, "ProcFullName")).deepCopy();
			detail.remove("Route");
			detail.addProperty("ProcName", str(proc, "ProcName"));
			detail.addProperty("ProcFullName", str(proc, "ProcFullName"));
			detail.addProperty("Version", proc.get("Version").getAsInt());
			detail.addProperty("serverTime", now());
			return detail;
		});
		c.put("WorkflowService/StartProcess", (p, u, a) -> start(p, u, a));
		c.put("WorkflowService/GetRelationProcList", (p, u, a) -> {
			String key = str(p, "keyword");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject i : mine(a, new JsonObject()))
				if (involves(i, str(u, "ID")) && (blank(key) || str(i, "ProcTitle").contains(key) || str(i, "Folio").contains(key)
						|| str(i, "ProcName").contains(key)))
					rows.add(obj("ProcInstId", i.get("ProcInstID"), "Title", str(i, "ProcTitle"), "Folio", str(i, "Folio"),
							"ProcName", str(i, "ProcName"), "ProcFullName", str(i, "ProcFullName"), "Version", i.get("Version"),
							"OriginatorID", str(i, "Originator"), "OriginatorName", str(i, "OriginatorName"), "CreateTime",
							str(i, "CreateTime")));
			rows.sort(Comparator.comparing((JsonObject r) -> str(r, "CreateTime")).reversed());
			int size = p.get("pageSize").getAsInt(), from = (p.get("pageIndex").getAsInt() - 1) * size;
			JsonArray list = new JsonArray();
			for (JsonObject r : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())))
				list.add(r);
			JsonObject r = new JsonObject();
			r.addProperty("totalCount", rows.size());
			r.add("list", list);
			return r;
		});
		c.put("WorkflowService/ApproveForAdd", (p, u, a) -> hand(p, u, a, str(p, "addUser"), "加签"));
		c.put("WorkflowService/ApproveForRedirect", (p, u, a) -> hand(p, u, a, str(p, "toUser"), "转签"));
	}

	/** The account's process of the full name, or null. */
	JsonObject process(String account, String fullName) {
		for (JsonElement e : processes)
			if (account.equals(str(e.getAsJsonObject(), "Account")) && Objects.equals(fullName, str(e.getAsJsonObject(), "ProcFullName")))
				return e.getAsJsonObject();
		return null;
	}

	/** Whether the user started the instance, has or had a work item in it or received it. */
	static boolean involves(JsonObject i, String user) {
		if (user.equals(str(i, "Originator")))
			return true;
		for (String list : new String[] { "WorkItems", "Receipts" })
			for (JsonElement e : i.getAsJsonArray(list))
				if (user.equals(str(e.getAsJsonObject(), "UserID")) || user.equals(str(e.getAsJsonObject(), "To")))
					return true;
		return false;
	}

	/**
	 * A submitted process (WFProcessSubmitVO) becomes a new instance: its form fields make the XML form, its route is
	 * the designed one or, for a personal process, one step for each approver of the chain, level by level. The instance
	 * also keeps the fields as submitted (SubmittedFields) and the instances related to it (InstRelations).
	 */
	Object start(JsonObject p, JsonObject u, String account) throws Reply {
		JsonObject proc = process(account, str(p, "procFullName"));
		if (proc == null || !forms.has(str(proc, "ProcFullName")))
			throw new Reply(1, "流程不存在");
		if (blank(str(p, "procTitle")))
			throw new Reply(1, "流程主题不能为空");
		JsonObject form = forms.getAsJsonObject(str(proc, "ProcFullName"));
		JsonArray route = new JsonArray();
		if (form.has("Route"))
			route = form.getAsJsonArray("Route").deepCopy();
		else if (p.has("approvers") && p.get("approvers").isJsonArray())
			for (JsonElement level : p.getAsJsonArray("approvers"))
				for (JsonElement id : level.getAsJsonObject().getAsJsonArray("ids"))
					route.add(obj("ActName", "第" + (route.size() + 1) + "步审批", "UserID", id.getAsString()));
		if (route.isEmpty())
			throw new Reply(1, "请设置审批链!");
		long id = 0;
		for (JsonElement e : instances)
			id = Math.max(id, e.getAsJsonObject().get("ProcInstID").getAsLong());
		StringBuilder xml = new StringBuilder("<WorkflowData><form>");
		JsonArray formData = new JsonArray(); // the fields as submitted: {eKey, Control, Title, Value}
		if (p.has("fields") && p.get("fields").isJsonArray())
			for (JsonElement e : p.getAsJsonArray("fields")) {
				JsonObject f = e.getAsJsonObject();
				formData.add(obj("eKey", str(f, "ControlID"), "Control", str(f, "ControlType"), "Title", str(f, "ControlName"), "Value",
						Objects.toString(str(f, "ControlValue"), "")));
				String type = str(f, "ControlType"), tag = str(f, "ControlID");
				String control = "userKey".equals(type) ? "UserKey" : "orgKey".equals(type) ? "orgKey" : "Text";
				String value = !"Text".equals(control) || blank(str(f, "ControlValueGrid")) ? Objects.toString(str(f, "ControlValue"), "")
						: str(f, "ControlValueGrid");
				if ("userinfocomponent".equals(type)) { // the filler's info as its child elements (Tags: userid, division, …)
					xml.append('<').append(tag).append(" control=\"userinfocomponent\" title=\"").append(escape(str(f, "ControlName"))).append("\">");
					if (f.has("Tags") && f.get("Tags").isJsonArray())
						for (JsonElement t : f.getAsJsonArray("Tags"))
							xml.append('<').append(str(t.getAsJsonObject(), "Key")).append('>').append(escape(str(t.getAsJsonObject(), "Value")))
									.append("</").append(str(t.getAsJsonObject(), "Key")).append('>');
					xml.append("</").append(tag).append('>');
					continue;
				}
				if (f.has("RowHeader") && f.get("RowHeader").isJsonArray()) { // a table: its header and rows, cells named c0, c1, …
					control = "grid".equals(type) ? "Grid" : "VacationSummaryComponent";
					StringBuilder table = new StringBuilder("<columns>");
					JsonArray header = f.getAsJsonArray("RowHeader");
					for (int k = 0; k < header.size(); k++)
						table.append("<c").append(k).append('>').append(escape(header.get(k).getAsString())).append("</c").append(k).append('>');
					table.append("</columns><rows>");
					for (JsonElement row : f.getAsJsonArray("RowItems")) {
						table.append("<item>");
						for (int k = 0; k < row.getAsJsonArray().size(); k++)
							table.append("<c").append(k).append('>').append(escape(row.getAsJsonArray().get(k).getAsString())).append("</c").append(k).append('>');
						table.append("</item>");
					}
					xml.append('<').append(tag).append(" control=\"").append(control).append("\" title=\"").append(escape(str(f, "ControlName")))
							.append("\">").append(table).append("</rows></").append(tag).append('>');
					continue;
				}
				xml.append('<').append(tag).append(" control=\"").append(control).append("\" title=\"").append(escape(str(f, "ControlName")))
						.append("\">").append(escape(value)).append("</").append(tag).append('>');
			}
		xml.append("</form></WorkflowData>");
		JsonArray relations = new JsonArray();
		if (p.has("relationProcInstId") && p.get("relationProcInstId").isJsonArray())
			relations = p.getAsJsonArray("relationProcInstId");
		String time = now();
		JsonObject i = obj("ProcInstID", id + 1, "Account", account, "ProcName", str(proc, "ProcName"), "ProcFullName",
				str(proc, "ProcFullName"), "Category", str(proc, "ProcCategoryName"), "Version", proc.get("Version").getAsInt(),
				"ProcTitle", str(p, "procTitle"), "Folio", "WF-" + time.substring(0, 10).replace("-", "") + "-" + (id + 1),
				"Originator", str(u, "ID"), "OriginatorName", str(u, "Name"), "Status", 1, "CreateTime", time, "LastUpdateTime", time,
				"Receivers", Objects.toString(str(p, "receiver"), ""), "XmlFormData", xml.toString());
		i.add("Route", route);
		i.add("InstRelations", relations);
		i.add("SubmittedFields", formData);
		for (String list : new String[] { "WorkItems", "Comments", "Attachments", "Receipts" })
			i.add(list, new JsonArray());
		i.getAsJsonArray("Comments").add(obj("ApproverID", str(u, "ID"), "Approver", str(u, "Name"), "Action", "提交",
				"ActionDesc", "", "Comment", "", "Time", time, "ActName", "发起"));
		instances.add(i);
		advance(i, 0);
		return i.get("ProcInstID");
	}

	static String escape(String s) {
		return Objects.toString(s, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The account's instances, of the process asked for (procFullName, "" for all). */
	List<JsonObject> mine(String account, JsonObject p) {
		String proc = str(p, "procFullName");
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : instances) {
			JsonObject i = e.getAsJsonObject();
			if (account.equals(str(i, "Account")) && (blank(proc) || proc.equals(str(i, "ProcFullName"))))
				list.add(i);
		}
		return list;
	}

	JsonObject instance(String account, long id) throws Reply {
		for (JsonElement e : instances)
			if (account.equals(str(e.getAsJsonObject(), "Account")) && e.getAsJsonObject().get("ProcInstID").getAsLong() == id)
				return e.getAsJsonObject();
		throw new Reply(1, "流程实例不存在");
	}

	/** The instance's work item, waiting for u. */
	JsonObject item(JsonObject i, long id, JsonObject u) throws Reply {
		for (JsonElement e : i.getAsJsonArray("WorkItems")) {
			JsonObject w = e.getAsJsonObject();
			if (w.get("WorkItemId").getAsLong() == id && "0".equals(str(w, "State")) && str(u, "ID").equals(str(w, "UserID")))
				return w;
		}
		throw new Reply(1, "该审批已处理或不属于您");
	}

	/** A list row with the instance's fields, its ID under the name the entity reads. */
	JsonObject row(JsonObject i, String idName) {
		JsonObject r = obj(idName, str(i, "ProcInstID"), "ProcName", str(i, "ProcName"), "ProcFullName", str(i, "ProcFullName"),
				"ProcTitle", str(i, "ProcTitle"), "Category", str(i, "Category"), "Folio", str(i, "Folio"),
				"Version", str(i, "Version"), "Originator", str(i, "OriginatorName"), "CreateTime", str(i, "CreateTime"));
		r.addProperty("LastUpdateTime", str(i, "LastUpdateTime"));
		return r;
	}

	static String formUrl(JsonObject i, JsonObject w) {
		return "/Workflow/Form.aspx?procInstId=" + str(i, "ProcInstID") + "&workItemId=" + str(w, "WorkItemId");
	}

	/** Sorts rows by field (Originator, CreateDate, else the last update) and sort (Asc/Desc), and pages them. */
	static JsonObject page(List<JsonObject> rows, JsonObject p, Predicate<JsonObject> active) {
		String field = str(p, "field");
		String key = "Originator".equals(field) ? "Originator" : "CreateDate".equals(field) ? "CreateTime" : "LastUpdateTime";
		rows.sort(Comparator.comparing((JsonObject r) -> str(r, key)));
		if (!"Asc".equals(str(p, "sort")))
			Collections.reverse(rows);
		int size = p.get("pageSize").getAsInt(), from = (p.get("pageIndex").getAsInt() - 1) * size, count = 0;
		JsonArray page = new JsonArray();
		for (JsonObject r : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())))
			page.add(r);
		for (JsonObject r : rows)
			count += active.test(r) ? 1 : 0;
		JsonObject r = new JsonObject();
		r.addProperty("Item1", rows.size());
		r.addProperty("Item2", count);
		r.add("Item3", page);
		return r;
	}

	/** The instances approved by or applied for by the user: the outboxes, filtered by status (ProcInstStatus). */
	JsonObject done(JsonObject p, String account, Predicate<JsonObject> which) {
		String status = str(p, "status");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject i : mine(account, p))
			if (which.test(i) && (blank(status) || "null".equals(status) || status.equals(str(i, "Status")))) {
				JsonObject r = row(i, "ProcInstId");
				r.addProperty("StartTime", str(i, "CreateTime"));
				r.addProperty("State", i.get("Status").getAsInt());
				r.addProperty("ViewUrl", "/Workflow/View.aspx?procInstId=" + str(i, "ProcInstID"));
				List<String> names = new ArrayList<>();
				for (JsonElement w : i.getAsJsonArray("WorkItems"))
					if ("0".equals(str(w.getAsJsonObject(), "State")))
						names.add(name(str(w.getAsJsonObject(), "UserID")));
				r.addProperty("CurrentApprovers", String.join(";", names));
				rows.add(r);
			}
		return page(rows, p, r -> r.get("State").getAsInt() == 1);
	}

	/** The detail answer: the instance's data, form and comments, and its attachments in Item2. */
	JsonObject detail(JsonObject i) {
		JsonObject data = i.deepCopy();
		for (String k : new String[] { "Route", "Step", "WorkItems", "Comments", "Attachments", "Receipts", "XmlFormData" })
			data.remove(k);
		JsonObject item1 = new JsonObject();
		item1.add("InstanceData", data);
		item1.add("XmlFormData", i.get("XmlFormData"));
		item1.add("Comments", i.get("Comments"));
		JsonObject r = new JsonObject();
		r.add("Item1", item1);
		r.add("Item2", i.get("Attachments"));
		return r;
	}

	/** Marks u's work item done and records the comment. */
	JsonObject finish(JsonObject i, long id, JsonObject u, String action, String actionDesc, String comment) throws Reply {
		JsonObject w = item(i, id, u);
		w.addProperty("State", "1");
		i.getAsJsonArray("Comments").add(obj("ApproverID", str(u, "ID"), "Approver", str(u, "Name"), "Action", action,
				"ActionDesc", blank(actionDesc) ? "" : actionDesc, "Comment", comment, "Time", now(), "ActName", str(w, "ActName")));
		i.addProperty("LastUpdateTime", now());
		return w;
	}

	boolean waiting(JsonObject i) {
		for (JsonElement e : i.getAsJsonArray("WorkItems"))
			if ("0".equals(str(e.getAsJsonObject(), "State")))
				return true;
		return false;
	}

	/** Moves the instance to the step: its approver gets a work item; past the last step it is approved and receivers get receipts. */
	void advance(JsonObject i, int step) {
		JsonArray route = i.getAsJsonArray("Route");
		i.addProperty("Step", step);
		if (step < route.size()) {
			JsonObject s = route.get(step).getAsJsonObject();
			give(i, step, str(s, "ActName"), str(s, "UserID"));
			return;
		}
		i.addProperty("Status", 2);
		for (String to : Objects.toString(str(i, "Receivers"), "").split(";"))
			if (!blank(to)) {
				i.getAsJsonArray("Receipts").add(obj("MsgID", UUID.randomUUID().toString(), "To", to, "State", "0",
						"Sender", str(i, "OriginatorName"), "SaveTime", now()));
				server.notices.all.add(obj("To", to, "Account", str(i, "Account"), "NoticeID", NOTICE_RECEIVE));
			}
	}

	/** A new work item for the user at the step, with its notice. */
	void give(JsonObject i, int step, String actName, String user) {
		long id = 0;
		for (JsonElement e : instances)
			for (JsonElement w : e.getAsJsonObject().getAsJsonArray("WorkItems"))
				id = Math.max(id, w.getAsJsonObject().get("WorkItemId").getAsLong());
		i.getAsJsonArray("WorkItems").add(obj("WorkItemId", id + 1, "Step", step, "ActName", actName, "UserID", user, "State", "0",
				"CreateTime", now()));
		server.notices.all.add(obj("To", user, "Account", str(i, "Account"), "NoticeID", NOTICE_TASK));
	}

	/** Add signer / redirect: u's work item is done and each user named ("id;id") gets one at the same step. */
	boolean hand(JsonObject p, JsonObject u, String account, String users, String action) throws Reply {
		JsonObject i = instance(account, p.get("procInstanceId").getAsLong());
		List<String> names = new ArrayList<>();
		for (String id : users.split(";")) {
			JsonObject to = server.accounts.user(id);
			if (to == null || !to.getAsJsonArray("Accounts").contains(new JsonPrimitive(account)))
				throw new Reply(1, "审批人不存在: " + id);
			names.add(str(to, "Name"));
		}
		JsonObject w = finish(i, p.get("workItemId").getAsLong(), u, action, String.join("、", names), str(p, "comments"));
		for (String id : users.split(";"))
			give(i, w.get("Step").getAsInt(), str(w, "ActName"), id);
		return true;
	}

	JsonObject obj(Object... keysAndValues) {
		return server.accounts.obj(keysAndValues);
	}

	String name(String userId) {
		JsonObject u = server.accounts.user(userId);
		return u == null ? "" : str(u, "Name");
	}
}
