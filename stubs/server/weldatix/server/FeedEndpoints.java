package weldatix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import weldatix.server.ReplacementServer.Call;
import weldatix.server.ReplacementServer.Reply;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.str;

/**
 * The community feed ("kankan"): posts, comments and forwards are all rows of the seed's feed.posts, kept as the
 * app wrote them (AddKanKan's StrXml) and answered as its KankanEntity. A row is a comment of the row (or of any
 * other thing, a report say) named by its CommentParentID, and a forward of the one named by its ForwardParentID;
 * a row with both (actions 5, 6, 8) is both. feed.groups are the groups a user posts to (Members); feed.publishers
 * lists per account the users CheckPermission allows to post to the company-wide group (the all-zero ID).
 * Lists are newest first; TimeBase ("yyyy-MM-dd HH:mm:ss.SSS", local time) orders the rows and pages them: the app
 * sends the last row's TimeBase back as local time in 100 ns ticks (StrlastDate) and gets the rows older than it.
 */
public class FeedEndpoints {

	static final String ZERO = "00000000-0000-0000-0000-000000000000";
	static final DateTimeFormatter TIME_BASE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	static final DateTimeFormatter CREATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	static final int PAGE = 10;

	final ReplacementServer server;
	/** Every row written, posts, comments and forwards (live in the seed tree). */
	public final JsonArray posts;
	final JsonArray groups;
	/** Per account, the users CheckPermission allows to post to the company-wide group. */
	public final JsonObject publishers;
	LocalDateTime last = LocalDateTime.MIN;

	FeedEndpoints(ReplacementServer server) {
		this.server = server;
		JsonObject feed = server.seed.getAsJsonObject("feed");
		posts = feed.getAsJsonArray("posts");
		groups = feed.getAsJsonArray("groups");
		publishers = feed.getAsJsonObject("publishers");
		for (JsonElement e : posts) { // seeded posts: what AddKanKan would have kept for them
			JsonObject r = e.getAsJsonObject();
			r.addProperty("UserName", str(server.accounts.user(str(r, "UserID")), "Name"));
			for (String key : new String[] { "Shares", "Files" })
				if (!r.has(key))
					r.add(key, new JsonArray());
			for (String key : new String[] { "CommentParentID", "RootID" })
				if (!r.has(key))
					r.addProperty(key, ZERO);
			r.addProperty("ClientSource", "1");
		}
		Map<String, Call> c = server.calls;
		c.put("BeHaviorServiceHttp/GetData", (p, u, a) -> getData(json(p), u, a));
		c.put("BeHaviorServiceHttp/PubKanKanNew", (p, u, a) -> {
			JsonObject q = json(p);
			String since = str(q, "StrlastDate");
			List<JsonObject> rows = rows(u, a, r -> isPost(r) && inGroup(r, str(q, "GID"))
					&& (blank(since) || time(r).isAfter(LocalDateTime.parse(since, TIME_BASE))));
			int size = q.get("PageSize").getAsInt(), from = (q.get("PageIndex").getAsInt() - 1) * size;
			return list("Count", rows.size(), page(rows, from, size), u);
		});
		c.put("BeHaviorServiceHttp/AtMe", (p, u, a) -> {
			JsonObject q = json(p);
			String mention = "," + str(u, "ID") + "$%$";
			boolean comments = "comment".equals(str(q, "rg"));
			return paged(q, "Total", u, rows(u, a, r -> str(r, "Message").contains(mention)
					&& (comments ? isComment(r) : isPost(r))));
		});
		c.put("BeHaviorServiceHttp/MyComments", (p, u, a) -> paged(json(p), "CountAll", u, rows(u, a, r -> {
			JsonObject parent = row(str(r, "CommentParentID"));
			return isComment(r) && parent != null && str(parent, "UserID").equals(str(u, "ID"))
					&& !str(r, "UserID").equals(str(u, "ID"));
		})));
		c.put("BeHaviorServiceHttp/SearchTopic", (p, u, a) -> {
			String topic = "#" + URLDecoder.decode(str(p, "q"), StandardCharsets.UTF_8) + "#";
			List<JsonObject> rows = rows(u, a, r -> isPost(r) && str(r, "Message").contains(topic));
			int size = p.get("PageSize").getAsInt();
			return list("Count", rows.size(), page(rows, (p.get("pageIndex").getAsInt() - 1) * size, size), u);
		});
		c.put("BeHaviorServiceHttp/Mygourps", (p, u, a) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : groups) {
				JsonObject g = e.getAsJsonObject();
				if (a.equals(str(g, "Account")) && g.getAsJsonArray("Members").contains(u.get("ID"))) {
					JsonObject v = new JsonObject();
					for (String key : new String[] { "ID", "Name", "GType", "Icon" })
						v.add(key, g.get(key));
					list.add(v);
				}
			}
			JsonObject r = new JsonObject();
			r.add("List", list);
			return r;
		});
		c.put("BeHaviorServiceHttp/Delete", (p, u, a) -> {
			for (String id : str(p, "ids").split(",")) {
				JsonObject r = row(id.trim());
				if (r == null || !str(r, "UserID").equals(str(u, "ID")))
					throw new Reply(1, "只能删除自己的侃侃!");
				r.addProperty("State", 1);
			}
			return true;
		});
		c.put("BeHaviorServiceHttp/Favorites", (p, u, a) -> {
			JsonObject r = row(str(p, "id"));
			if (r == null)
				throw new Reply(1, "侃侃不存在!");
			JsonArray by = r.has("FavoredBy") ? r.getAsJsonArray("FavoredBy") : new JsonArray();
			r.add("FavoredBy", by);
			by.remove(u.get("ID"));
			if ("add".equals(str(p, "Rg")))
				by.add(u.get("ID"));
			return true;
		});
		c.put("BeHaviorServiceHttp/CheckPermission", (p, u, a) -> mayPublish(u, a));
		c.put("BeHaviorServiceHttp/AddKanKan", (p, u, a) -> {
			JsonObject r = new JsonObject();
			r.add("List", view(add(json(p), u, a), u, null));
			return r;
		});
	}

	/** Most calls send their params as a JSON text under "json". */
	static JsonObject json(JsonObject p) {
		return JsonParser.parseString(str(p, "json")).getAsJsonObject();
	}

	boolean mayPublish(JsonObject u, String account) {
		return publishers.has(account) && publishers.getAsJsonArray(account).contains(u.get("ID"));
	}

	/** GetData: the feed (Range pub), one row (single), a row's comments (ct) or forwards (fw). */
	Object getData(JsonObject q, JsonObject u, String account) throws Reply {
		String range = str(q, "Range"), id = str(q, "ID");
		if ("single".equals(range)) {
			JsonObject r = row(id);
			if (r == null || state(r) != 0 || !visible(r, u, account))
				throw new Reply(1, "侃侃不存在或已删除!");
			JsonObject single = new JsonObject();
			single.add("List", view(r, u, null));
			return single;
		}
		if ("ct".equals(range) || "fw".equals(range)) {
			List<JsonObject> rows = rows(u, account, "ct".equals(range) ? r -> commentOf(r, id) : r -> forwardOf(r, id));
			int from = q.get("pageIndex").getAsInt() * PAGE;
			JsonObject list = list("Count", rows.size(), new ArrayList<>(), u);
			for (JsonObject r : page(rows, from, PAGE))
				list.getAsJsonArray("List").add(view(r, u, id));
			return list;
		}
		if (!"pub".equals(range))
			throw new Reply(1, "未知的范围: " + range);
		String group = str(q, "GID");
		return paged(q, "Count", u, rows(u, account, r -> isPost(r) && inGroup(r, group)));
	}

	/** The rows older than the StrlastDate cursor, a page of them, with the pages left under countKey. */
	JsonObject paged(JsonObject q, String countKey, JsonObject u, List<JsonObject> rows) {
		String cursor = str(q, "StrlastDate");
		if (!blank(cursor)) {
			LocalDateTime before = LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(cursor) / 10000), ZoneOffset.UTC);
			rows.removeIf(r -> !time(r).isBefore(before));
		}
		JsonObject list = list(countKey, (rows.size() + PAGE - 1) / PAGE, page(rows, 0, PAGE), u);
		list.addProperty("RecordTotal", rows.size());
		return list;
	}

	JsonObject list(String countKey, int count, List<JsonObject> rows, JsonObject u) {
		JsonObject list = new JsonObject();
		list.addProperty(countKey, count);
		JsonArray array = new JsonArray();
		for (JsonObject r : rows)
			array.add(view(r, u, null));
		list.add("List", array);
		return list;
	}

	static List<JsonObject> page(List<JsonObject> rows, int from, int size) {
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	/** The account's live rows that the user may see and that match, newest first. */
	List<JsonObject> rows(JsonObject u, String account, Predicate<JsonObject> match) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : posts) {
			JsonObject r = e.getAsJsonObject();
			if (state(r) == 0 && visible(r, u, account) && match.test(r))
				list.add(r);
		}
		list.sort(Comparator.comparing(FeedEndpoints::time).reversed());
		return list;
	}

	boolean visible(JsonObject r, JsonObject u, String account) {
		if (!account.equals(str(r, "Account")))
			return false;
		if (isComment(r) && !isPost(r) || str(r, "UserID").equals(str(u, "ID")) || bool(r, "IsPublic"))
			return true;
		for (JsonElement g : r.getAsJsonArray("Shares"))
			if (member(u, g.getAsString()))
				return true;
		return false;
	}

	boolean member(JsonObject u, String groupId) {
		for (JsonElement e : groups)
			if (groupId.equals(str(e.getAsJsonObject(), "ID")))
				return e.getAsJsonObject().getAsJsonArray("Members").contains(u.get("ID"));
		return false;
	}

	static boolean inGroup(JsonObject r, String group) {
		return blank(group) || ZERO.equals(group) || r.getAsJsonArray("Shares").contains(new JsonPrimitive(group));
	}

	/** A pure comment (action 2) is not in the feed; everything else is. */
	static boolean isPost(JsonObject r) {
		return !"2".equals(str(r, "Action"));
	}

	static boolean isComment(JsonObject r) {
		return !ZERO.equals(str(r, "CommentParentID"));
	}

	/** A comment on id, or on a comment of id's thread. */
	static boolean commentOf(JsonObject r, String id) {
		return isComment(r) && (id.equals(str(r, "CommentParentID")) || id.equals(str(r, "RootID")));
	}

	static boolean forwardOf(JsonObject r, String id) {
		return id.equals(str(r, "ForwardParentID"));
	}

	public JsonObject row(String id) {
		for (JsonElement e : posts)
			if (str(e.getAsJsonObject(), "ID").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	static int state(JsonObject r) {
		return r.has("State") ? r.get("State").getAsInt() : 0;
	}

	static boolean bool(JsonObject r, String key) {
		return r.has(key) && r.get(key).getAsBoolean();
	}

	static LocalDateTime time(JsonObject r) {
		return LocalDateTime.parse(str(r, "TimeBase"), TIME_BASE);
	}

	int count(Predicate<JsonObject> match) {
		int n = 0;
		for (JsonElement e : posts)
			if (state(e.getAsJsonObject()) == 0 && match.test(e.getAsJsonObject()))
				n++;
		return n;
	}

	/** A row as the app's KankanEntity; in a thread's comment list (thread given) a direct comment shows no parent. */
	JsonObject view(JsonObject r, JsonObject u, String thread) {
		JsonObject v = behavior(r);
		v.addProperty("UserHeadURL", "/HTTPAPI/file/head/4/" + str(r, "UserID"));
		v.addProperty("ClientSource", str(r, "ClientSource"));
		v.addProperty("TimeBase", str(r, "TimeBase"));
		v.addProperty("CreateTime", time(r).atZone(ZoneId.systemDefault()).format(CREATE_TIME));
		v.add("Files", v.remove("Attachment"));
		v.addProperty("CanDelete", str(r, "UserID").equals(str(u, "ID")));
		v.addProperty("Favorite", r.has("FavoredBy") && r.getAsJsonArray("FavoredBy").contains(u.get("ID")));
		v.addProperty("ReferID", str(r, "ReferID"));
		v.addProperty("AppID", str(r, "AppID"));
		v.addProperty("MessageType", str(r, "MessageType"));
		v.addProperty("AppKey", str(server.seed.getAsJsonObject("appKeys"), str(r, "AppID")));
		JsonObject forwarded = row(str(r, "ForwardRootID"));
		v.add("ForwardBehavior", forwarded == null ? JsonNull.INSTANCE : behavior(forwarded));
		JsonObject parent = row(str(r, "CommentParentID"));
		boolean shown = parent != null && !str(parent, "ID").equals(thread);
		v.add("CommentBehavior", shown ? behavior(parent) : JsonNull.INSTANCE);
		v.addProperty("ForwardParentID", str(r, "ForwardParentID"));
		return v;
	}

	/** What a forward shows of its original and a comment of what it answers (Attachment, not Files). */
	JsonObject behavior(JsonObject r) {
		String id = str(r, "ID");
		JsonObject v = new JsonObject();
		for (String key : new String[] { "ID", "UserID", "UserName", "Message", "CommentParentID", "RootID" })
			v.addProperty(key, str(r, key));
		v.addProperty("State", state(r));
		v.addProperty("Shared", bool(r, "IsPublic"));
		v.addProperty("CommentCount", count(c -> commentOf(c, id)));
		v.addProperty("ForwardCount", count(c -> forwardOf(c, id)));
		JsonArray users = new JsonArray();
		for (JsonElement g : r.getAsJsonArray("Shares"))
			for (JsonElement e : groups)
				if (g.getAsString().equals(str(e.getAsJsonObject(), "ID"))) {
					JsonObject user = new JsonObject();
					user.addProperty("ID", g.getAsString());
					user.addProperty("EntityID", g.getAsString());
					user.addProperty("GroupName", str(e.getAsJsonObject(), "Name"));
					users.add(user);
				}
		v.add("Users", users);
		v.add("Attachment", r.getAsJsonArray("Files").deepCopy());
		return v;
	}

	/** AddKanKan: json {PassportID, AccountID, Gid, StrXml}; StrXml is one kk element with Share and Attachment children. */
	JsonObject add(JsonObject q, JsonObject u, String account) throws Reply {
		Element kk;
		try {
			kk = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(str(q, "StrXml").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			throw new Reply(1, "StrXml: " + e.getMessage());
		}
		JsonObject r = new JsonObject();
		r.addProperty("ID", UUID.randomUUID().toString());
		r.addProperty("Account", account);
		r.addProperty("UserID", str(u, "ID"));
		r.addProperty("UserName", str(u, "Name"));
		r.addProperty("Message", URLDecoder.decode(kk.getAttribute("Message"), StandardCharsets.UTF_8));
		for (String key : new String[] { "MessageType", "ClientSource", "Action", "ReferID", "AppID" })
			r.addProperty(key, kk.getAttribute(key));
		r.addProperty("IsPublic", "true".equals(kk.getAttribute("IsPublic")));
		if (bool(r, "IsPublic") && !mayPublish(u, account))
			throw new Reply(1, "您没有在企业社区发言的权限!");
		JsonArray shares = new JsonArray();
		NodeList share = kk.getElementsByTagName("Share");
		for (int i = 0; i < share.getLength(); i++)
			shares.add(((Element) share.item(i)).getAttribute("ID"));
		r.add("Shares", shares);
		JsonArray files = new JsonArray();
		NodeList attachment = kk.getElementsByTagName("Attachment");
		for (int i = 0; i < attachment.getLength(); i++)
			files.add(file((Element) attachment.item(i)));
		r.add("Files", files);

		String commented = kk.getAttribute("CommentParentID"), forwarded = kk.getAttribute("ForwardParentID");
		r.addProperty("CommentParentID", blank(commented) ? ZERO : commented);
		JsonObject parent = row(commented);
		r.addProperty("RootID", blank(commented) ? ZERO
				: parent != null && isComment(parent) ? str(parent, "RootID") : commented);
		JsonObject source = row(forwarded);
		if (!blank(forwarded) && source == null)
			throw new Reply(1, "原侃侃不存在!");
		r.addProperty("ForwardParentID", blank(forwarded) ? "" : forwarded);
		r.addProperty("ForwardRootID", source == null ? "" : blank(str(source, "ForwardRootID")) ? forwarded : str(source, "ForwardRootID"));

		LocalDateTime now = LocalDateTime.now().withNano(LocalDateTime.now().getNano() / 1000000 * 1000000);
		last = now.isAfter(last) ? now : last.plusNanos(1000000); // distinct, rising times
		r.addProperty("TimeBase", last.format(TIME_BASE));
		r.addProperty("State", 0);
		posts.add(r);
		return r;
	}

	/** An Attachment URL "0/<fileid>.jpgtemp" names the upload sent with that fileid. */
	JsonObject file(Element a) throws Reply {
		String url = a.getAttribute("URL");
		String fileid = url.substring(url.indexOf('/') + 1, url.indexOf('.') < 0 ? url.length() : url.indexOf('.'));
		Map<String, String> upload = server.files.attachments.get(fileid);
		if (upload != null) {
			JsonObject file = new JsonObject();
			file.addProperty("ID", fileid);
			file.addProperty("FileName", a.getAttribute("FileName"));
			file.addProperty("FileSize", Integer.parseInt(upload.get("Size")));
			for (String key : new String[] { "FilePath", "ImageSmall", "ImageMiddle", "ImageLarge" })
				file.addProperty(key, upload.get(key.equals("FilePath") ? "Filepath" : key));
			return file;
		}
		throw new Reply(1, "附件未上传: " + url);
	}
}
