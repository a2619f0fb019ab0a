package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import weldatix.server.HubEndpoints.Connection;
import weldatix.server.ReplacementServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The chat state behind the hub's methods (registered in HubEndpoints.methods): conversations ("groups": Type "0" a
 * two-person chat, reused for the same pair, "1" a discussion group whose creator, PassportID, may remove members),
 * their messages with who has not read each, and the name. A message is stored with an ID, answered and pushed in
 * the app's message shape {ID, AccountID, SenderID, ReceiverID, Type, IMTalkType, Attachment, Content,
 * CreateTimeString, LastUpdateTimeString}: "receive" to the other members' connections, "sendMessage" to the sender's
 * other connections. A file message's Attachment {guid, serverfile, filename, voiceRuntime} names an upload (by guid, in
 * FileEndpoints.attachments); it is kept as {ID, FilePath, Extension, Size, ImageSmall, ImageMiddle, ImageLarge, Title,
 * FileSize}, Size being the voice clip's seconds. A member invited without history sees the messages from the time of
 * the invitation on.
 */
public class ImEndpoints {

	/** One conversation; members keep their order, each with the time from which it sees the messages. */
	public static class Group {
		String id, name = "", type, admin, account, created, updated;
		public final Map<String, String> members = new LinkedHashMap<>();

		public String name() {
			return name;
		}

		JsonObject vo() {
			JsonObject vo = new JsonObject();
			vo.addProperty("ID", id);
			vo.addProperty("Name", name);
			vo.addProperty("Type", type);
			vo.addProperty("PassportID", admin);
			vo.addProperty("CreateTimeString", created);
			vo.addProperty("LastUpdateTimeString", updated);
			return vo;
		}
	}

	/** One message and the members that have not read it. */
	static class Message {
		final JsonObject vo;
		final Set<String> unread = new HashSet<>();

		Message(JsonObject vo) {
			this.vo = vo;
		}

		String time() {
			return vo.get("CreateTimeString").getAsString();
		}
	}

	final ReplacementServer server;
	public final Map<String, Group> groups = new LinkedHashMap<>();
	final List<Message> messages = new ArrayList<>();
	private long lastTime;

	ImEndpoints(ReplacementServer server) {
		this.server = server;
		Map<String, HubEndpoints.Method> m = server.hub.methods;
		m.put("creategroup", (c, a) -> createGroup(c, a.get(0).getAsString(), a.get(1).getAsJsonArray()).vo());
		m.put("getgroupinfo", (c, a) -> group(c, a.get(0).getAsString()).vo());
		m.put("groupmember", (c, a) -> new ArrayList<>(group(c, a.get(0).getAsString()).members.keySet()));
		m.put("groupsmember", (c, a) -> {
			Map<String, Object> members = new LinkedHashMap<>();
			for (JsonElement id : a.get(0).getAsJsonArray())
				members.put(id.getAsString(), new ArrayList<>(group(c, id.getAsString()).members.keySet()));
			return members;
		});
		m.put("getmygrouplist", (c, a) -> {
			JsonArray list = new JsonArray();
			for (Group g : mine(c))
				if (g.type.equals(a.get(0).getAsString()))
					list.add(g.vo());
			return list;
		});
		m.put("getrecentcontract", (c, a) -> {
			List<Group> recent = mine(c);
			recent.sort(Comparator.comparing((Group g) -> lastActivity(g)).reversed());
			JsonArray list = new JsonArray();
			for (Group g : recent) {
				JsonObject vo = new JsonObject();
				vo.addProperty("ID", g.id);
				vo.addProperty("Name", g.name);
				vo.addProperty("Type", g.type);
				list.add(vo);
			}
			return list;
		});
		m.put("getunreadmessagelist", (c, a) -> {
			JsonArray list = new JsonArray();
			for (Group g : mine(c)) {
				JsonArray unread = new JsonArray();
				for (Message msg : messages)
					if (msg.vo.get("ReceiverID").getAsString().equals(g.id) && msg.unread.contains(c.passport))
						unread.add(msg.vo);
				if (unread.size() > 0) {
					JsonObject vo = new JsonObject();
					vo.addProperty("GroupID", g.id);
					vo.add("UnReadMessages", unread);
					vo.addProperty("UnReadCount", unread.size());
					list.add(vo);
				}
			}
			return list;
		});
		m.put("getrecentmessage", (c, a) -> {
			Group g = group(c, a.get(0).getAsString());
			String before = a.get(1).getAsString(), since = g.members.get(c.passport);
			List<JsonObject> page = new ArrayList<>();
			for (Message msg : messages)
				if (msg.vo.get("ReceiverID").getAsString().equals(g.id) && msg.time().compareTo(since) >= 0
						&& (before.isEmpty() || msg.time().compareTo(before) < 0))
					page.add(msg.vo);
			return page.subList(Math.max(0, page.size() - a.get(2).getAsInt()), page.size());
		});
		m.put("sendmessage", (c, a) -> sendMessage(c, a.get(0).getAsJsonObject()));
		m.put("readmessage", (c, a) -> {
			Group g = group(c, a.get(0).getAsString());
			for (Message msg : messages)
				if (msg.vo.get("ReceiverID").getAsString().equals(g.id))
					msg.unread.remove(c.passport);
			pushToUser(c.passport, c, "readMessage", g.id);
			return true;
		});
		m.put("changegroupname", (c, a) -> {
			Group g = group(c, a.get(0).getAsString());
			g.name = a.get(1).getAsString();
			g.updated = now();
			pushToMembers(g, c, "groupChanged", g.id, g.name);
			return true;
		});
		m.put("invitetogroup", (c, a) -> {
			Group g = group(c, a.get(0).getAsString());
			String since = a.get(1).getAsBoolean() ? "" : now();
			List<String> added = new ArrayList<>();
			for (JsonElement id : a.get(2).getAsJsonArray())
				if (g.members.putIfAbsent(id.getAsString(), since) == null)
					added.add(id.getAsString());
			g.updated = now();
			pushToMembers(g, c, "inviteToGroup", g.id, added);
			return true;
		});
		m.put("removefromgroup", (c, a) -> {
			Group g = group(c, a.get(0).getAsString());
			if (!c.passport.equals(g.admin))
				throw new Reply(1, "只有创建者可以移除成员");
			List<String> removed = new ArrayList<>();
			for (JsonElement id : a.get(1).getAsJsonArray())
				removed.add(id.getAsString());
			pushToMembers(g, c, "removeFromGroup", g.id, new JsonArray(), c.passport, removed);
			g.members.keySet().removeAll(removed);
			g.updated = now();
			return true;
		});
		m.put("quitfromgroup", (c, a) -> {
			Group g = group(c, a.get(0).getAsString());
			g.members.remove(c.passport);
			g.updated = now();
			pushToMembers(g, c, "removeFromGroup", g.id, new JsonArray(), c.passport, List.of(c.passport));
			return true;
		});
	}

	/** A new conversation of the caller and ids, or for type "0" the pair's existing one. */
	Group createGroup(Connection c, String type, JsonArray ids) {
		Set<String> members = new LinkedHashSet<>();
		members.add(c.passport);
		for (JsonElement id : ids)
			members.add(id.getAsString());
		if (type.equals("0"))
			for (Group g : groups.values())
				if (g.type.equals("0") && g.account.equals(c.account) && g.members.keySet().equals(members))
					return g;
		Group g = new Group();
		g.id = UUID.randomUUID().toString();
		g.type = type;
		g.admin = c.passport;
		g.account = c.account;
		g.created = g.updated = now();
		for (String id : members)
			g.members.put(id, "");
		groups.put(g.id, g);
		pushToMembers(g, c, "createGroup", g.id, new ArrayList<>(g.members.keySet()));
		return g;
	}

	/** Stores the message {ID?, ReceiverID, Type, Content | Attachment} from the caller and pushes it. */
	JsonObject sendMessage(Connection c, JsonObject in) throws Reply {
		Group g = group(c, in.get("ReceiverID").getAsString());
		JsonObject vo = new JsonObject();
		vo.addProperty("ID", in.has("ID") ? in.get("ID").getAsString() : UUID.randomUUID().toString());
		vo.addProperty("AccountID", g.account);
		vo.addProperty("SenderID", c.passport);
		vo.addProperty("ReceiverID", g.id);
		vo.addProperty("Type", g.type);
		vo.addProperty("IMTalkType", g.type);
		if (in.has("Attachment")) {
			JsonObject file = JsonParser.parseString(in.get("Attachment").getAsString()).getAsJsonObject();
			Map<String, String> upload = server.files.attachments.get(file.get("guid").getAsString());
			if (upload == null)
				throw new Reply(1, "附件不存在");
			String name = upload.get("Filename");
			JsonObject att = new JsonObject();
			att.addProperty("ID", upload.get("Ids"));
			att.addProperty("FilePath", upload.get("Filepath"));
			att.addProperty("Extension", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
			att.addProperty("Size", file.has("voiceRuntime") ? file.get("voiceRuntime").getAsString() : "0");
			for (String size : new String[] { "ImageSmall", "ImageMiddle", "ImageLarge" })
				att.addProperty(size, upload.get(size));
			att.addProperty("Title", name);
			att.addProperty("FileSize", Long.parseLong(upload.get("Size")));
			vo.addProperty("Attachment", att.toString());
			vo.addProperty("Content", "");
		} else {
			vo.addProperty("Attachment", "null"); // as the app keeps a text message's attachment
			vo.addProperty("Content", in.get("Content").getAsString());
		}
		vo.addProperty("CreateTimeString", now());
		vo.addProperty("LastUpdateTimeString", vo.get("CreateTimeString").getAsString());
		Message msg = new Message(vo);
		msg.unread.addAll(g.members.keySet());
		msg.unread.remove(c.passport);
		messages.add(msg);
		for (String member : msg.unread)
			pushToUser(member, null, "receive", vo);
		pushToUser(c.passport, c, "sendMessage", vo);
		return vo;
	}

	/** The conversation, which the caller must be a member of. */
	Group group(Connection c, String id) throws Reply {
		Group g = groups.get(id);
		if (g == null || !g.members.containsKey(c.passport))
			throw new Reply(1, "讨论组不存在或您已不在其中");
		return g;
	}

	/** The caller's conversations in its account. */
	List<Group> mine(Connection c) {
		List<Group> list = new ArrayList<>();
		for (Group g : groups.values())
			if (g.account.equals(c.account) && g.members.containsKey(c.passport))
				list.add(g);
		return list;
	}

	String lastActivity(Group g) {
		String last = g.created;
		for (Message msg : messages)
			if (msg.vo.get("ReceiverID").getAsString().equals(g.id))
				last = msg.time();
		return last;
	}

	/** The time now as the app writes it; each call later than the one before, so that pages split cleanly. */
	String now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(lastTime));
	}

	void pushToMembers(Group g, Connection except, String method, Object... args) {
		for (String member : g.members.keySet())
			pushToUser(member, except, method, args);
	}

	/** Pushes the call to every connection tied to the user, but except. */
	void pushToUser(String user, Connection except, String method, Object... args) {
		for (Connection c : server.hub.connections.values())
			if (c != except && user.equals(c.passport) && c.session != null)
				server.hub.push(c, method, args);
	}
}
