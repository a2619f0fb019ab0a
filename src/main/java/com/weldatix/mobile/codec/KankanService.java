/*
 * Builds a comment or reply request and puts it on the application's message queue instead of
 * sending it directly. Both public methods go through enqueue. It wraps the kk XML from strXml in
 * nested JSON with a signed Ticket and stores the comment text and parent id as the extra. Any
 * failure while building returns false.
 */
package com.weldatix.mobile.codec;

import android.util.Xml;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.logutil.LogUtil;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * 看看的评论(如汇报的评论：ReferID为汇报ID，AppID为汇报应用)：放入消息队列，由队列以AddKanKan发出；发出后队列广播这条消息，
 * 其extra为{commentcontent, id(被评论的ID)}
 */
public class KankanService {

	/** 评论referId(或parentId)所指的对象 */
	public static boolean sendComment(String account, String userId, String content, List<String> pictures,
			List<String[]> at, List<GroupEntity> range, String parentId, String referId, String appId, String queueType) {
		// A plain comment targets parentId when one is given, otherwise referId, and it never
		// forwards.
		return enqueue(account, userId, content, parentId == null ? referId : parentId, false, false, at, range, referId,
				appId, queueType);
	}

	/** 回复targetId(一条评论)；pubAndForward时同时转发给range */
	public static boolean sendCommentReply(String account, String userId, String content, String targetId,
			boolean isExistForward, boolean pubAndForward, List<String[]> at, List<GroupEntity> range, String referId,
			String appId, String queueType) {
		return enqueue(account, userId, content, targetId, isExistForward, pubAndForward, at, range, referId, appId,
				queueType);
	}

	private static boolean enqueue(String account, String userId, String content, String parentId,
			boolean isExistForward, boolean pubAndForward, List<String[]> at, List<GroupEntity> range, String referId,
			String appId, String queueType) {
		try {
			String session = MyApplication.getInstance().getSessionId();
			JSONObject info = new JSONObject();
			info.put("PassportID", userId);
			info.put("AccountID", account);
			info.put("Gid", "00000000-0000-0000-0000-000000000000");
			// Action is "5" when publishing and forwarding, otherwise "2".
			info.put("StrXml", strXml(content, parentId, pubAndForward ? "5" : "2", pubAndForward, at, range, referId, appId));
			JSONObject jsonData = new JSONObject();
			jsonData.put("json", info.toString());
			JSONObject data = new JSONObject();
			data.put("AppID", appId);
			data.put("AccountID", account);
			data.put("SessionID", session);
			// The Ticket is an MD5 over the account, the session id, the serialized parameter JSON
			// and a fixed key, appended in that order.
			data.put("Ticket", CoderUtil.encryptMd5(account + session + jsonData.toString() + "YOUR_APP_KEY"));
			data.put("ParamsJsonString", jsonData.toString());
			JSONObject kankan = new JSONObject();
			// The endpoint path and the serialized request are nested under "kankan"; data is
			// stored as a string, not as an object.
			kankan.put("url", "/HTTPAPI/postjson/BeHaviorServiceHttp/AddKanKan/1/");
			kankan.put("data", data.toString());
			MessageEntity message = new MessageEntity();
			message.setType(queueType);
			message.setMsg(new JSONObject().put("kankan", kankan));
			message.setExtra(new JSONObject().put("commentcontent", content).put("id", parentId));
			// Queuing is the last step, so an exception anywhere above leaves the queue untouched.
			MyApplication.getInstance().addToMessageQueue(MyApplication.nowApplication, message);
			return true;
		} catch (Exception e) {
			LogUtil.e("KankanService", e.getMessage());
			return false;
		}
	}

	/** kk元素：@的人写成$%$名字,ID$%$；转发时写IsPublic和Share */
	private static String strXml(String content, String parentId, String action, boolean pubAndForward,
			List<String[]> at, List<GroupEntity> range, String referId, String appId) throws Exception {
		String message = content;
		if (at != null) {
			for (String[] person : at) {
				// Each @name followed by a space becomes $%$name,id$%$ and keeps the space. With
				// the person {"u1", "Li"}, "@Li hi" becomes "$%$Li,u1$%$ hi". A mention with no
				// trailing space is left as it is.
				message = message.replace("@" + person[1] + " ", "$%$" + person[1] + "," + person[0] + "$%$ ");
			}
		}
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "kk");
		// The text is URL-encoded before going into the attribute, so a space becomes "+".
		serializer.attribute("", "Message", URLEncoder.encode(message, "UTF-8"));
		serializer.attribute("", "MessageType", "001");
		serializer.attribute("", "ClientSource", "1");
		serializer.attribute("", "Action", action);
		serializer.attribute("", "ReferID", referId == null ? "" : referId);
		serializer.attribute("", "AppID", appId == null ? "" : appId);
		serializer.attribute("", "CommentParentID", parentId);
		serializer.attribute("", "ForwardParentID", pubAndForward ? parentId : "");
		if (pubAndForward && range != null) {
			boolean isPublic = false;
			for (GroupEntity g : range) {
				// IsPublic is true when any range entry has that fixed constant ID. The next loop
				// writes a Share element for every other entry, so each entry is either flagged or
				// listed, never both.
				isPublic = isPublic || "00000000-0000-0000-0000-000000000000".equals(g.getID());
			}
			serializer.attribute("", "IsPublic", String.valueOf(isPublic));
			for (GroupEntity g : range) {
				if (!"00000000-0000-0000-0000-000000000000".equals(g.getID())) {
					serializer.startTag("", "Share");
					serializer.attribute("", "ID", g.getID());
					serializer.endTag("", "Share");
				}
			}
		}
		serializer.endTag("", "kk");
		serializer.endDocument();
		return writer.toString();
	}
}
