/*
 * Turns JSON strings into workflow entity objects. The four list parsers read two counts and an
 * array from one object under the keys Item1, Item2 and Item3, and wrap them in a list entity. The
 * three info parsers read a nested object under Item1 and an attachment-detail array under Item2,
 * then fill an info entity field by field. Each array element is passed as text to
 * JsonUtil.jsonToJava with the target entity class. List parsers swallow JSONException and return
 * what was read so far, while info parsers return null on any exception.
 */
package com.weldatix.mobile.tool;

import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.entity.WFAppliedEntity;
import com.weldatix.mobile.entity.WFAppliedList;
import com.weldatix.mobile.entity.WFApproveEntity;
import com.weldatix.mobile.entity.WFApproveList;
import com.weldatix.mobile.entity.WFApprovedEntity;
import com.weldatix.mobile.entity.WFApprovedList;
import com.weldatix.mobile.entity.WFAttachmentDetailEntity;
import com.weldatix.mobile.entity.WFAttachmentEntity;
import com.weldatix.mobile.entity.WFCommentEntity;
import com.weldatix.mobile.entity.WFDataFieldAuthEntity;
import com.weldatix.mobile.entity.WFInstanceEntity;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.entity.WFProcessInfo;
import com.weldatix.mobile.entity.WFReceiveEntity;
import com.weldatix.mobile.entity.WFReceiveInfo;
import com.weldatix.mobile.entity.WFReceiveList;
import com.weldatix.mobile.entity.WFWorkItemEntity;
import com.weldatix.mobile.entity.WFWorkItemInfo;
import com.weldatix.mobile.logutil.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WFEntityUtil {
	/**
	 * In the list responses these keys hold the total count, the active count and the item array;
	 * the info parsers reuse Item1 as the main object and read Item2 as an array.
	 */
	private static final String TOTAL = "Item1";
	private static final String ACTIVE = "Item2";
	private static final String LIST = "Item3";

	/**
	 * Input that StrUtil.isNull rejects skips parsing and yields counts of 0 and an empty list.
	 * Values read before a failure are kept: with Item1=5 and Item2=2 but no Item3, the result
	 * carries 5 and 2 with an empty list.
	 */
	public static WFApproveList getWFApproveList(String json) {
		WFApproveList returnList = new WFApproveList();
		int totalNum = 0;
		int activeNum = 0;
		List<WFApproveEntity> list = new ArrayList<WFApproveEntity>();
		JSONObject jo;
		try {
			if (!StrUtil.isNull(json)) {
				jo = new JSONObject(json);
				totalNum = jo.getInt(TOTAL);
				activeNum = jo.getInt(ACTIVE);
				JSONArray ja = jo.getJSONArray(LIST);
				for (int i = 0; i < ja.length(); i++) {
					// getString returns the element as text (an object element gives its JSON
					// text), so each entry is parsed by org.json and then again by JsonUtil.
					list.add(JsonUtil.jsonToJava(ja.getString(i), WFApproveEntity.class));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The setters run after the try block, so the returned object is never null, even for
		// malformed JSON.
		returnList.setTotalNum(totalNum);
		returnList.setActiveNum(activeNum);
		returnList.setList(list);

		return returnList;
	}

	/**
	 * Same layout and fallback as getWFApproveList, except that the string goes straight to the
	 * JSONObject constructor without the StrUtil.isNull guard.
	 */
	public static WFApprovedList getWFApprovedList(String json) {
		WFApprovedList returnList = new WFApprovedList();
		int totalNum = 0;
		int activeNum = 0;
		List<WFApprovedEntity> list = new ArrayList<WFApprovedEntity>();
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			totalNum = jo.getInt(TOTAL);
			activeNum = jo.getInt(ACTIVE);
			JSONArray ja = jo.getJSONArray(LIST);
			for (int i = 0; i < ja.length(); i++) {
				list.add(JsonUtil.jsonToJava(ja.getString(i), WFApprovedEntity.class));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		returnList.setTotalNum(totalNum);
		returnList.setActiveNum(activeNum);
		returnList.setList(list);

		return returnList;
	}

	/**
	 * Applied-list variant of the same parse; like getWFApprovedList, it parses the input without
	 * the empty check.
	 */
	public static WFAppliedList getWFAppliedList(String json) {
		WFAppliedList returnList = new WFAppliedList();
		int totalNum = 0;
		int activeNum = 0;
		List<WFAppliedEntity> list = new ArrayList<WFAppliedEntity>();
		JSONObject jo;
		try {
			jo = new JSONObject(json);
			totalNum = jo.getInt(TOTAL);
			activeNum = jo.getInt(ACTIVE);
			JSONArray ja = jo.getJSONArray(LIST);
			for (int i = 0; i < ja.length(); i++) {
				list.add(JsonUtil.jsonToJava(ja.getString(i), WFAppliedEntity.class));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		returnList.setTotalNum(totalNum);
		returnList.setActiveNum(activeNum);
		returnList.setList(list);

		return returnList;
	}

	/**
	 * Received-list variant, guarded by StrUtil.isNull like getWFApproveList.
	 */
	public static WFReceiveList getWFReceiveList(String json) {
		WFReceiveList returnList = new WFReceiveList();
		int totalNum = 0;
		int activeNum = 0;
		List<WFReceiveEntity> list = new ArrayList<WFReceiveEntity>();
		JSONObject jo;
		try {
			if (!StrUtil.isNull(json)) {
				jo = new JSONObject(json);
				totalNum = jo.getInt(TOTAL);
				activeNum = jo.getInt(ACTIVE);
				JSONArray ja = jo.getJSONArray(LIST);
				for (int i = 0; i < ja.length(); i++) {
					list.add(JsonUtil.jsonToJava(ja.getString(i), WFReceiveEntity.class));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		returnList.setTotalNum(totalNum);
		returnList.setActiveNum(activeNum);
		returnList.setList(list);
		return returnList;
	}

	/**
	 * The input here is a bare JSON array rather than an Item1/Item2/Item3 object; on a
	 * JSONException the entries converted before the failure are returned.
	 */
	public static List<WFProcNameEntity> getWFProcNameList(String json) {
		List<WFProcNameEntity> list = new ArrayList<WFProcNameEntity>();
		JSONArray ja;
		try {
			ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				list.add(JsonUtil.jsonToJava(ja.getString(i), WFProcNameEntity.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * InstanceData, CurrentWorkItem and XmlFormData under Item1 are required; a missing one throws
	 * and the method returns null, so callers must check for null. When Attachments, Comments or
	 * DataFieldAuthConfig is absent, its setter is simply not called.
	 */
	public static WFWorkItemInfo getWFWorkItemInfo(String json) {
		WFWorkItemInfo info = null;
		try {
			// The object is created before parsing, but the catch returns null instead, so a
			// partly filled info never reaches the caller.
			info = new WFWorkItemInfo();
			JSONObject j = new JSONObject(json);
			// Item1 holds the whole instance object here, not a count as in the list responses.
			JSONObject jo = j.getJSONObject(TOTAL);

			// 实例信息
			WFInstanceEntity instanceData = JsonUtil.jsonToJava(jo.getString("InstanceData"), WFInstanceEntity.class);
			info.setInstanceData(instanceData);

			// 当前工作项
			WFWorkItemEntity currentWorkItem = JsonUtil.jsonToJava(jo.getString("CurrentWorkItem"), WFWorkItemEntity.class);
			info.setCurrentWorkItem(currentWorkItem);

			// 表单内容
			String xmlFormData = jo.getString("XmlFormData");
			info.setXmlFormData(xmlFormData);

			// 附件
			if (jo.has("Attachments")) {
				List<WFAttachmentEntity> attachments = new LinkedList<WFAttachmentEntity>();
				JSONArray attach = jo.getJSONArray("Attachments");
				for (int i = 0; i < attach.length(); i++) {
					attachments.add(JsonUtil.jsonToJava(attach.getString(i), WFAttachmentEntity.class));
				}
				info.setAttachments(attachments);
			}

			// 附件详情
			if (j.has("Item2")) {
				List<WFAttachmentDetailEntity> attachmentDetails = new LinkedList<WFAttachmentDetailEntity>();
				JSONArray attachDetail = j.getJSONArray("Item2");
				for (int i = 0; i < attachDetail.length(); i++) {
					String adStr = attachDetail.getString(i);
					WFAttachmentDetailEntity ad = JsonUtil.jsonToJava(adStr, WFAttachmentDetailEntity.class);
					attachmentDetails.add(ad);
				}
				info.setAttachmentDetails(attachmentDetails);
			}

			// 评论
			if (jo.has("Comments")) {
				List<WFCommentEntity> comments = new LinkedList<WFCommentEntity>();
				JSONArray jc = jo.getJSONArray("Comments");
				for (int i = 0; i < jc.length(); i++) {
					comments.add(JsonUtil.jsonToJava(jc.getString(i), WFCommentEntity.class));
				}
				info.setComments(comments);
			}

			// 数据权限
			if (jo.has("DataFieldAuthConfig")) {
				// Becomes true when any entry's auth type equals WF_DATAFIELDAUTH_EDIT; if only
				// the second of three entries matches, the flag still ends true. Null entities
				// from jsonToJava are added to the list but skipped by the check.
				boolean dataFieldEdit = false;
				List<WFDataFieldAuthEntity> dataFields = new LinkedList<WFDataFieldAuthEntity>();
				JSONArray jd = jo.getJSONArray("DataFieldAuthConfig");
				for (int i = 0; i < jd.length(); i++) {
					WFDataFieldAuthEntity entity = JsonUtil.jsonToJava(jd.getString(i), WFDataFieldAuthEntity.class);
					dataFields.add(entity);
					if (entity != null && entity.getAuthType() == MobileConstant.WF_DATAFIELDAUTH_EDIT) {
						dataFieldEdit = true;
					}
				}
				info.setDataFieldAuthConfig(dataFields);
				// Set only inside this block, so without DataFieldAuthConfig the flag keeps
				// whatever default WFWorkItemInfo gives it.
				info.setDataFieldEdit(dataFieldEdit);
			}

		} catch (Exception e) {
			// Any exception, including one from a single attachment or comment, discards the whole
			// result.
			LogUtil.e("getWFWorkItemInfo", e);
			return null;
		}

		return info;
	}

	/**
	 * Same shape as getWFWorkItemInfo without CurrentWorkItem and the edit flag; InstanceData and
	 * XmlFormData remain required.
	 */
	public static WFReceiveInfo getWFReceiveInfo(String json) {
		WFReceiveInfo info = null;
		try {
			info = new WFReceiveInfo();
			JSONObject j = new JSONObject(json);
			JSONObject jo = j.getJSONObject(TOTAL);

			// 实例信息
			WFInstanceEntity instanceData = JsonUtil.jsonToJava(jo.getString("InstanceData"), WFInstanceEntity.class);
			info.setInstanceData(instanceData);

			// 表单内容
			String xmlFormData = jo.getString("XmlFormData");
			info.setXmlFormData(xmlFormData);

			// 附件
			if (jo.has("Attachments")) {
				List<WFAttachmentEntity> attachments = new LinkedList<WFAttachmentEntity>();
				JSONArray attach = jo.getJSONArray("Attachments");
				for (int i = 0; i < attach.length(); i++) {
					attachments.add(JsonUtil.jsonToJava(attach.getString(i), WFAttachmentEntity.class));
				}
				info.setAttachments(attachments);
			}

			// 附件详情
			if (j.has("Item2")) {
				List<WFAttachmentDetailEntity> attachmentDetails = new LinkedList<WFAttachmentDetailEntity>();
				JSONArray attachDetail = j.getJSONArray("Item2");
				for (int i = 0; i < attachDetail.length(); i++) {
					String adStr = attachDetail.getString(i);
					WFAttachmentDetailEntity ad = JsonUtil.jsonToJava(adStr, WFAttachmentDetailEntity.class);
					// The detail string is parsed again to read ExtFile, a string holding JSON
					// text, and turn it into a JSONObject. A detail without ExtFile, or whose
					// ExtFile is not JSON object text, throws and makes the whole method return
					// null.
					JSONObject jo1 = new JSONObject(adStr);
					JSONObject jo2 = new JSONObject(jo1.getString("ExtFile"));
					ad.setExtFile(jo2);
					attachmentDetails.add(ad);
				}
				info.setAttachmentDetails(attachmentDetails);
			}

			// 评论
			if (jo.has("Comments")) {
				List<WFCommentEntity> comments = new LinkedList<WFCommentEntity>();
				JSONArray jc = jo.getJSONArray("Comments");
				for (int i = 0; i < jc.length(); i++) {
					comments.add(JsonUtil.jsonToJava(jc.getString(i), WFCommentEntity.class));
				}
				info.setComments(comments);
			}

			// 数据权限
			if (jo.has("DataFieldAuthConfig")) {
				List<WFDataFieldAuthEntity> dataFields = new LinkedList<WFDataFieldAuthEntity>();
				JSONArray jd = jo.getJSONArray("DataFieldAuthConfig");
				for (int i = 0; i < jd.length(); i++) {
					WFDataFieldAuthEntity entity = JsonUtil.jsonToJava(jd.getString(i), WFDataFieldAuthEntity.class);
					dataFields.add(entity);
				}
				info.setDataFieldAuthConfig(dataFields);
			}

		} catch (Exception e) {
			LogUtil.e("getWFReceiveInfo", e);
			return null;
		}

		return info;
	}

	/**
	 * Follows getWFReceiveInfo step for step, including the ExtFile parsing of attachment details.
	 */
	public static WFProcessInfo getWFProcessInfo(String json) {
		WFProcessInfo info = null;
		try {
			info = new WFProcessInfo();
			JSONObject j = new JSONObject(json);
			JSONObject jo = j.getJSONObject(TOTAL);

			// 实例信息
			WFInstanceEntity instanceData = JsonUtil.jsonToJava(jo.getString("InstanceData"), WFInstanceEntity.class);
			info.setInstanceData(instanceData);

			// 表单内容
			String xmlFormData = jo.getString("XmlFormData");
			info.setXmlFormData(xmlFormData);

			// 附件
			if (jo.has("Attachments")) {
				List<WFAttachmentEntity> attachments = new LinkedList<WFAttachmentEntity>();
				JSONArray attach = jo.getJSONArray("Attachments");
				for (int i = 0; i < attach.length(); i++) {
					attachments.add(JsonUtil.jsonToJava(attach.getString(i), WFAttachmentEntity.class));
				}
				info.setAttachments(attachments);
			}

			// 附件详情
			if (j.has("Item2")) {
				List<WFAttachmentDetailEntity> attachmentDetails = new LinkedList<WFAttachmentDetailEntity>();
				JSONArray attachDetail = j.getJSONArray("Item2");
				for (int i = 0; i < attachDetail.length(); i++) {
					String adStr = attachDetail.getString(i);
					WFAttachmentDetailEntity ad = JsonUtil.jsonToJava(adStr, WFAttachmentDetailEntity.class);
					JSONObject jo1 = new JSONObject(adStr);
					JSONObject jo2 = new JSONObject(jo1.getString("ExtFile"));
					ad.setExtFile(jo2);
					attachmentDetails.add(ad);
				}
				info.setAttachmentDetails(attachmentDetails);
			}

			// 评论
			if (jo.has("Comments")) {
				List<WFCommentEntity> comments = new LinkedList<WFCommentEntity>();
				JSONArray jc = jo.getJSONArray("Comments");
				for (int i = 0; i < jc.length(); i++) {
					comments.add(JsonUtil.jsonToJava(jc.getString(i), WFCommentEntity.class));
				}
				info.setComments(comments);
			}

			// 数据权限
			if (jo.has("DataFieldAuthConfig")) {
				List<WFDataFieldAuthEntity> dataFields = new LinkedList<WFDataFieldAuthEntity>();
				JSONArray jd = jo.getJSONArray("DataFieldAuthConfig");
				for (int i = 0; i < jd.length(); i++) {
					WFDataFieldAuthEntity entity = JsonUtil.jsonToJava(jd.getString(i), WFDataFieldAuthEntity.class);
					dataFields.add(entity);
				}
				info.setDataFieldAuthConfig(dataFields);
			}

		} catch (Exception e) {
			LogUtil.e("getWFReceiveInfo", e);
			return null;
		}

		return info;
	}

}
