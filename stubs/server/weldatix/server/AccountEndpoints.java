package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import weldatix.server.ReplacementServer.Call;
import weldatix.server.ReplacementServer.Endpoint;
import weldatix.server.ReplacementServer.Reply;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

/**
 * Log in, sign-up and password reset by mailed code, the token check and the company (account) screens;
 * also decodes wrapped calls and keeps the sessions. Users, accounts (companies), invitations and token serials
 * live in the seed tree, changed in place. A user belongs to the accounts in "Accounts"; "Account" is the default.
 * There is no mail and no token device here: mailed codes and dynamic codes are printed to System.out.
 */
public class AccountEndpoints {

	final ReplacementServer server;
	final JsonObject seed;
	/** Session ID to passport (user) ID; a session not here is unknown or ended. */
	public final Map<String, String> sessions = new HashMap<>();
	/** Mail (lower case) to "codeType:code" of the last code mailed to it. */
	public final Map<String, String> mailCodes = new HashMap<>();
	/** Token serial to the dynamic code the token shows now; it changes after each use. */
	public final Map<String, String> tokenCodes = new HashMap<>();
	final Random random = new SecureRandom();

	AccountEndpoints(ReplacementServer server) {
		this.server = server;
		seed = server.seed;
		for (JsonElement sn : seed.getAsJsonArray("tokens"))
			nextCode(sn.getAsString());
		Map<String, Endpoint> e = server.endpoints;
		e.put("/HTTPAPI/jsonpostloginex/", this::login);
		e.put("/HTTPAPI/getcode/", f -> {
			String mail = f.get("passport"), type = f.get("codeType");
			if (mail == null || !mail.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				throw new Reply(1001, "账号必须为您的企业邮箱!");
			if ("2".equals(type) != (byMail(mail) != null))
				throw "2".equals(type) ? new Reply(1004, "账号不存在!") : new Reply(1003, "账号已存在!");
			String code = code();
			mailCodes.put(mail.trim().toLowerCase(), type + ":" + code);
			System.out.println("mail to " + mail.trim() + ": verification code " + code + " (codeType " + type + ")");
			return true;
		});
		e.put("/HTTPAPI/validcode/", f -> checkCode(f, f.get("codeType")) != null);
		e.put("/HTTPAPI/activepassport/", f -> {
			String mail = checkCode(f, null);
			if (byMail(mail) != null)
				throw new Reply(1003, "账号已存在!");
			if (blank(f.get("password")))
				throw new Reply(1, "密码不能为空!");
			JsonObject u = obj("ID", UUID.randomUUID().toString(), "Mail", f.get("passport").trim(), "Password",
					f.get("password"), "Name", Objects.toString(f.get("name"), "").trim(), "Accounts", List.of());
			seed.getAsJsonArray("users").add(u);
			mailCodes.remove(mail);
			return session(u);
		});
		e.put("/HTTPAPI/resetpassword/", f -> {
			String mail = checkCode(f, "2"), password = f.get("newpassword");
			if (blank(password) || !password.equals(f.get("confirmpassword")))
				throw new Reply(1, "两次密码不一样!");
			JsonObject u = byMail(mail);
			u.addProperty("Password", password);
			mailCodes.remove(mail);
			return session(u);
		});
		e.put("/HTTPAPI/jsonloginbytokensnex/", f -> {
			// TokenSN is sent when binding a token; without it the code is checked against the user's own token.
			JsonObject p = JsonParser.parseString(f.getOrDefault("param", "{}")).getAsJsonObject();
			JsonObject u = user(str(p, "PassportID"));
			if (u == null)
				throw new Reply(1004, "账号不存在!");
			String own = str(u, "TokenSN"), sn = blank(str(p, "TokenSN")) ? own : str(p, "TokenSN").trim();
			JsonObject holder = find("users", "TokenSN", sn);
			if (sn == null || !tokenCodes.containsKey(sn) || !blank(own) && !sn.equals(own) || holder != null && holder != u)
				throw new Reply(1, "序列号不存在或已被绑定!");
			if (!tokenCodes.get(sn).equals(str(p, "DynamicCode")))
				throw new Reply(1, "动态密码不匹配!");
			u.addProperty("TokenSN", sn);
			nextCode(sn);
			return session(u);
		});

		Map<String, Call> c = server.calls;
		c.put("PassportHttpService/GetAccountList", (p, u, a) -> joinable(u));
		c.put("PassportHttpService/GetJoinedAccountList", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (JsonObject account : memberOf(u))
				list.add(view(u, account));
			return list;
		});
		c.put("PassportHttpService/JoinAccount", (p, u, a) -> join(u, str(p, "accountID"), str(p, "accountName")));
		c.put("PassportHttpService/SetDefaultAccount", (p, u, a) -> {
			u.addProperty("Account", str(joined(u, str(p, "accountID")), "ID"));
			return true;
		});
		c.put("PassportHttpService/QueryInvitations", (p, u, a) -> invitations(u));
		c.put("PassportHttpService/AcceptInvitation", (p, u, a) -> {
			String id = str(invitation(u, str(p, "invitationID")), "AccountID");
			if (!member(u, id))
				u.getAsJsonArray("Accounts").add(id);
			return true;
		});
		c.put("PassportHttpService/RejectInvitation", (p, u, a) -> invitation(u, str(p, "invitationID")) != null);
		c.put("AccountHttpService/IsSenior", (p, u, a) -> account(a) != null
				&& account(a).getAsJsonArray("Admins").contains(u.get("ID")));
		c.put("PBIHttpService/UpdatePersonInfo", this::updatePerson);
	}

	/** Decodes a wrapped call's jsonData, checks its session (Code 3 if unknown or ended) and runs the call (Code 404 if not served). */
	Object wrapped(Call call, Map<String, String> form) throws Reply {
		JsonObject envelope = JsonParser.parseString(form.getOrDefault("jsonData", "{}")).getAsJsonObject();
		JsonObject u = user(sessions.get(str(envelope, "SessionID")));
		if (u == null)
			throw new Reply(3, "您的登录已经过期,请重新登录!");
		if (call == null)
			throw new Reply(404, "no such call");
		String json = str(envelope, "ParamsJsonString");
		JsonObject params = blank(json) ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
		for (Map.Entry<String, JsonElement> p : params.entrySet()) { // some callers quote values twice: "\"p1\""
			String v = p.getValue().isJsonPrimitive() ? p.getValue().getAsString() : "";
			if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\""))
				p.setValue(new JsonPrimitive(v.substring(1, v.length() - 1)));
		}
		return call.handle(params, u, str(envelope, "AccountID"));
	}

	/** LoginResult: Key tells the app where to go; AccountList, Account or InvitationList goes with it. */
	Object login(Map<String, String> form) throws Reply {
		JsonObject u = byMail(form.get("username"));
		if (u == null || !Objects.equals(str(u, "Password"), form.get("password")))
			throw new Reply(1004, "用户名或密码错误!");
		String sid = open(u);
		JsonObject r = obj("Session", obj("ID", sid, "SessionID", sid, "PassportID", str(u, "ID"),
				"AppID", form.get("appid"), "LoginTime", now()));
		List<JsonObject> joined = memberOf(u);
		JsonObject account = defaultAccount(u);
		if (joined.isEmpty() && invitations(u).size() > 0) {
			r.addProperty("Key", "invitation");
			r.add("InvitationList", invitations(u));
		} else if (joined.isEmpty()) {
			r.addProperty("Key", "joinAccount");
			r.add("AccountList", joinable(u));
		} else if (account == null) {
			JsonArray list = new JsonArray();
			for (JsonObject a : joined)
				list.add(view(u, a));
			r.addProperty("Key", "setDefaultAccount");
			r.add("AccountList", list);
		} else {
			r.addProperty("Key", bool(account, "TokenRequired") ? "passport" : "session");
			r.add("Account", view(u, account));
		}
		return r;
	}

	/** Joins the account, or creates one named name when accountID is empty; it becomes the default. */
	JsonObject join(JsonObject u, String accountID, String name) throws Reply {
		JsonObject a = account(accountID);
		if (blank(accountID)) {
			if (blank(name))
				throw new Reply(1, "企业名称不能为空!");
			a = obj("ID", UUID.randomUUID().toString(), "Name", name.trim(), "Domain", domain(u), "TokenRequired", false,
					"Admins", List.of(str(u, "ID")), "departments", List.of());
			seed.getAsJsonArray("accounts").add(a);
		} else if (a == null || !member(u, accountID) && !domain(u).equalsIgnoreCase(str(a, "Domain")))
			throw new Reply(1, "无法加入该企业!");
		if (!member(u, str(a, "ID")))
			u.getAsJsonArray("Accounts").add(str(a, "ID"));
		u.addProperty("Account", str(a, "ID"));
		return view(u, a);
	}

	/** kvp holds URL-encoded values; department is a name, found or added in the account. */
	Object updatePerson(JsonObject p, JsonObject u, String accountId) throws Reply {
		if (!str(u, "ID").equalsIgnoreCase(str(p, "passportID")))
			throw new Reply(1, "只能修改本人的信息!");
		JsonObject a = joined(u, str(p, "accountID"));
		JsonObject kvp = JsonParser.parseString(Objects.toString(str(p, "kvp"), "{}")).getAsJsonObject();
		String[] fields = {"name", "Name", "department", "Department", "position", "Position", "tel", "Tel", "mobile", "Phone"};
		for (int i = 0; i < fields.length; i += 2) {
			String v = str(kvp, fields[i]);
			if (v == null)
				continue;
			v = URLDecoder.decode(v, StandardCharsets.UTF_8).trim();
			if (fields[i].equals("department") && !v.isEmpty()) {
				JsonObject d = null;
				for (JsonElement e : a.getAsJsonArray("departments"))
					if (v.equals(str(e.getAsJsonObject(), "Name")))
						d = e.getAsJsonObject();
				if (d == null)
					a.getAsJsonArray("departments").add(d = obj("ID", UUID.randomUUID().toString(), "Name", v));
				v = str(d, "ID");
			}
			u.addProperty(fields[i + 1], v);
		}
		return true;
	}

	/** The LoginAccount the app reads for account a of user u. */
	JsonObject view(JsonObject u, JsonObject a) {
		boolean isDefault = a.equals(defaultAccount(u));
		return obj("ID", str(a, "ID"), "Name", str(a, "Name"), "IsDefault", isDefault, "DefaultCommunity", isDefault,
				"BaseInfoFlag", blank(str(u, "Name")) || blank(str(u, "Department")) || blank(str(u, "Phone")),
				"TokenSNFlag", bool(a, "TokenRequired"), "TokenSN", Objects.toString(str(u, "TokenSN"), ""));
	}

	/** Accounts of the user's mail domain that the user has not joined. */
	JsonArray joinable(JsonObject u) {
		JsonArray list = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (domain(u).equalsIgnoreCase(str(a, "Domain")) && !member(u, str(a, "ID")))
				list.add(obj("ID", str(a, "ID"), "Name", str(a, "Name")));
		}
		return list;
	}

	JsonArray invitations(JsonObject u) {
		JsonArray list = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("invitations")) {
			JsonObject i = e.getAsJsonObject();
			if (str(u, "Mail").equalsIgnoreCase(str(i, "Mail")) && str(i, "Expire").compareTo(now()) > 0)
				list.add(obj("ID", str(i, "ID"), "AccountID", str(i, "AccountID"), "AccountName",
						str(account(str(i, "AccountID")), "Name"), "InviterName", str(user(str(i, "InviterPID")), "Name"),
						"InviterPID", str(i, "InviterPID"), "Expire", str(i, "Expire")));
		}
		return list;
	}

	/** Takes the user's pending invitation id off the list (accepted or rejected). */
	JsonObject invitation(JsonObject u, String id) throws Reply {
		for (JsonElement e : invitations(u))
			if (str(e.getAsJsonObject(), "ID").equals(id)) {
				JsonObject i = find("invitations", "ID", id);
				seed.getAsJsonArray("invitations").remove(i);
				return i;
			}
		throw new Reply(1, "邀请不存在或已过期!");
	}

	/** Checks a mailed code: of codeType type, or of any sign-up type when type is null. Returns the mail. */
	String checkCode(Map<String, String> form, String type) throws Reply {
		String mail = Objects.toString(form.get("passport"), "").trim().toLowerCase(), sent = mailCodes.get(mail);
		if (sent == null || !sent.endsWith(":" + form.get("code"))
				|| (type == null ? sent.startsWith("2:") : !sent.startsWith(type + ":")))
			throw new Reply(1, "验证码错误!");
		return mail;
	}

	/** Opens a session for u and answers it as a TBase_Session. */
	JsonObject session(JsonObject u) {
		JsonObject a = defaultAccount(u);
		return obj("ID", open(u), "Passport", str(u, "Mail"), "PassportID", str(u, "ID"), "AccountID", a == null ? "" : str(a, "ID"));
	}

	String open(JsonObject u) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, str(u, "ID"));
		return sid;
	}

	void nextCode(String sn) {
		tokenCodes.put(sn, code());
		System.out.println("token " + sn + ": dynamic code " + tokenCodes.get(sn));
	}

	String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	List<JsonObject> memberOf(JsonObject u) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement id : u.getAsJsonArray("Accounts"))
			list.add(account(id.getAsString()));
		return list;
	}

	/** The default account, or the only one; null when there are none or several without a default. */
	JsonObject defaultAccount(JsonObject u) {
		List<JsonObject> joined = memberOf(u);
		JsonObject a = account(str(u, "Account"));
		return a != null && joined.contains(a) ? a : joined.size() == 1 ? joined.get(0) : null;
	}

	boolean member(JsonObject u, String accountId) {
		return accountId != null && u.getAsJsonArray("Accounts").contains(new JsonPrimitive(accountId));
	}

	JsonObject joined(JsonObject u, String accountId) throws Reply {
		if (!member(u, accountId))
			throw new Reply(1, "您未加入该企业!");
		return account(accountId);
	}

	JsonObject user(String id) {
		return find("users", "ID", id);
	}

	JsonObject byMail(String mail) {
		return find("users", "Mail", mail == null ? null : mail.trim());
	}

	JsonObject account(String id) {
		return find("accounts", "ID", id);
	}

	JsonObject find(String list, String key, String value) {
		for (JsonElement e : seed.getAsJsonArray(list))
			if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		return null;
	}

	JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			o.add((String) keysAndValues[i], server.gson.toJsonTree(keysAndValues[i + 1]));
		return o;
	}

	static String domain(JsonObject u) {
		String mail = str(u, "Mail");
		return mail.substring(mail.indexOf('@') + 1);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean bool(JsonObject o, String key) {
		return o.has(key) && o.get(key).getAsBoolean();
	}

	static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
