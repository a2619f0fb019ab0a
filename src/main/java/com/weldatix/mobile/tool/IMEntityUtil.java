/*
 * Converts JSON strings from the IM service into message, group, history and unread-count objects,
 * and builds the short preview text shown for a conversation's last message. Most parsers share
 * one pattern. They start from an empty result, fill it while walking a JSON array, and on a
 * JSONException keep whatever was collected before the failure. parseLastMessage uses getatt for
 * messages that carry only an attachment, and FaceConversionUtil to recognise bracketed face
 * tokens. Name prefixes come from CommonContacts, using the ids held in MyApplication.
 */
package com.weldatix.mobile.tool;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.IMSignalAHandler;
import com.weldatix.mobile.entity.IMGroupVO;
import com.weldatix.mobile.entity.IMHistoryEntity;
import com.weldatix.mobile.entity.IMHistoryVO;
import com.weldatix.mobile.entity.IMMessageEntity;
import com.weldatix.mobile.entity.IMMessageVO;
import com.weldatix.mobile.entity.IMUnreadMessageVO;
import com.weldatix.mobile.entity.WFAttachmentDetailEntity;
import com.weldatix.mobile.logutil.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMEntityUtil {

    /**
     * Tags stored as the first element of each segment pair in parseLastMessage; text segments are
     * measured with StrUtil.length, while face segments count as 2 units each.
     */
    private final static String LAST_MESSAGE_TEXT_TYPE_TEXT = "text";
    private final static String LAST_MESSAGE_TEXT_TYPE_FACE ="face";

    /**
     * A body that JsonUtil cannot turn into a WrapResult is not treated as an error: it comes back
     * as a successful result whose return object is the raw string. A failed result with code 1009
     * asks IMSignalAHandler to reconnect before that failed result is returned.
     */
    public static WrapResult parseIMResult(String result) {
        WrapResult entity;
        try {
            entity = JsonUtil.jsonToJava(result, WrapResult.class);
            if (!entity.isResult()) {
                if (entity.getCode()==1009) {
                    IMSignalAHandler.reConnect();
                }
            }
        } catch (Exception e) {
            // Any exception, not only a JSON error, lands here.
            entity = new WrapResult();
            entity.setResult(true);
            entity.setReturnObject(result);
        }
        return entity;
    }

    /**
     * @param jsonString
     * @return List<IMHistoryVO>
     * @Description: 获取IM历史数据
     */
    public static List<IMHistoryVO> getIMHistoryList(String jsonString) {
        // Returns an empty list for a null or empty input; if element 3 of 5 fails to parse,
        // elements 1 and 2 are still returned.
        List<IMHistoryVO> ret = new ArrayList<IMHistoryVO>();
        try {
            if (!StrUtil.isNull(jsonString)) {
                JSONArray ja = new JSONArray(jsonString);
                for (int i = 0; i < ja.length(); i++) {
                    IMHistoryVO entity = JsonUtil
                            .jsonToJava(ja.getString(i), IMHistoryVO.class);
                    ret.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<IMGroupVO> getIMGroupList(String jsonString) {
        // Same contract as getIMHistoryList, producing IMGroupVO items.
        List<IMGroupVO> ret = new ArrayList<IMGroupVO>();
        try {
            if (!StrUtil.isNull(jsonString)) {
                JSONArray ja = new JSONArray(jsonString);
                for (int i = 0; i < ja.length(); i++) {
                    IMGroupVO entity = JsonUtil
                            .jsonToJava(ja.getString(i), IMGroupVO.class);
                    ret.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<IMUnreadMessageVO> getIMUnReadList(String jsonString) {
        List<IMUnreadMessageVO> ret = new ArrayList<IMUnreadMessageVO>();
        try {
            if (!StrUtil.isNull(jsonString)) {
                JSONArray ja = new JSONArray(jsonString);

                for (int i = 0; i < ja.length(); i++) {
                    // Each element is cast to JSONObject; GroupID, UnReadMessages and UnReadCount
                    // are required, so a group missing one ends parsing and only the groups before
                    // it are returned.
                    JSONObject jo = (JSONObject) ja.get(i);

                    IMUnreadMessageVO vo = new IMUnreadMessageVO();
                    vo.setGroupId(jo.getString("GroupID"));
                    // UnReadMessages is read as a string and parsed again as its own array of
                    // messages.
                    JSONArray mja = new JSONArray(jo
                            .getString("UnReadMessages"));
                    List<IMMessageVO> unReadList = new ArrayList<IMMessageVO>();

                    for (int j = 0; j < mja.length(); j++) {
                        IMMessageVO entity = JsonUtil
                                .jsonToJava(mja.getString(j), IMMessageVO.class);
                        unReadList.add(entity);
                    }
                    vo.setUnReadList(unReadList);
                    vo.setUnReadNum(jo.getInt("UnReadCount"));
                    // P2Pid is optional and defaults to the empty string.
                    vo.setP2pID(jo.has("P2Pid") ? jo.getString("P2Pid") : "");
                    ret.add(vo);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String[] getIMGroupMembers(String jsonString) {
        // Unlike the list parsers this returns null, not an empty array, when StrUtil.isNull
        // rejects the input or the text cannot be built into a JSON array.
        String[] mIds = null;
        try {
            if (!StrUtil.isNull(jsonString)) {
                JSONArray ja = new JSONArray(jsonString);
                mIds = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    mIds[i] = ja.getString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mIds;
    }

    public static List<IMHistoryEntity> sortIMHistoryContacts(
            List<IMHistoryEntity> oriList) {
        // Sorts the given list in place and returns the same list instance.
        Collections.sort(oriList, new IMHistoryComparator());
        return oriList;
    }

    public static String parseLastMessage(IMMessageEntity imMessage) {
        // Uses a default budget of 36 units.
        return parseLastMessage(imMessage, 36);
    }

    /**
     * Text content is split into plain and face segments and shortened to fit mLength units. Empty
     * content falls back to a bracketed label chosen from the attachment's file type. Messages
     * whose type is not "0" are prefixed with the sender's name and " : ".
     */
    public static String parseLastMessage(IMMessageEntity imMessage, int mLength) {
        String strContent = "";
        if (imMessage==null){
            strContent = "";
        }else {
            if (!StrUtil.isNull(imMessage.getContent())) {
                String temp = "";
                if (imMessage.getType().equals("0")) {
                    temp = imMessage.getContent();
                } else {
                    String cnName =  CommonContacts.getPersonCnName(MyApplication.nowApplication, imMessage.getSenderID(), MyApplication.mAccountId, MyApplication.mContactId);
                    temp = cnName + " : " + imMessage.getContent();
                }

                List<String[]> mList = new ArrayList<>();
                // 按 [..] 拆分文本与表情
                if (temp.indexOf("[") >= 0 && temp.indexOf("]") >= 0) {
                    // Each pass takes the first "[" and the first "]". The text before "[" becomes
                    // a text segment. The bracketed token becomes a face segment, replaced by
                    // getFaceStr's result, when that call returns non-null, and a text segment
                    // otherwise. The loop stops once either bracket is missing or "]" comes before
                    // "[". For "hi [x] yo" the segments are "hi ", "[x]" and then " yo", which the
                    // final add below supplies.
                    int sta = temp.indexOf("[");
                    int en =  temp.indexOf("]");
                    while (sta >= 0 && en > sta) {
                        String pre = temp.substring(0, sta);
                        String str = temp.substring(sta, en + 1);

                        if (FaceConversionUtil.getFaceStr(str)!=null){
                            str  = FaceConversionUtil.getFaceStr(str);
                            mList.add(new String[] {
                                    LAST_MESSAGE_TEXT_TYPE_TEXT, pre });
                            mList.add(new String[] {
                                    LAST_MESSAGE_TEXT_TYPE_FACE, str });
                        }else {
                            mList.add(new String[] {
                                    LAST_MESSAGE_TEXT_TYPE_TEXT, pre });
                            mList.add(new String[] {
                                    LAST_MESSAGE_TEXT_TYPE_TEXT, str });
                        }
                        // When "]" is the last character nothing remains, so temp becomes empty
                        // rather than calling substring past the end.
                        if (temp.length() - 1 > en) {
                            temp = temp.substring(en + 1);
                        } else {
                            temp = "";
                        }

                        sta = temp.indexOf("[");
                        en = temp.indexOf("]");
                    }
                    // The leftover after the last token is always added, so the segment list ends
                    // with a text segment, possibly an empty one.
                    mList.add(new String[] {LAST_MESSAGE_TEXT_TYPE_TEXT, temp });
                } else {
                    mList.add(new String[] { LAST_MESSAGE_TEXT_TYPE_TEXT, temp });
                }

                // 表情按 2 个长度计算
                int total = 0;
                String text = "";
                int faceCount = 0;
                // First pass measures the whole preview. With 30 units of text and 2 faces the
                // total is 30 + 2*2 = 34, which fits the default 36, so all segments are
                // concatenated unchanged.
                for (int i = 0; i < mList.size(); i++) {
                    String[] s = mList.get(i);
                    if (s[0].equals(LAST_MESSAGE_TEXT_TYPE_TEXT)) {
                        text = text + s[1];
                    }else if (s[0].equals(LAST_MESSAGE_TEXT_TYPE_FACE)){
                        faceCount = faceCount+1;
                    }
                }
                if ((StrUtil.length(text)+faceCount*2)<=mLength){
                    for (int i = 0; i < mList.size(); i++) {
                        String[] s = mList.get(i);
                        strContent = strContent + s[1];
                    }
                }else {
                    // Second pass keeps 3 units spare for the ellipsis: with mLength 36, output
                    // stops as soon as text plus faces*2 exceeds 33. total counts the units
                    // already copied into strContent, which gives the room left for the cutting
                    // step.
                    text = "";
                    faceCount = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        String[] s = mList.get(i);
                        if (s[0].equals(LAST_MESSAGE_TEXT_TYPE_TEXT)) {
                            text = text + s[1];
                            if ((StrUtil.length(text)+faceCount*2)>  (mLength-3)) {
                                // The text piece that crosses the limit is cut, with the ellipsis,
                                // to the room left after the total already used. bSubstring keeps
                                // the ellipsis only with more than 4 units of room, so with less
                                // only "..." is added.
                                return strContent + (mLength - total > 4 ? StrUtil.bSubstring(s[1] + "...", mLength - total) : "...");
                            }
                            strContent = strContent + s[1];
                            total = total + StrUtil.length(s[1]);
                        }else if (s[0].equals(LAST_MESSAGE_TEXT_TYPE_FACE)){
                            faceCount = faceCount+1;
                            // A face that would cross the limit is dropped whole, and no ellipsis
                            // is added.
                            if ((StrUtil.length(text)+faceCount*2)> (mLength-3)) {
                                return strContent;
                            }
                            strContent = strContent + s[1];
                            total = total + 2;
                        }
                    }

                }
            } else {
                // Content is empty, so the message is treated as an attachment; unparsable
                // attachment JSON or an empty extension gives an empty preview.
                WFAttachmentDetailEntity attachment = getatt(imMessage.getAttachment());
                if (null==attachment || StrUtil.isNull(attachment.getExtension())) {
                    return strContent;
                }

                strContent = "";
                // The "pic" and "amr" file types get their own labels and every other type gets a
                // generic attachment label. Each label, with or without the name prefix, is
                // clipped to mLength by bSubstring.
                if (FileUtil.getFileType(attachment.getExtension()).equals("pic")){
                    if (imMessage.getType().equals("0")) {
                        strContent = StrUtil.bSubstring("[图片]" , mLength);
                    }else{
                        String cnName = CommonContacts.getPersonCnName(MyApplication.nowApplication, imMessage.getSenderID(), MyApplication.mAccountId, MyApplication.mContactId);
                        strContent = StrUtil.bSubstring(cnName + " : [图片]" , mLength);
                    }
                }else if(FileUtil.getFileType(attachment.getExtension()).equals("amr")){
                    if (imMessage.getType().equals("0")) {
                        strContent = StrUtil.bSubstring("[语音]" , mLength);
                    }else {
                        String cnName = CommonContacts.getPersonCnName(MyApplication.nowApplication, imMessage.getSenderID(), MyApplication.mAccountId, MyApplication.mContactId);
                        strContent = StrUtil.bSubstring(cnName + " : [语音]" , mLength);
                    }

                }else{
                    if (imMessage.getType().equals("0")) {
                        strContent = StrUtil.bSubstring("[附件]" , mLength);
                    }else {
                        String cnName = CommonContacts.getPersonCnName(MyApplication.nowApplication, imMessage.getSenderID(), MyApplication.mAccountId, MyApplication.mContactId);
                        strContent = StrUtil.bSubstring(cnName + " : [附件]" , mLength);
                    }
                }
            }

        }
        return strContent;
    }

    public static WFAttachmentDetailEntity getatt(String att) {
        // All nine keys are required, and FileSize is read as a long; any missing or mistyped key
        // makes the method return null instead of a partly filled entity.
        WFAttachmentDetailEntity attEntity = new WFAttachmentDetailEntity();
        JSONObject attObject = null;
        try {
            attObject = new JSONObject(att);
            attEntity.setFilePath(attObject.getString("FilePath"));
            attEntity.setExtension(attObject.getString("Extension"));
            attEntity.setID(attObject.getString("ID"));
            attEntity.setSize(attObject.getString("Size"));
            attEntity.setImageSmall(attObject.getString("ImageSmall"));
            attEntity.setImageMiddle(attObject.getString("ImageMiddle"));
            attEntity.setImageLarge(attObject.getString("ImageLarge"));
            attEntity.setTitle(attObject.getString("Title"));
            attEntity.setLength(attObject.getLong("FileSize"));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("getatt ERROR");
            attEntity = null;
        }
        return attEntity;
    }

    // 获取消息列表(包含返回状态)
    public static CommonResult<List<IMMessageEntity>> parsingImMessage(String jsonResult) {
        CommonResult<List<IMMessageEntity>> result = new CommonResult<List<IMMessageEntity>>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // The ReturnObject string is parsed as an array only when Result is true; otherwise
            // Code and Description are copied into the failed result.
            if (jsonObject.getBoolean("Result")) {
                List<IMMessageEntity> entitys = new ArrayList<IMMessageEntity>();
                String returnObject = jsonObject.getString("ReturnObject");
                JSONArray jsonArray = new JSONArray(returnObject);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String messageID = jo.getString("ID");
                    // passportID comes from MyApplication.mContactId, not from the message JSON,
                    // and every entity is built with the constant arguments true and 0.
                    String passportID = MyApplication.mContactId;
                    String accountID = jo.getString("AccountID");
                    String senderID = jo.getString("SenderID");
                    String receiverID = jo.getString("ReceiverID");
                    String type = jo.getString("IMTalkType");
                    String attachment = jo.getString("Attachment");
                    String content = jo.getString("Content");
                    String messageDate = jo.getString("CreateTimeString");
                    String lastDate = jo.getString("LastUpdateTimeString");

                    // Both timestamps are expected in the millisecond-precision pattern.
                    Date sendDate = DateUtil.parse(messageDate, "yyyy-MM-dd HH:mm:ss.SSS");
                    Date lastDateTime = DateUtil.parse(lastDate, "yyyy-MM-dd HH:mm:ss.SSS");
                    IMMessageEntity entity = new IMMessageEntity(messageID, passportID, accountID, senderID, receiverID,
                            type, attachment, content, sendDate, lastDateTime,
                            true, 0);
                    entitys.add(entity);
                }
                result.setResult(true);
                result.setEntity(entitys);


            } else {
                result.setResult(false);
                result.setCode(jsonObject.getInt("Code"));
                result.setDescription(jsonObject.getString("Description"));
            }
        } catch (JSONException e) {
            // A JSON error marks the result as failed with no code or description. No list is
            // attached even if some messages were already parsed, because setEntity runs only
            // after the loop.
            result.setResult(false);
            e.printStackTrace();
        }
        return result;
    }
}
