/*
 * Turns the server's JSON responses for the micro-mail inbox, outbox and message detail screens
 * into entity objects. Each parser reads the "IRM" array and copies each entry's fields into a
 * MicroMailInfo or MicroMailDetail. Icon paths are prefixed with MyApplication.getServerIP().
 * "CreateTime" goes through dateToString together with the server's current time, so recent
 * messages show relative labels. A missing or mistyped key throws JSONException, which each parser
 * catches once around its whole loop, so one bad entry abandons the rest of the response.
 */
package com.weldatix.mobile.tool;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.entity.ContactsInfo;
import com.weldatix.mobile.entity.DetailsEntity;
import com.weldatix.mobile.entity.MicroMailDetail;
import com.weldatix.mobile.entity.MicroMailInfo;
import com.weldatix.mobile.entity.MicroMails;
import com.weldatix.mobile.entity.WFAttachmentDetailEntity;
import com.weldatix.mobile.logutil.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroMailUtil {

    /**
     * 解析收件箱数据
     */
    public static MicroMails parsingMicroMailInbox(String response, String serverDate) {
        // Returned even when parsing fails; in that case setMailInfos, setNum and setRcount are
        // never reached, so the caller gets whatever defaults MicroMails starts with.
        MicroMails microMails = new MicroMails();

        List<MicroMailInfo> mailInfos = new ArrayList<MicroMailInfo>();

        try {
            JSONObject object = new JSONObject(response);
            // The top-level keys read here and below are "IRM", "AllReadNum" and "RCount"; if any
            // one is missing, the whole parse stops.
            JSONArray jsonArray = object.getJSONArray("IRM");                       //大消息数组
            int num = object.getInt("AllReadNum");
            int rcount = object.getInt("RCount");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject infoObject = jsonArray.getJSONObject(i);
                if (infoObject != null) {
                    MicroMailInfo mailInfo = new MicroMailInfo();

                    // Icon holds a path that is appended directly to the server address, so the
                    // two must join without an added separator.
                    mailInfo.setPicUrl(MyApplication.getServerIP() + infoObject.getString("Icon"));  //头像

                    mailInfo.setId(infoObject.getString("ID"));                       //消息的id

                    mailInfo.settId(infoObject.getString("MainReplyID"));                        //题目的id

                    String title = infoObject.getString("Title");

                    // An empty title falls back to a fixed placeholder; getString throws for a
                    // missing key rather than returning null, so this test only guards the value
                    // itself.
                    if (title != null && !"".equals(title)) {
                        mailInfo.setTitle(title);                         //消息的题目
                    } else {
                        mailInfo.setTitle("暂无主题");
                    }


                    // Inbox entries carry the name under "CnName" and the count under "ReadNum",
                    // while the outbox parser reads "CNName" and "Count".
                    mailInfo.setSender(infoObject.getString("CnName"));               //消息的发送者

                    int readNum = infoObject.getInt("ReadNum");

                    mailInfo.setNum(readNum);

                    //时间格式化
                    mailInfo.setDate(dateToString(infoObject.getString("CreateTime"), serverDate));

                    // The raw "yyyy-MM-dd HH:mm:ss" string is kept alongside the relative label
                    // from dateToString.
                    mailInfo.setOriginalDate(infoObject.getString("CreateTime"));

                    mailInfos.add(mailInfo);
                }
            }

            microMails.setMailInfos(mailInfos);

            microMails.setNum(num);

            microMails.setRcount(rcount);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return microMails;
    }

    /**
     * @param dateString 要转化的日期
     * @param now        当前的服务器时间
     */
    @SuppressWarnings("deprecation")
    public static String dateToString(String dateString, String now) {

        // Empty, whitespace-only or "null" input gives an empty label before any date parsing
        // happens.
        if(StrUtil.isNull(dateString)){
            return "";
        }
        
        String monthDay = "";

        // Strips the six characters "Date: " when the server time arrives as a raw header line;
        // the rest is parsed by the deprecated Date(String) constructor.
        if (now.startsWith("Date:")) {
            now = now.substring(6);
        }

        Date parse = new Date(now);

        // Both instants are cut to whole seconds in an int before subtracting, so the gap below is
        // in seconds.
        int dae = (int) (parse.getTime() / 1000);

        Date old = DateUtil.parse(dateString, "yyyy-MM-dd HH:mm:ss");

        int old1 = (int) (old.getTime() / 1000);

        // Default label, kept unless the branch below overrides it; a matching-day gap of 24 hours
        // or more also returns this.
        monthDay = DateUtil.format(old, "MM-dd HH:mm");

        // Only when the year, month and getDay() values of both dates match is a relative label
        // considered.
        if (parse.getYear() == old.getYear() && parse.getMonth() == old.getMonth() && parse.getDay() == old.getDay()) {  //同一天
            double i = dae - old1;

            // Worked gaps: 45 s or exactly 60 s gives "刚刚"; 150 s gives 150/60 = "2分钟前"; exactly
            // 3600 s is not over one hour, giving "60分钟前"; 7300 s gives 7300/3600 = "2小时前". A
            // negative gap, where CreateTime is ahead of the server time, also falls to "刚刚".
            if (i / 60.0 > 1) {
                if (i / 3600.0 > 1) {
                    if (i / 3600.0 < 24) {
                        double floor = i;
                        monthDay = (int) floor / 3600 + "小时前";
                    }
                } else {
                    monthDay = (int) i / 60 + "分钟前";
                }
            } else {
                monthDay = "刚刚";
            }
        }
        return monthDay;
    }

    /**
     * 解析获取消息的发件书数据
     */
    public static List<MicroMailInfo> parsingMicroMailOutbox(String response, String serverDate) {

        MicroMails microMails = new MicroMails();

        List<MicroMailInfo> mailInfos = new ArrayList<MicroMailInfo>();

        try {
            JSONObject object = new JSONObject(response);
            JSONArray jsonArray = object.getJSONArray("IRM");                       //大消息数组

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject infoObject = jsonArray.getJSONObject(i);
                if (infoObject != null) {
                    MicroMailInfo mailInfo = new MicroMailInfo();

                    mailInfo.setPicUrl(MyApplication.getServerIP() + infoObject.getString("Icon"));  //头像

                    mailInfo.setId(infoObject.getString("ID"));                       //消息的id

                    mailInfo.settId(infoObject.getString("MainReplyID"));                        //题目的id

                    String title =infoObject.getString("Title");
                    
                    if(title!=null&&!"".equals(title)){
                        mailInfo.setTitle(title);                         //消息的题目
                    }else{
                        mailInfo.setTitle("暂无主题");
                    }


                    mailInfo.setSender(infoObject.getString("CNName"));              //消息的接收者

                    mailInfo.setNum(infoObject.getInt("Count"));

                    //时间格式化
                    mailInfo.setDate(dateToString(infoObject.getString("CreateTime"),serverDate));

                    mailInfo.setOriginalDate(infoObject.getString("CreateTime"));

                    mailInfos.add(mailInfo);
                }
            }

            microMails.setMailInfos(mailInfos);

        } catch (JSONException e) {
            // Unlike the inbox parser, a JSON error here yields null rather than a partial result,
            // so callers must check for null; entries already parsed are discarded.
            mailInfos = null;
            e.printStackTrace();
        }

        return mailInfos;
    }

    /**
     * 当查看微邮详细情况的时候server返回的数据
     */
    public static DetailsEntity parsingMicroMailDetail(String response,String serverDate) {
        // Reads two arrays: "PBIObj" becomes the contact list and "IRM" the message list, and each
        // message carries its own "FileList" of attachments.
        List<MicroMailDetail> microMailDetails = new ArrayList<MicroMailDetail>();
        List<ContactsInfo> contactsInfos = new ArrayList<ContactsInfo>();
        DetailsEntity detailsEntity = new DetailsEntity();
        try {
            // Logs the full raw response on every call.
            LogUtil.w("微邮详情接口 返回的数据是: " + response);
            JSONObject object = new JSONObject(response);
            JSONArray jsonArray = object.getJSONArray("IRM");
            JSONArray contactArray = object.getJSONArray("PBIObj");

            for (int i = 0; i < contactArray.length(); i++) {
                JSONObject contactObject = contactArray.getJSONObject(i);
                if (contactObject != null) {
                    String id = contactObject.getString("ID");
                    String cnName = contactObject.getString("CnName");
                    int type = contactObject.getInt("utype");
                    ContactsInfo contactsInfo = new ContactsInfo(id, cnName, type);
                    contactsInfos.add(contactsInfo);
                }
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject detailObject = jsonArray.getJSONObject(i);
                if (detailObject != null) {
                    MicroMailDetail detail = new MicroMailDetail();

                    // Only the relative label from dateToString is stored; the original CreateTime
                    // string is not kept on the detail.
                    detail.setCreateTime(dateToString(detailObject.getString("CreateTime"),serverDate));

                    detail.setCnName(detailObject.getString("CnName"));            //发件人的名字

                    // Empty content falls back to a placeholder text.
                    String content = detailObject.getString("Content");
                    if(content!=null&&!"".equals(content)){
                        detail.setContent(content);
                    }else{
                        detail.setContent("暂无内容");
                    }

                    detail.setPicUrl(MyApplication.getServerIP()+detailObject.getString("Icon"));                 //设置头像

                    detail.setPassport(detailObject.getString("Passport"));

                    List<WFAttachmentDetailEntity> attachments = new ArrayList<WFAttachmentDetailEntity>();

                    // Every message must carry a "FileList" array, even an empty one, or the whole
                    // detail parse stops.
                    JSONArray array = detailObject.getJSONArray("FileList");    //获取附件的部分

                    for (int j = 0; j < array.length(); j++) {

                        JSONObject attObject = array.getJSONObject(j);
                        WFAttachmentDetailEntity aEntity = new WFAttachmentDetailEntity();

                        aEntity.setDocID(attObject.getString("DocID"));
                        aEntity.setShared(attObject.getInt("Shared"));
                        aEntity.setAccountID(attObject.getString("AccountID"));
                        aEntity.setCreator(attObject.getString("Creator"));
                        aEntity.setFilePath(attObject.getString("FilePath"));
                        aEntity.setLastUpdateTime(attObject.getString("LastUpdateTime"));

                        // Each attachment needs all of these keys, including the nested "ExtFile"
                        // object; a missing one throws and abandons the remaining messages.
                        aEntity.setExtFile(attObject.getJSONObject("ExtFile"));
                        aEntity.setTitle(attObject.getString("Title"));
                        aEntity.setExtension(attObject.getString("Extension"));
                        aEntity.setToStatus(attObject.getInt("ToStatus"));
                        aEntity.setCreateTime(attObject.getString("CreateTime"));
                        aEntity.setFileType(attObject.getString("FileType"));
                        aEntity.setLength(attObject.getLong("Length"));
                        aEntity.setID(attObject.getString("ID"));
                        aEntity.setIsPublic(attObject.getBoolean("IsPublic"));

                        // "Size" is the only optional attachment field: any failure reading it is
                        // swallowed and the size stays unset.
                        try {
                            aEntity.setSize(attObject.getString("Size"));
                        } catch (Exception e) {
                        }

                        attachments.add(aEntity);
                    }
                    detail.setAttachments(attachments);

                    microMailDetails.add(detail);
                }
            }
            // Both lists are attached only after every entry has parsed; on a JSON error the
            // returned entity has neither set.
            detailsEntity.setContactsInfos(contactsInfos);
            detailsEntity.setMicroMailDetails(microMailDetails);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailsEntity;
    }

}
