package weldatix.server;

import static weldatix.server.AccountEndpoints.domain;
import static weldatix.server.AccountEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import weldatix.server.ReplacementServer.Call;
import weldatix.server.ReplacementServer.Reply;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The company address book: the cards of an account's members (their changes since a time, for the app's sync),
 * frequent contacts (contracts), following, and the organisation tree (the account as root, its departments
 * below). A card's change time is when the server first saw it as it stands; the seeded ones count as changed
 * when the server started.
 */
public class ContactEndpoints {

	static final DateTimeFormatter SYNC_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	static final String NO_ORG = "00000000-0000-0000-0000-000000000000";

	final AccountEndpoints accounts;
	final JsonObject seed;
	/** The users the server holds (live in the seed tree). */
	public final JsonArray users;
	/** "account/user" to the card last seen and the time it was first seen so. */
	final Map<String, String> cards = new HashMap<>();
	final Map<String, LocalDateTime> changed = new HashMap<>();
	/** "account/user" to the ids of that user's frequent contacts. */
	public final Map<String, Set<String>> contracts = new HashMap<>();
	/** "account/follower" to the ids that user follows. */
	public final Map<String, Set<String>> follows = new HashMap<>();

	ContactEndpoints(ReplacementServer server) {
		accounts = server.accounts;
		seed = server.seed;
		users = seed.getAsJsonArray("users");
		for (JsonElement a : seed.getAsJsonArray("accounts"))
			members(str(a.getAsJsonObject(), "ID"));
		Map<String, Call> c = server.calls;
		c.put("PBIHttpService/UpdateAccountContract", (p, u, a) -> {
			LocalDateTime since = LocalDateTime.parse(str(p, "lastUpdateTime"), SYNC_TIME);
			String account = joined(u, a);
			JsonArray list = new JsonArray();
			for (JsonObject card : members(account))
				if (!changed.get(account + "/" + str(card, "ID")).isBefore(since) && list.size() < p.get("takeCount").getAsInt())
					list.add(card);
			JsonObject r = new JsonObject();
			r.addProperty("Count", list.size());
			r.add("List", list);
			return r;
		});
		c.put("ContractServiceHttp/GetContractList", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (String id : mine(contracts, u, str(p, "AccountID")))
				list.add(accounts.obj("ContractID", id));
			return list;
		});
		c.put("ContractServiceHttp/GetMyRelation", (p, u, a) -> {
			if (!mine(contracts, u, str(p, "AccountID")).contains(str(p, "ContractID")))
				throw new Reply(1, "不是常用联系人");
			return true;
		});
		c.put("ContractServiceHttp/CreateContract", (p, u, a) -> mine(contracts, u, str(p, "AccountID"))
				.add(str(card(p, "ContractID", u, str(p, "AccountID")), "ID")));
		c.put("ContractServiceHttp/CancelContractByID", (p, u, a) -> {
			if (!mine(contracts, u, str(p, "AccountID")).remove(str(p, "ContractID")))
				throw new Reply(1, "不是常用联系人");
			return true;
		});
		c.put("BeHaviorServiceHttp/GetUserRelation", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (String id : str(p, "Plist").split(",")) {
				boolean out = mine(follows, u, str(p, "AccountID")).contains(id);
				boolean in = follows.getOrDefault(str(p, "AccountID") + "/" + id, Set.of()).contains(str(u, "ID"));
				list.add(accounts.obj("PassportID", id, "RType", out && in ? 3 : out ? 2 : in ? 1 : 0));
			}
			return accounts.obj("List", list);
		});
		c.put("BeHaviorServiceHttp/ChangeAttention", (p, u, a) -> {
			String id = str(card(p, "toUser", u, str(p, "AccountID")), "ID");
			Set<String> mine = mine(follows, u, str(p, "AccountID"));
			return "1".equals(str(p, "rType")) ? mine.add(id) : mine.remove(id);
		});
		c.put("PersonInfoServiceHttp/GetUserRelation", (p, u, a) -> {
			String account = str(p, "accountID");
			JsonArray list = new JsonArray();
			for (String id : str(p, "passportIDList").split(",")) {
				int fans = 0;
				for (Map.Entry<String, Set<String>> f : follows.entrySet())
					fans += f.getKey().startsWith(account + "/") && f.getValue().contains(id) ? 1 : 0;
				list.add(accounts.obj("PassportID", id, "Fans", fans,
						"Follows", follows.getOrDefault(account + "/" + id, Set.of()).size()));
			}
			return list;
		});
		c.put("OrgServiceHttp/GetWholeOrgTree", (p, u, a) -> {
			JsonObject account = accounts.joined(u, a);
			List<JsonObject> tree = new ArrayList<>(), people = members(a), placed = new ArrayList<>();
			for (JsonElement d : account.getAsJsonArray("departments")) {
				List<JsonObject> in = new ArrayList<>();
				for (JsonObject card : people)
					if (str(d.getAsJsonObject(), "ID").equals(str(card, "OrgID")))
						in.add(card);
				placed.addAll(in);
				tree.add(org(account, d.getAsJsonObject(), str(account, "ID"), 1, in, in));
			}
			List<JsonObject> unplaced = new ArrayList<>(people);
			unplaced.removeAll(placed);
			tree.add(0, org(account, account, NO_ORG, 0, unplaced, people));
			return tree;
		});
	}

	/** The account's member cards as they stand, noting the time of each change. */
	List<JsonObject> members(String accountId) {
		JsonObject account = accounts.account(accountId);
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : users) {
			JsonObject u = e.getAsJsonObject();
			if (!accounts.member(u, accountId))
				continue;
			JsonObject card = card(u, account);
			String key = accountId + "/" + str(u, "ID");
			if (!card.toString().equals(cards.put(key, card.toString())))
				changed.put(key, LocalDateTime.now().withNano(0));
			list.add(card);
		}
		return list;
	}

	/** A member's card as PersonFullInfo (OrgID added for the tree). */
	JsonObject card(JsonObject u, JsonObject account) {
		String department = "";
		for (JsonElement d : account.getAsJsonArray("departments"))
			if (str(d.getAsJsonObject(), "ID").equals(str(u, "Department")))
				department = str(d.getAsJsonObject(), "Name");
		return accounts.obj("ID", str(u, "ID"), "CnName", text(u, "Name"), "OrgName", department, "OrgID",
				text(u, "Department"), "Postion", text(u, "Position"), "Passport", str(u, "Mail"), "MPhone",
				text(u, "Phone"), "Tel", text(u, "Tel"), "Email", str(u, "Mail"), "Qq", "", "MainDomain", domain(u),
				"ImageID", str(u, "ID"), "Comment", "", "Type", "", "Status", 0);
	}

	/** The user named by params' key, a member of the account as the asking user is. */
	JsonObject card(JsonObject p, String key, JsonObject u, String accountId) throws Reply {
		JsonObject other = accounts.user(str(p, key));
		if (other == null || !accounts.member(other, accountId) || !accounts.member(u, accountId))
			throw new Reply(1, "联系人不存在!");
		return other;
	}

	String joined(JsonObject u, String accountId) throws Reply {
		return str(accounts.joined(u, accountId), "ID");
	}

	Set<String> mine(Map<String, Set<String>> map, JsonObject u, String accountId) throws Reply {
		return map.computeIfAbsent(joined(u, accountId) + "/" + str(u, "ID"), k -> new LinkedHashSet<>());
	}

	/** One node of the tree: Org (OrgVO), its Members (direct) and their Count, Total below it. */
	JsonObject org(JsonObject account, JsonObject node, String parent, int depth, List<JsonObject> direct,
			List<JsonObject> below) {
		List<String> ids = new ArrayList<>();
		for (JsonObject card : direct)
			ids.add(str(card, "ID"));
		String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"));
		JsonObject vo = accounts.obj("ID", str(node, "ID"), "OrgName", str(node, "Name"), "ManagerID", "",
				"ParentOrgID", parent, "RootOrgID", str(account, "ID"), "Type", depth == 0 ? 0 : 1, "OrgType", 0,
				"CreateBy", "", "Deepth", depth, "AccountID", str(account, "ID"), "CreateTimeString", time,
				"LastUpdateTimeString", time, "VKey", "");
		return accounts.obj("Org", vo, "Members", ids, "Count", direct.size(), "Total", below.size(), "ImageUrl", "");
	}

	static String text(JsonObject o, String key) {
		String s = str(o, key);
		return s == null ? "" : s;
	}
}
