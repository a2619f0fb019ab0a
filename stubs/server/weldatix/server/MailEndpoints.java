package weldatix.server;

import static weldatix.server.AccountEndpoints.blank;
import static weldatix.server.AccountEndpoints.now;
import static weldatix.server.AccountEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import weldatix.server.ReplacementServer.Reply;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Micro-mail (VMailServiceHttp), kept in memory. AddMsg starts a thread, whose first message's ID is its
 * MainReplyID; ReplyMsg adds a message to it. Each member holds a box entry for the thread: in the inbox once a
 * message reached them, in the outbox once they wrote one. An entry counts the messages its owner has not read
 * (GetVMail reads the thread), and ChangeState removes it until a new message brings it back. Lists are newest first
 * by the thread's last message; version 2 keeps the threads at refreshTime or newer (rtype 1) or at refreshTime or
 * older (rtype 2) before the page is cut. Attachments are uploads (FileEndpoints) named by their ids. A mail or reply
 * the app sends adds a micro-mail notice for each recipient. The seed's "mails" are sent at their CreateTime when the
 * server starts.
 */
public class MailEndpoints {

	static final String NOTICE = "8e56b06b-404b-4ee2-ad1b-ae06a2d46ef0";

	public static class Message {
		public String id, from, content, time;
		public List<JsonObject> files;
	}

	public static class Thread {
		public String id, title, account, last;
		long seq;
		/** Passport ID to utype: 1 the one who started the thread, 2 (or the type a reply gives) a recipient. */
		public final Map<String, Integer> members = new LinkedHashMap<>();
		public final List<Message> messages = new ArrayList<>();
	}

	/** A thread in one user's inbox or outbox. */
	public static class Entry {
		public String id, owner, thread;
		public boolean out;
		public int unread;
	}

	final ReplacementServer server;
	public final Map<String, Thread> threads = new LinkedHashMap<>();
	public final List<Entry> boxes = new ArrayList<>();
	long seq;

	MailEndpoints(ReplacementServer server) {
		this.server = server;
		Map<String, ReplacementServer.Call> c = server.calls;
		c.put("VMailServiceHttp/AddMsg", (p, u, a) -> {
			List<String> to = new ArrayList<>();
			for (String id : text(p, "recivers").split(";"))
				if (!blank(id))
					to.add(user(id.trim()));
			Thread t = start(str(u, "ID"), a, text(p, "title"), to, text(p, "content"),
					files(text(p, "attarchment"), text(p, "size"), str(u, "ID"), a), now());
			notify(to, a);
			return t.id;
		});
		c.put("VMailServiceHttp/ReplyMsg", (p, u, a) -> {
			Thread t = thread(str(p, "id"), u);
			List<String> to = new ArrayList<>();
			for (String r : text(p, "recivers").split(";"))
				if (!blank(r)) {
					String[] idType = r.split(",");
					to.add(user(idType[0].trim()));
					t.members.putIfAbsent(idType[0].trim(), idType.length > 1 ? Integer.parseInt(idType[1].trim()) : 2);
				}
			if (to.isEmpty())
				throw new Reply(1, "收文人不能为空!");
			send(t, str(u, "ID"), to, text(p, "content"), files(text(p, "files"), text(p, "size"), str(u, "ID"), a), now());
			notify(to, a);
			return true;
		});
		c.put("VMailServiceHttp/GetInBoxList", (p, u, a) -> list(p, u, false));
		c.put("VMailServiceHttp/GetOutBoxList", (p, u, a) -> list(p, u, true));
		c.put("VMailServiceHttp/GetNoReadNum", (p, u, a) -> unread(str(u, "ID")));
		c.put("VMailServiceHttp/GetVMail", (p, u, a) -> {
			Thread t = thread(str(p, "id"), u);
			int size = p.get("PageSize").getAsInt(), end = t.messages.size() - (p.get("PageIndex").getAsInt() - 1) * size;
			JsonArray irm = new JsonArray(); // the page's messages, oldest first; page 1 is the newest
			for (Message m : t.messages.subList(Math.max(0, end - size), Math.max(0, end))) {
				JsonObject from = server.accounts.user(m.from);
				JsonArray files = new JsonArray();
				m.files.forEach(files::add);
				irm.add(server.accounts.obj("CreateTime", m.time, "CnName", str(from, "Name"), "Content", m.content,
						"Icon", icon(m.from), "Passport", str(from, "Mail"), "FileList", files));
			}
			JsonArray people = new JsonArray();
			t.members.forEach((id, type) -> people.add(server.accounts.obj("ID", id, "CnName", name(id), "utype", type)));
			for (Entry e : boxes)
				if (e.thread.equals(t.id) && e.owner.equals(str(u, "ID")))
					e.unread = 0;
			return server.accounts.obj("IRM", irm, "PBIObj", people);
		});
		c.put("VMailServiceHttp/ChangeState", (p, u, a) -> {
			if (!boxes.removeIf(e -> e.id.equals(str(p, "id")) && e.owner.equals(str(u, "ID"))))
				throw new Reply(1, "微邮不存在!");
			return true;
		});
		if (server.seed.has("mails"))
			for (JsonElement e : server.seed.getAsJsonArray("mails")) {
				JsonObject m = e.getAsJsonObject();
				List<String> to = new ArrayList<>();
				m.getAsJsonArray("To").forEach(id -> to.add(id.getAsString()));
				String from = str(m, "From");
				try {
					start(from, str(server.accounts.user(from), "Account"), str(m, "Title"), to, str(m, "Content"),
							new ArrayList<>(), str(m, "CreateTime"));
				} catch (Reply r) {
					throw new IllegalStateException("seed mail: " + r.getMessage());
				}
			}
	}

	/** A micro-mail notice for each recipient. */
	void notify(List<String> to, String account) {
		for (String id : to)
			server.notices.all.add(server.accounts.obj("To", id, "Account", account, "NoticeID", NOTICE));
	}

	/** A quoted parameter's text: the app sends it as a JSON string literal, whose outer quotes are already gone. */
	static String text(JsonObject p, String key) {
		String v = str(p, key);
		return v == null ? "" : JsonParser.parseString("\"" + v + "\"").getAsString();
	}

	String user(String id) throws Reply {
		if (server.accounts.user(id) == null)
			throw new Reply(1, "收文人不存在!");
		return id;
	}

	String name(String id) {
		return str(server.accounts.user(id), "Name");
	}

	static String icon(String id) {
		return "/HTTPAPI/file/head/4/" + id;
	}

	Thread thread(String id, JsonObject u) throws Reply {
		Thread t = threads.get(id);
		if (t == null || !t.members.containsKey(str(u, "ID")))
			throw new Reply(1, "微邮不存在!");
		return t;
	}

	Thread start(String from, String account, String title, List<String> to, String content, List<JsonObject> files,
			String time) throws Reply {
		if (to.isEmpty())
			throw new Reply(1, "收文人不能为空!");
		Thread t = new Thread();
		t.id = UUID.randomUUID().toString();
		t.title = title;
		t.account = account;
		t.members.put(from, 1);
		for (String id : to)
			t.members.putIfAbsent(id, 2);
		threads.put(t.id, t);
		send(t, from, to, content, files, time);
		return t;
	}

	void send(Thread t, String from, List<String> to, String content, List<JsonObject> files, String time) {
		Message m = new Message();
		m.id = t.messages.isEmpty() ? t.id : UUID.randomUUID().toString();
		m.from = from;
		m.content = content;
		m.files = files;
		m.time = time;
		t.messages.add(m);
		t.last = time;
		t.seq = ++seq;
		entry(from, t, true);
		for (String id : to)
			if (!id.equals(from))
				entry(id, t, false).unread++;
	}

	Entry find(String owner, Thread t, boolean out) {
		for (Entry e : boxes)
			if (e.owner.equals(owner) && e.thread.equals(t.id) && e.out == out)
				return e;
		return null;
	}

	Entry entry(String owner, Thread t, boolean out) {
		if (find(owner, t, out) != null)
			return find(owner, t, out);
		Entry e = new Entry();
		e.id = UUID.randomUUID().toString();
		e.owner = owner;
		e.thread = t.id;
		e.out = out;
		boxes.add(e);
		return e;
	}

	/** The uploads named by "id;id", as the thread's FileList shows them; size is the voice clip's length. */
	List<JsonObject> files(String ids, String size, String creator, String account) throws Reply {
		List<JsonObject> list = new ArrayList<>();
		for (String id : ids.split(";")) {
			if (blank(id))
				continue;
			Map<String, String> upload = server.files.attachments.get(id.trim());
			if (upload == null)
				throw new Reply(1, "附件不存在!");
			String path = upload.get("Filepath"), title = upload.get("Filename");
			String extension = title.contains(".") ? title.substring(title.lastIndexOf('.')) : "";
			JsonObject f = server.accounts.obj("ID", id.trim(), "DocID", id.trim(), "Title", title, "Extension", extension,
					"FilePath", path, "FileType", extension, "Length", server.files.files.get(path).length, "Shared", 0,
					"ToStatus", 0, "IsPublic", false, "AccountID", account, "Creator", creator, "CreateTime", now(),
					"LastUpdateTime", now(), "ExtFile", new JsonObject());
			if (".amr".equals(extension))
				f.addProperty("Size", size);
			list.add(f);
		}
		return list;
	}

	int unread(String owner) {
		int n = 0;
		for (Entry e : boxes)
			if (e.owner.equals(owner) && !e.out)
				n += e.unread;
		return n;
	}

	/**
	 * GetInBoxList / GetOutBoxList: {IRM: the page, AllReadNum: the unread in the inbox, RCount: the threads kept}. An
	 * outbox row counts the replies to its owner not read yet.
	 */
	JsonObject list(JsonObject p, JsonObject u, boolean out) {
		String owner = str(u, "ID"), time = str(p, "refreshTime"), rtype = str(p, "rtype");
		List<Entry> kept = new ArrayList<>();
		for (Entry e : boxes) {
			String last = threads.get(e.thread).last;
			if (e.owner.equals(owner) && e.out == out && (rtype == null || blank(time) || "null".equals(time)
					|| ("1".equals(rtype) ? last.compareTo(time) >= 0 : last.compareTo(time) <= 0)))
				kept.add(e);
		}
		kept.sort(Comparator.comparing((Entry e) -> threads.get(e.thread).last)
				.thenComparing(e -> threads.get(e.thread).seq).reversed());
		int size = p.get("PageSize").getAsInt();
		int from = ((p.has("PageIndex") ? p.get("PageIndex") : p.get("pageIndex")).getAsInt() - 1) * size;
		JsonArray irm = new JsonArray();
		for (Entry e : kept.subList(Math.min(from, kept.size()), Math.min(from + size, kept.size()))) {
			Thread t = threads.get(e.thread);
			if (out) {
				List<String> to = new ArrayList<>();
				for (String id : t.members.keySet())
					if (!id.equals(owner))
						to.add(id);
				Entry in = find(owner, t, false);
				irm.add(server.accounts.obj("ID", e.id, "MainReplyID", t.id, "Title", t.title, "CNName",
						String.join(",", to.stream().map(this::name).toList()), "Count", in == null ? 0 : in.unread,
						"Icon", icon(to.get(0)), "CreateTime", t.last));
				continue;
			}
			Message m = t.messages.get(0); // the inbox names the last one who wrote to the owner
			for (Message n : t.messages)
				if (!n.from.equals(owner))
					m = n;
			irm.add(server.accounts.obj("ID", e.id, "MainReplyID", t.id, "Title", t.title, "CnName", name(m.from),
					"ReadNum", e.unread, "Icon", icon(m.from), "CreateTime", t.last));
		}
		return server.accounts.obj("IRM", irm, "AllReadNum", unread(owner), "RCount", kept.size());
	}
}
