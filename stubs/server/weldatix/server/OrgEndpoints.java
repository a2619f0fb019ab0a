package weldatix.server;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import weldatix.server.ReplacementServer.Call;
import weldatix.server.ReplacementServer.Reply;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Departments, groups and invitations of the new-generation screens. Departments live in the seed's accounts
 * (an optional "ParentID" nests one under another, "ManagerID" names its principal; the account itself is the
 * root, its principal in the account's "ManagerID"). Groups (circles of an account's people) are the feed's groups
 * (seed feed.groups, the ones people post to): Owner, Admins and Members (owner and admins included), Description,
 * GType (0 open, 1 and 2 secret). Invitations sent are added to the seed's
 * "invitations", so an invited mail finds them at login.
 */
public class OrgEndpoints {

	static final String NO_ORG = ContactEndpoints.NO_ORG;

	final AccountEndpoints accounts;
	public final JsonObject seed;
	/** The groups, shared with the feed (live in the seed tree). */
	public final JsonArray groups;

	OrgEndpoints(ReplacementServer server) {
		accounts = server.accounts;
		seed = server.seed;
		groups = seed.getAsJsonObject("feed").getAsJsonArray("groups");
		Map<String, Call> c = server.calls;
		c.put("OrgServiceHttp/GetOrgTreeList", (p, u, a) -> tree(accounts.joined(u, a)));
		c.put("OrgServiceHttp/AddOrg", (p, u, a) -> {
			JsonObject account = accounts.joined(u, a);
			String parent = str(p, "ParentOrgID");
			if (!str(account, "ID").equals(parent) && department(account, parent) == null)
				throw new Reply(1, "上级部门不存在!");
			JsonObject d = accounts.obj("ID", UUID.randomUUID().toString(), "Name", name(account, parent, str(p, "OrgName"), null));
			if (!str(account, "ID").equals(parent))
				d.addProperty("ParentID", parent);
			account.getAsJsonArray("departments").add(d);
			return str(d, "ID");
		});
		c.put("OrgServiceHttp/RenameOrg", (p, u, a) -> {
			JsonObject account = accounts.joined(u, a), d = department(account, str(p, "OrgID"));
			if (d == null)
				throw new Reply(1, "部门不存在!");
			d.addProperty("Name", name(account, parent(account, d), str(p, "OrgName"), d));
			return true;
		});
		c.put("OrgServiceHttp/UpdateMyDepartment", (p, u, a) -> {
			JsonObject account = accounts.joined(u, a);
			if (!str(u, "ID").equals(str(p, "ContactID")))
				throw new Reply(1, "只能设置本人的部门!");
			String id = str(p, "OrgID");
			JsonObject node = str(account, "ID").equals(id) ? account : department(account, id);
			if (node == null)
				throw new Reply(1, "部门不存在!");
			if ("true".equals(str(p, "IsManager"))) {
				if (!blank(str(node, "ManagerID")) && !str(u, "ID").equals(str(node, "ManagerID")))
					throw new Reply(1, "该部门已有负责人!");
				node.addProperty("ManagerID", str(u, "ID"));
			}
			u.addProperty("Department", node == account ? "" : id);
			return true;
		});

		c.put("GroupServiceHttp/GetMyGroups", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : groups)
				if (str(e.getAsJsonObject(), "Account").equals(str(accounts.joined(u, a), "ID")) && in(e.getAsJsonObject(), "Members", u))
					list.add(view(e.getAsJsonObject(), u));
			return accounts.obj("entitys", list);
		});
		c.put("GroupServiceHttp/CreateGroup", (p, u, a) -> {
			String name = str(p, "Name") == null ? "" : str(p, "Name").trim();
			if (name.isEmpty() || name.length() > 20)
				throw new Reply(1, "群组名称不能为空且不超过20个字符!");
			JsonObject g = accounts.obj("ID", UUID.randomUUID().toString(), "Account", str(accounts.joined(u, a), "ID"),
					"Name", name, "Description", str(p, "Description") == null ? "" : str(p, "Description"),
					"GType", Integer.parseInt(gType(p)), "Icon", "", "Owner", str(u, "ID"), "Admins", List.of(),
					"Members", List.of(str(u, "ID")));
			groups.add(g);
			return view(g, u);
		});
		c.put("GroupServiceHttp/AddGroupMembers", (p, u, a) -> {
			JsonObject g = group(p, u, a, false);
			for (String id : str(p, "Members").split("[;,]")) {
				JsonObject other = accounts.user(id.trim());
				if (other == null || !accounts.member(other, str(g, "Account")))
					throw new Reply(1, "联系人不存在!");
				if (!in(g, "Members", other))
					g.getAsJsonArray("Members").add(str(other, "ID"));
			}
			return view(g, u);
		});
		c.put("GroupServiceHttp/RemoveGroupMember", (p, u, a) -> {
			JsonObject g = group(p, u, a, true);
			JsonPrimitive id = new JsonPrimitive(String.valueOf(str(p, "UserID")));
			if (!g.getAsJsonArray("Members").contains(id))
				throw new Reply(1, "该成员不在群组中!");
			if (id.getAsString().equals(str(g, "Owner")) || id.getAsString().equals(str(u, "ID"))
					|| !str(u, "ID").equals(str(g, "Owner")) && g.getAsJsonArray("Admins").contains(id))
				throw new Reply(1, "不能移除该成员!");
			g.getAsJsonArray("Members").remove(id);
			return view(g, u);
		});
		c.put("GroupServiceHttp/UpdateGroup", (p, u, a) -> {
			JsonObject g = group(p, u, a, true);
			g.addProperty("Description", str(p, "Description") == null ? "" : str(p, "Description"));
			g.addProperty("GType", Integer.parseInt(gType(p)));
			return view(g, u);
		});
		c.put("GroupServiceHttp/CloseGroup", (p, u, a) -> {
			JsonObject g = group(p, u, a, true);
			if (!str(u, "ID").equals(str(g, "Owner")))
				throw new Reply(1, "只有群主可以关闭群组!");
			return groups.remove(g);
		});
		c.put("GroupServiceHttp/QuitGroup", (p, u, a) -> {
			JsonObject g = group(p, u, a, false);
			if (str(u, "ID").equals(str(g, "Owner")))
				throw new Reply(1, "群主不能退出群组!");
			g.getAsJsonArray("Admins").remove(u.get("ID"));
			return g.getAsJsonArray("Members").remove(u.get("ID"));
		});
		c.put("GroupServiceHttp/StepDownGroupManager", (p, u, a) -> {
			JsonObject g = group(p, u, a, false);
			if (!g.getAsJsonArray("Admins").remove(u.get("ID")))
				throw new Reply(1, "您不是该群组的管理员!");
			return true;
		});

		c.put("AccountHttpService/Invite", (p, u, a) -> {
			JsonObject account = accounts.joined(u, a);
			JsonArray results = new JsonArray();
			for (JsonElement e : p.getAsJsonArray("Persons")) {
				String number = str(e.getAsJsonObject(), "number"), mail = number != null && number.contains("@") ? number : null;
				JsonObject joined = null;
				for (JsonElement other : seed.getAsJsonArray("users"))
					if (number != null && (number.equalsIgnoreCase(str(other.getAsJsonObject(), "Mail"))
							|| number.equals(str(other.getAsJsonObject(), "Phone"))))
						joined = other.getAsJsonObject();
				if (joined != null && accounts.member(joined, str(account, "ID"))) {
					results.add(accounts.obj("result", false, "errorCode", 1, "description", number + " 已加入企业"));
					continue;
				}
				String now = AccountEndpoints.now(), expire = LocalDateTime.now().plusDays(30)
						.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
				JsonObject i = accounts.obj("ID", UUID.randomUUID().toString(), "AccountID", str(account, "ID"),
						"InviterPID", str(u, "ID"), "Name", str(e.getAsJsonObject(), "name"), "Department",
						str(e.getAsJsonObject(), "posOrOrgID"), "Expire", expire);
				i.addProperty(mail != null ? "Mail" : "Phone", number);
				seed.getAsJsonArray("invitations").add(i);
				results.add(accounts.obj("result", true, "entity", accounts.obj("ID", str(i, "ID"), "InvitationAID",
						str(account, "ID"), "InvitationPID", str(u, "ID"), "Passport", number, "AccountName",
						str(account, "Name"), "Code", 0, "Status", 0, "Expire", expire, "CreateTime", now,
						"LastUpdateTime", now)));
			}
			return results;
		});
		c.put("AccountHttpService/GetJoinedPhones", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("users"))
				if (accounts.member(e.getAsJsonObject(), str(accounts.joined(u, a), "ID")) && !blank(str(e.getAsJsonObject(), "Phone")))
					list.add(accounts.obj("mPhone", str(e.getAsJsonObject(), "Phone"), "cnName", str(e.getAsJsonObject(), "Name")));
			return list;
		});
		c.put("AccountHttpService/GetPositions", (p, u, a) -> {
			JsonObject account = accounts.joined(u, a);
			JsonArray list = new JsonArray();
			for (JsonElement e : account.getAsJsonArray("departments")) {
				JsonObject d = e.getAsJsonObject(), manager = accounts.user(str(d, "ManagerID"));
				list.add(accounts.obj("ID", str(d, "ID"), "Name", str(d, "Name"), "PrincipalName",
						manager == null ? "" : str(manager, "Name"), "passportID", manager == null ? "" : str(manager, "ID"),
						"AccountID", str(account, "ID")));
			}
			return list;
		});
		c.put("AccountHttpService/SetManagers", (p, u, a) -> {
			JsonObject account = accounts.joined(u, a);
			for (String id : str(p, "Managers").split(",")) {
				JsonObject other = accounts.user(id);
				if (other == null || !accounts.member(other, str(account, "ID")))
					throw new Reply(1, "联系人不存在!");
				if (!account.getAsJsonArray("Admins").contains(other.get("ID")))
					account.getAsJsonArray("Admins").add(str(other, "ID"));
				System.out.println("message to " + str(other, "Mail") + ": " + str(p, "Message"));
			}
			return str(p, "Message");
		});
	}

	/** OrgTreeListEntity: every node (the account as root at depth 0) with its direct people and the total below it. */
	JsonObject tree(JsonObject account) {
		JsonArray nodes = new JsonArray(), totals = new JsonArray();
		List<JsonObject> all = new ArrayList<>();
		below(account, account, all);
		for (JsonObject node : all) {
			JsonObject manager = accounts.user(str(node, "ManagerID"));
			List<String> lower = new ArrayList<>(), people = new ArrayList<>();
			for (JsonObject other : all)
				if (other != account && str(node, "ID").equals(parent(account, other)))
					lower.add(str(other, "ID"));
			for (JsonElement e : seed.getAsJsonArray("users"))
				if (accounts.member(e.getAsJsonObject(), str(account, "ID")) && str(node, "ID").equals(placed(account, e.getAsJsonObject())))
					people.add(str(e.getAsJsonObject(), "ID"));
			int total = total(account, node);
			nodes.add(accounts.obj("ID", str(node, "ID"), "OrgName", str(node, "Name"), "ParentOrgID",
					node == account ? NO_ORG : parent(account, node), "RootOrgID", str(account, "ID"), "Type",
					node == account ? 0 : 1, "Deepth", depth(account, node), "DirectLowerOrgID", lower,
					"DirectPersonsIDList", people, "PersonsNumber", total, "ManagerID",
					manager == null ? "" : str(manager, "ID"), "principalName", manager == null ? "" : str(manager, "Name"),
					"AccountID", str(account, "ID"), "CreateBy", ""));
			totals.add(accounts.obj("OrgID", str(node, "ID"), "TotalPersons", total));
		}
		return accounts.obj("fullOrgDic", totals, "orgTreeTimeLine", nodes);
	}

	/** The node, then each department under it followed by those under that one (the order the tree is shown in). */
	void below(JsonObject account, JsonObject node, List<JsonObject> all) {
		all.add(node);
		for (JsonElement d : account.getAsJsonArray("departments"))
			if (str(node, "ID").equals(parent(account, d.getAsJsonObject())))
				below(account, d.getAsJsonObject(), all);
	}

	/** People in the node and every department below it. */
	int total(JsonObject account, JsonObject node) {
		int n = 0;
		for (JsonElement e : seed.getAsJsonArray("users"))
			if (accounts.member(e.getAsJsonObject(), str(account, "ID"))) {
				String at = placed(account, e.getAsJsonObject());
				while (at != null && !at.equals(str(node, "ID")) && !at.equals(str(account, "ID")))
					at = parent(account, department(account, at));
				n += str(node, "ID").equals(at) ? 1 : 0;
			}
		return n;
	}

	/** The node a member sits in: the department, or the account when it has none (or one not found). */
	String placed(JsonObject account, JsonObject user) {
		JsonObject d = department(account, str(user, "Department"));
		return d == null ? str(account, "ID") : str(d, "ID");
	}

	String parent(JsonObject account, JsonObject d) {
		return department(account, str(d, "ParentID")) == null ? str(account, "ID") : str(d, "ParentID");
	}

	int depth(JsonObject account, JsonObject node) {
		if (node == account)
			return 0;
		JsonObject up = department(account, parent(account, node));
		return 1 + depth(account, up == null ? account : up);
	}

	JsonObject department(JsonObject account, String id) {
		for (JsonElement d : account.getAsJsonArray("departments"))
			if (id != null && id.equals(str(d.getAsJsonObject(), "ID")))
				return d.getAsJsonObject();
		return null;
	}

	/** A department name: not blank, and no other department under the same parent has it. */
	String name(JsonObject account, String parent, String name, JsonObject self) throws Reply {
		if (blank(name))
			throw new Reply(1, "部门名称不能为空!");
		for (JsonElement e : account.getAsJsonArray("departments"))
			if (e.getAsJsonObject() != self && name.trim().equals(str(e.getAsJsonObject(), "Name"))
					&& parent.equals(parent(account, e.getAsJsonObject())))
				throw new Reply(1, "部门名称已存在!");
		return name.trim();
	}

	/** The group named by GroupID, of the account, with u among its members (and its owner or an admin if managing). */
	JsonObject group(JsonObject p, JsonObject u, String accountId, boolean managing) throws Reply {
		String account = str(accounts.joined(u, accountId), "ID");
		for (JsonElement e : groups) {
			JsonObject g = e.getAsJsonObject();
			if (str(g, "ID").equals(str(p, "GroupID")) && str(g, "Account").equals(account) && in(g, "Members", u)) {
				if (managing && !str(u, "ID").equals(str(g, "Owner")) && !in(g, "Admins", u))
					throw new Reply(1, "只有群主或管理员可以操作!");
				return g;
			}
		}
		throw new Reply(1, "群组不存在或您不是成员!");
	}

	boolean in(JsonObject g, String list, JsonObject u) {
		return g.getAsJsonArray(list).contains(u.get("ID"));
	}

	String gType(JsonObject p) throws Reply {
		String type = str(p, "GType") == null ? "0" : str(p, "GType");
		if (!type.matches("[012]"))
			throw new Reply(1, "保密类型不正确!");
		return type;
	}

	/** GroupManageEntity as user u sees it: Join 0 owner, 2 admin, 1 member. */
	JsonObject view(JsonObject g, JsonObject u) {
		JsonArray members = new JsonArray();
		for (JsonElement id : g.getAsJsonArray("Members"))
			members.add(accounts.obj("UserID", id.getAsString(), "UserName", str(accounts.user(id.getAsString()), "Name")));
		int join = str(u, "ID").equals(str(g, "Owner")) ? 0 : in(g, "Admins", u) ? 2 : 1;
		return accounts.obj("ID", str(g, "ID"), "Name", str(g, "Name"), "Description", str(g, "Description"),
				"Creator", str(g, "Owner"), "Join", join, "GType", str(g, "GType"), "Icon", str(g, "Icon"),
				"menberCount", members.size(), "gmembers", members, "inviteIds", new JsonArray());
	}
}
