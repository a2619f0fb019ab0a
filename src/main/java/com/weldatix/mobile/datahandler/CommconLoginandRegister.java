/*
 * Wraps the client's sign-up, password and tenant calls to a remote HTTP API, plus the local
 * bookkeeping done at login and logout. Pre-login calls post a flat parameter map to a fixed URL
 * path. Session calls build a WrapRequest from an account and session, carry their parameters as a
 * JSON string, and pick the endpoint by service, method and version on ApiProcess. Each request
 * sends a ticket: a digest from CoderUtil.encryptMd5 over its fields in a fixed order, followed by
 * a fixed secret string. Errors are caught and logged, so callers get null, an empty list or a
 * default boolean. doLogin writes session and account into default SharedPreferences, and
 * QueryInvitations and IsSenior read them back from there, so those two depend on a prior doLogin.
 */
package com.weldatix.mobile.datahandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.weldatix.mobile.common.MobileConfig;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.ServicePrefix;
import com.weldatix.mobile.common.sdk.TBase_Session;
import com.weldatix.mobile.common.sdk.WrapRequest;
import com.weldatix.mobile.entity.InvitationEntity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.service.MainService;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.tool.LoginUtil;
import com.weldatix.mobile.tool.SDUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has only static methods and no fields of its own; JoinAccount, doLogin and doLogout change
 * static fields of MyApplication as a side effect.
 */
public class CommconLoginandRegister {

    /**
     * Asks the server to issue a code for mail under codeType by posting to /HTTPAPI/getcode/.
     * Returns the server's IResult as is, or null if building or running the request throws, so
     * callers must null-check before calling isResult.
     */
    public static IResult<String> LoginOrRegister(Context context, String mail,
                                                  int codeType) {
        IResult<String> result = null;

        try {
            // The empty braces create an anonymous subclass, so the type argument String is kept
            // in that class's generic superclass, where reflection can read it.
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            String ticket = CoderUtil.encryptMd5(mail + codeType
                    + "YOUR_APP_SECRET");
            Map<String, Object> postParams = new HashMap<String, Object>();
            postParams.put("appid", "YOUR_APP_ID");
            postParams.put("passport", mail);
            postParams.put("codeType", codeType);
            postParams.put("ticket", ticket);

            p.setPostParams(postParams);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setPostUrl("/HTTPAPI/getcode/");
            result = p.call();
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }

        return result;
    }

    /**
     * Sends a received code to /HTTPAPI/validcode/ together with the mail and codeType it was
     * issued for. Returns the raw IResult, or null when an exception is thrown.
     */
    public static IResult<String> CheckValidcode(Context context, String mail,
                                                 int codeType, String code) {
        IResult<String> result = null;

        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            // Ticket order is mail, codeType, code, secret; the order must not change, because
            // only the resulting digest is sent.
            String ticket = CoderUtil.encryptMd5(mail + codeType + code
                    + "YOUR_APP_SECRET");
            Map postParams = new HashMap<String, Object>();
            postParams.put("appid", "YOUR_APP_ID");
            postParams.put("passport", mail);
            postParams.put("codeType", codeType);
            postParams.put("code", code);
            postParams.put("ticket", ticket);

            p.setPostParams(postParams);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setPostUrl("/HTTPAPI/validcode/");
            result = p.call();
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }

        return result;
    }

    /**
     * Posts a new password to /HTTPAPI/resetpassword/ and returns the session entity only when
     * isResult is true. It returns null both when the server refuses and when an exception occurs,
     * so callers cannot tell these cases apart. Both password fields are sent as given and are not
     * compared here.
     */
    public static TBase_Session ResetPassword(Context context, String mail,
                                              String code, String newpassword, String confirmpassword) {
        TBase_Session res = null;
        try {
            ApiProcess<TBase_Session> p = new ApiProcess<TBase_Session>() {
            };
            // Java string concatenation turns a null argument into the text "null", so a null
            // field still yields a ticket rather than an exception.
            String ticket = CoderUtil.encryptMd5(mail + code + newpassword
                    + confirmpassword + "YOUR_APP_SECRET");

            Map postParams = new HashMap<String, Object>();

            postParams.put("appid", "YOUR_APP_ID");
            postParams.put("passport", mail);
            postParams.put("code", code);
            postParams.put("newpassword", newpassword);
            postParams.put("confirmpassword", confirmpassword);
            postParams.put("ticket", ticket);

            p.setPostParams(postParams);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setPostUrl("/HTTPAPI/resetpassword/");
            IResult<TBase_Session> result = p.call();
            if (result.isResult()) {
                res = result.getEntity();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }

        return res;
    }

    /**
     * Activates a passport through /HTTPAPI/activepassport/ with the code, password, name and
     * department. It returns the session entity on success and null on refusal or exception, the
     * same way ResetPassword does.
     */
    public static TBase_Session Activepassport(Context context, String mail,
                                               String code, String password, String name, String department) {
        TBase_Session res = null;
        try {
            ApiProcess<TBase_Session> p = new ApiProcess<TBase_Session>() {
            };
            // Digest input order is mail, code, password, name, department, then the secret; it
            // follows the order of the fields posted below.
            String ticket = CoderUtil.encryptMd5(mail + code + password + name
                    + department + "YOUR_APP_SECRET");

            Map postParams = new HashMap<String, Object>();

            postParams.put("appid", "YOUR_APP_ID");
            postParams.put("passport", mail);
            postParams.put("code", code);
            postParams.put("password", password);
            postParams.put("name", name);
            postParams.put("department", department);
            postParams.put("ticket", ticket);

            p.setPostParams(postParams);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setPostUrl("/HTTPAPI/activepassport/");
            IResult<TBase_Session> result = p.call();
            if (result.isResult()) {
                res = result.getEntity();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }

        return res;
    }

    /**
     * 获取同一个账户下的所有的租户
     */
    public static List<LoginAccount> GetAccountList(String session,
                                                    String account) {
        // The list starts empty, so a refused call or an exception returns an empty list, never
        // null.
        List<LoginAccount> list = new ArrayList<LoginAccount>();
        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            // WrapRequest carries the app id, the account and the session. Session-based calls
            // authenticate with this instead of the flat appid/passport map used by the pre-login
            // calls.
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
                    session);
            JSONObject json = new JSONObject();
            // No parameters are needed, so the body is the empty object "{}". With account "A1"
            // and session "S9", the ticket input is "A1S9{}" followed by the secret.
            request.setParamsJsonString(json.toString());
            String ticket = CoderUtil
                    .encryptMd5(account + session + json.toString()
                            + "YOUR_APP_SECRET");
            request.setTicket(ticket);
            p.setRequest(request);
            // Prefix, service, method and version together select the remote endpoint. Among the
            // passport calls here only the Method value changes.
            p.setServicePrefix(ServicePrefix.HTTPAPI);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setService(Service.PassportHttpService);
            p.setMethod(Method.GetAccountList);
            p.setVersion(SdkConstant.Version.V1);
            IResult<String> result = p.call();
            if(result.isResult()){
                // The JSON text in the result is turned into LoginAccount objects by LoginUtil; on
                // refusal only an error is logged and the empty list is kept.
                list = LoginUtil.parsAccountList(result.getReturnObjectJson());
            }else{
                LogUtil.e("获取列表失败");
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }
        return list;
    }
    
    /**
     * 获取同一个账户下已加入的租户
     */
    public static List<LoginAccount> GetJoinedAccountList(String session,
                                                    String account) {
        // Same request shape as GetAccountList, with Method.GetJoinedAccountList and a different
        // parser. It also returns an empty list on any failure.
        List<LoginAccount> list = new ArrayList<LoginAccount>();
        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
                    session);
            JSONObject json = new JSONObject();
            request.setParamsJsonString(json.toString());
            String ticket = CoderUtil
                    .encryptMd5(account + session + json.toString()
                            + "YOUR_APP_SECRET");
            request.setTicket(ticket);
            p.setRequest(request);
            p.setServicePrefix(ServicePrefix.HTTPAPI);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setService(Service.PassportHttpService);
            p.setMethod(Method.GetJoinedAccountList);
            p.setVersion(SdkConstant.Version.V1);
            IResult<String> result = p.call();
            if(result.isResult()){
                // Parsed with parsJoinedAccountList rather than parsAccountList.
                list = LoginUtil.parsJoinedAccountList(result.getReturnObjectJson());
            }else{
                LogUtil.e("获取列表失败");
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }
        return list;
    }
    
    /**
     * 加入或创建社区
     */
    public static LoginAccount JoinAccount(String accountID, String accountName, String session,String account) {
    	// Joins or creates the tenant named by accountID and accountName. It returns a
    	// LoginAccount built from the reply, or null on refusal or on any parse or network error.
    	LoginAccount la = null;
        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
                    session);
            JSONObject json = new JSONObject();
            json.put("accountID", accountID);
            json.put("accountName", accountName);
            // The ticket below digests json.toString(), the same text placed in the request here;
            // adding a parameter after this line would make the two differ.
            request.setParamsJsonString(json.toString());
            String ticket = CoderUtil
                    .encryptMd5(account + session + json.toString()
                            + "YOUR_APP_SECRET");
            request.setTicket(ticket);
            p.setRequest(request);
            p.setServicePrefix(ServicePrefix.HTTPAPI);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setService(Service.PassportHttpService);
            p.setMethod(Method.JoinAccount);
            p.setVersion(SdkConstant.Version.V1);
            IResult<String> result = p.call();
            if(result.isResult()){
            	la = new LoginAccount();
            	// getString and getBoolean throw when a key is missing, which lands in the outer
            	// catch; ID, Name, TokenSNFlag and BaseInfoFlag must all be present.
            	JSONObject jo = new JSONObject(result.getReturnObjectJson());
            	la.setID(jo.getString("ID"));
            	la.setName(jo.getString("Name"));
            	la.setTokenSNFlag(jo.getBoolean("TokenSNFlag"));
            	// TokenSN has its own try, so a reply without it still succeeds with an empty
            	// token instead of failing the whole join.
            	try{
            		String token = jo.getString("TokenSN");
            		if(token != null){
            			la.setTokenSN(token);
            		}else{
            			la.setTokenSN("");
            		}
            	}catch(Exception e){
                    la.setTokenSN("");
            	}
            	la.setBaseInfoFlag(jo.getBoolean("BaseInfoFlag"));
            }else{
                LogUtil.e("加入或创建社区接口 失败!"); 	
            }
        } catch (Exception e) {
        	// la may already be a partly filled object when a later field throws, for example
        	// BaseInfoFlag; clearing it makes every failure return null.
        	la = null;
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }
        // The app-wide current account id changes only after the full reply has been parsed.
        if(la != null){
        	MyApplication.mAccountId = la.getID();
        }
        return la;
    }
    
    /**
     * 设置默认企业
     */
    public static boolean SetDefaultAccount(String accountID, String session, String account) {
        // Sends {"accountID": accountID} with Method.SetDefaultAccount. Returns true only when
        // isResult is true; refusal or an exception gives false.
        boolean isSuccess = false;
        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
                    session);
            JSONObject json = new JSONObject();
            json.put("accountID", accountID);
            request.setParamsJsonString(json.toString());
            String ticket = CoderUtil
                    .encryptMd5(account + session + json.toString()
                            + "YOUR_APP_SECRET");
            request.setTicket(ticket);
            p.setRequest(request);
            p.setServicePrefix(ServicePrefix.HTTPAPI);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setService(Service.PassportHttpService);
            p.setMethod(Method.SetDefaultAccount);
            p.setVersion(SdkConstant.Version.V1);
            IResult<String> result = p.call();
            if(result.isResult()){
            	isSuccess = true;
            }else{
                LogUtil.e("设置默认社区接口 失败"); 	
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }
        return isSuccess;
    }
    
    /**
     * 查询有效的邀请
     */
    public static List<InvitationEntity> QueryInvitations() {
    	// Unlike the other tenant calls, this one takes no arguments and reads session and account
    	// from stored preferences.
    	List<InvitationEntity> list = new ArrayList<InvitationEntity>();
        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            // These are the keys doLogin writes. Before any login both default to "", and the
            // request is still sent with empty values.
            SharedPreferences sp = PreferenceManager
       				.getDefaultSharedPreferences(MyApplication.nowApplication);
            String session = sp.getString("session", "");
            String account = sp
       				.getString("account", "");
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
                    session);
            JSONObject json = new JSONObject();
            request.setParamsJsonString(json.toString());
            String ticket = CoderUtil
                    .encryptMd5(account + session + json.toString()
                            + "YOUR_APP_SECRET");
            request.setTicket(ticket);
            p.setRequest(request);
            p.setServicePrefix(ServicePrefix.HTTPAPI);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setService(Service.PassportHttpService);
            p.setMethod(Method.QueryInvitations);
            p.setVersion(SdkConstant.Version.V1);
            IResult<String> result = p.call();
            if(result.isResult()){
            	list = LoginUtil.parsQueryInvitations(result.getReturnObjectJson());
            }else{
                LogUtil.e("查询有效的邀请记录接口 失败"); 	
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }
        return list;
    }
    
    /**
     * 接受邀请
     */
    public static boolean AcceptInvitation(String invitationID, String session, String account) {
        // Sends {"invitationID": invitationID} with Method.AcceptInvitation. Returns true only
        // when isResult is true.
        boolean isSuccess = false;
        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
                    session);
            JSONObject json = new JSONObject();
            json.put("invitationID", invitationID);
            request.setParamsJsonString(json.toString());
            String ticket = CoderUtil
                    .encryptMd5(account + session + json.toString()
                            + "YOUR_APP_SECRET");
            request.setTicket(ticket);
            p.setRequest(request);
            p.setServicePrefix(ServicePrefix.HTTPAPI);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setService(Service.PassportHttpService);
            p.setMethod(Method.AcceptInvitation);
            p.setVersion(SdkConstant.Version.V1);
            IResult<String> result = p.call();
            if(result.isResult()){
            	isSuccess = true;
            }else{
                LogUtil.e("接受邀请接口 失败"); 	
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }
        return isSuccess;
    }
    
    /**
     * 拒绝邀请
     */
    public static boolean RejectInvitation(String invitationID, String session, String account) {
        // Identical to AcceptInvitation except for Method.RejectInvitation; a false result covers
        // both refusal and exceptions.
        boolean isSuccess = false;
        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
                    session);
            JSONObject json = new JSONObject();
            json.put("invitationID", invitationID);
            request.setParamsJsonString(json.toString());
            String ticket = CoderUtil
                    .encryptMd5(account + session + json.toString()
                            + "YOUR_APP_SECRET");
            request.setTicket(ticket);
            p.setRequest(request);
            p.setServicePrefix(ServicePrefix.HTTPAPI);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setService(Service.PassportHttpService);
            p.setMethod(Method.RejectInvitation);
            p.setVersion(SdkConstant.Version.V1);
            IResult<String> result = p.call();
            if(result.isResult()){
            	isSuccess = true;
            }else{
                LogUtil.e("拒绝邀请接口 失败"); 	
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }
        return isSuccess;
    }
    
    
    // 处理登陆后的操作
    public static void doLogin(Context mContext, String sessionID,
                               String loginID, String accountID, String passportID) {
        // Stores the new login in default preferences first; commit writes synchronously, so the
        // values are already readable by the calls further down and by the service started at the
        // end.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mContext);

        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putString("session", sessionID);
        mEditor.putString("loginid", loginID);
        mEditor.putString("account", accountID);
        mEditor.putString("passport", passportID);
        mEditor.putString("version", CommonDataHandler.getVersionStr(mContext));
        mEditor.commit();
        
        // Static fields hold the current account and passport for the rest of the app while this
        // login lasts.
        MyApplication.mAccountId = accountID;
 
        MyApplication.mContactId = passportID;

        // mContext must be an Activity; any other Context makes the cast throw, and nothing here
        // catches it.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        MyApplication.setDensity(dm.density);
        MyApplication.setDensityDpi(dm.densityDpi);
        MyApplication.setScreenWidth(dm.widthPixels);
        MyApplication.setScreenHeight(dm.heightPixels);

        // Joins height, width, density and dpi with "*". A 1080x1920 screen at density 3.0 and dpi
        // 480 gives "1920*1080*3.0*480".
        MyApplication.phoneRes = dm.heightPixels + "*" + dm.widthPixels + "*"
                + dm.density + "*" + dm.densityDpi;
        MyApplication.region = "";
        MyApplication.phoneType = Build.MODEL;
        MyApplication.phoneOS = Build.VERSION.RELEASE;
        // IM ticket, connection, hub and group are reset to null, so nothing from an earlier login
        // carries into this one.
        MyApplication.imTicket = null;
        MyApplication.imCon = null;
        MyApplication.imHub = null;
        MyApplication.imNewGroup = null;
        // Uses the cached "kankanWhiteList" value when present; Boolean.parseBoolean gives true
        // only for "true" in any case, so any other stored text means false. Without a cached
        // value, CommunityDataHandler is asked instead.
        String str = CommonDataHandler.queryLastData(accountID, passportID, "kankanWhiteList");
        if(!StrUtil.isNull(str)){
        	MyApplication.isNotInWhiteList = Boolean.parseBoolean(str);
        }
        else{
        	MyApplication.isNotInWhiteList = CommunityDataHandler.isNotInWhiteList();
        }
        
        // A missing "interval" row marks the first login for this account and passport. It then
        // gets interval "1" and seven notice types switched on. Because the row exists afterwards,
        // these defaults are written only once per pair.
        List<?> list = CommonDataHandler.queryConfig("interval", accountID, passportID, "interval");
        if (list.size() < 1) {
            CommonDataHandler.addConfig("interval", accountID,
                    passportID, "interval", "1");

            CommonDataHandler.addNoticeType(MobileConfig.NOTICE_KANKAN, accountID,
                    passportID, "true");
            CommonDataHandler.addNoticeType(MobileConfig.NOTICE_WODEPINGLUN, accountID,
                    passportID, "true");
            CommonDataHandler.addNoticeType(MobileConfig.NOTICE_XINFENSI, accountID,
                    passportID, "true");
            CommonDataHandler.addNoticeType(MobileConfig.NOTICE_XINPINGLUN, accountID,
                    passportID, "true");
            CommonDataHandler.addNoticeType(MobileConfig.NOTICE_MICROMAIL, accountID,
                    passportID, "true");
            CommonDataHandler.addNoticeType(MobileConfig.NOTICE_WFRECEIVE, accountID,
                    passportID, "true");
            CommonDataHandler.addNoticeType(MobileConfig.NOTICE_WFAPPROVE, accountID,
                    passportID, "true");
        }
        // 需检查sd卡是否存在
        if (SDUtil.existSDCard()) {
            // 检查目录是否存在，不存在则创建
            String dir = MobileConstant.ROOT_External + "/heads/";
            // The heads directory is created if it does not exist. The .nomedia files tell the
            // Android media scanner to skip these folders.
            if (!SDUtil.isFileExist(dir)) {
                SDUtil.createSDDir(dir);
            }
            if (!SDUtil.isFileExist(MobileConstant.ROOT_External + ".nomedia")) {
                // A failure to create a marker file is ignored, and login continues without it.
                try {
                    SDUtil.createSDFile(MobileConstant.ROOT_External
                            + ".nomedia");
                } catch (IOException e) {
                }
            }
            if (!SDUtil.isFileExist(MobileConstant.ROOT_External
                    + "/heads/.nomedia")) {
                try {
                    SDUtil.createSDFile(MobileConstant.ROOT_External
                            + "/heads/.nomedia");
                } catch (IOException e) {
                }
            }
        }
        // 登录时将session和lastLoginId写入缓存
        CommonDataHandler.addArg("session", sessionID, "");
        CommonDataHandler.addArg("lastLoginId", loginID, "");
        // Cached tenant data is cleared after the new account is set, so data from the previous
        // tenant is not shown for this one.
        MyApplication.clearTenantDatas();

        // 启动MainService服务
        Intent si = new Intent(mContext, MainService.class);
        // The service is started last, after every value above has been stored.
        mContext.startService(si);
    }

    // 处理登出后的操作
    public static void doLogout(Context mContext) {
        // Order matters here: lastLoginId is re-added from the "loginid" preference before the
        // editor below blanks that key. If the two steps were swapped, the stored value would be
        // "".
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        // 登出时清除缓存中的session，只保留lastLoginId
        CommonDataHandler.removeArg("lastLoginId");
        CommonDataHandler.removeArg("session");
        CommonDataHandler.addArg("lastLoginId", sp.getString("loginid", ""), "");
        // Blanks session, notify, loginid and passport but leaves "account" unchanged, so the last
        // account id stays in preferences.
        SharedPreferences.Editor e = sp.edit();
        e.putString("session", "");
        e.putString("notify", "");
        e.putString("loginid", "");
        e.putString("passport", "");
        e.commit();

        try {
            // usingLongPolling is set to false on any OnResult, whether succeeded is true or
            // false; OnError only logs.
            HubInvokeCallback callback = new HubInvokeCallback() {
                @Override
                public void OnResult(boolean succeeded, String response) {
                    try {
                        MyApplication.usingLongPolling = false;
                        LogUtil.d(response);
                    } catch (Exception e) {
                        LogUtil.e("IMLongPolling quitIM error: " + e.getMessage());
                    }
                }

                @Override
                public void OnError(Exception ex) {
                    LogUtil.e("IMLongPolling quitIM error: " + ex.getMessage());
                }
            };

            // Errors from quitIM are caught and logged, so the service below is stopped even when
            // leaving IM fails.
            IMSignalAHandler.quitIM(callback);
        } catch (Exception ex) {
            LogUtil.e("IMLongPolling quitIM error: " + ex.getMessage());
        }

        // 停止MainService服务
        Intent si = new Intent(mContext, MainService.class);
        mContext.stopService(si);
    }

    /**
     * Asks AccountHttpService, not the passport service, about the current account. The value
     * starts as true and becomes false only when the call succeeds and its return object is
     * anything other than "true" in that exact case. A refused call or an exception therefore
     * yields true.
     */
    public static boolean IsSenior() {
        boolean isSuccess = true;
        try {
            ApiProcess<String> p = new ApiProcess<String>() {
            };
           // Session and account come from preferences, the same way QueryInvitations gets them,
           // so a call before login sends empty values.
           SharedPreferences sp = PreferenceManager
       				.getDefaultSharedPreferences(MyApplication.nowApplication);
            String session = sp.getString("session", "");
            String account = sp
       				.getString("account", "");
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account,
                    session);
            JSONObject json = new JSONObject();
            request.setParamsJsonString(json.toString());
            String ticket = CoderUtil
                    .encryptMd5(account + session + json.toString()
                            + "YOUR_APP_SECRET");
            request.setTicket(ticket);
            p.setRequest(request);
            p.setServicePrefix(ServicePrefix.HTTPAPI);
            p.setDataType(SdkConstant.DataType.JSON);
            p.setUrlType(SdkConstant.UrlType.POST);
            p.setService(Service.AccountHttpService);
            p.setMethod(Method.IsSenior);
            p.setVersion(SdkConstant.Version.V1);
            IResult<String> result = p.call();
            if(result.isResult()){
            	// equals is case-sensitive: a reply of "True" sets false. A null return object
            	// throws here and is caught below, which leaves the result true.
            	if(result.getReturnObject().equals("true")){
            		isSuccess = true;
            	}
            	else{
            		isSuccess = false;
            	}
            }else{
                LogUtil.e("失败!"); 
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	LogUtil.w("ERROR" + " : " + e.getMessage());
        }
        return isSuccess;
    }
}
