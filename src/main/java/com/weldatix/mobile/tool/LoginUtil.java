/*
 * Parses login-related JSON into a LoginResult, account lists and invitation lists. getLoginResult
 * reads a composite response whose parts are all optional. The three list parsers read plain
 * arrays and pick fixed keys by hand. Each list parser keeps the entries parsed before a
 * JSONException, and returns an empty list when the array itself cannot be built.
 */
package com.weldatix.mobile.tool;

import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.entity.InvitationEntity;
import com.weldatix.mobile.entity.LoginAccount;
import com.weldatix.mobile.entity.LoginResult;
import com.weldatix.mobile.entity.LoginSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

    public static LoginResult getLoginResult(String jsonString) {
        // Returns null for a null or empty string, and also for any JSONException, discarding
        // whatever was filled in before the error.
        LoginResult res = null;
        try {
            if (!StrUtil.isNull(jsonString)) {
                res = new LoginResult();
                JSONObject jo = new JSONObject(jsonString);
                // Every key here is optional: a missing key leaves the matching field of
                // LoginResult unset.
                if (jo.has("Key"))
                    res.setKey(jo.getString("Key"));

                if (jo.has("Account") && jo.get("Account") != null) {
                    // Account and Session are handed back to JsonUtil as text via toString, so
                    // each nested object is mapped as a whole.
                    Object o = jo.get("Account");
                    LoginAccount entity = JsonUtil
                            .jsonToJava(o.toString(), LoginAccount.class);
                    res.setAccount(entity);
                }

                if (jo.has("Session") && jo.get("Session") != null) {
                    Object o = jo.get("Session");
                    LoginSession entity = JsonUtil
                            .jsonToJava(o.toString(), LoginSession.class);
                    res.setSession(entity);
                }

                if (jo.has("AccountList") && jo.get("AccountList") != null) {
                    List<LoginAccount> list = new ArrayList<LoginAccount>();
                    // getJSONArray throws when AccountList exists but is not an array, and that
                    // turns the whole result into null.
                    JSONArray ja = jo.getJSONArray("AccountList");
                    for (int i = 0; i < ja.length(); i++) {
                        LoginAccount entity = JsonUtil
                                .jsonToJava(ja.getString(i), LoginAccount.class);
                        list.add(entity);
                    }
                    res.setAccountList(list);
                }
                if (jo.has("InvitationList") && jo.get("InvitationList") != null) {
                    List<InvitationEntity> list = new ArrayList<InvitationEntity>();
                    JSONArray ja = jo.getJSONArray("InvitationList");
                    for (int i = 0; i < ja.length(); i++) {
                        InvitationEntity entity = JsonUtil
                                .jsonToJava(ja.getString(i), InvitationEntity.class);
                        list.add(entity);
                    }
                    res.setInvitationList(list);
                }
            }
        } catch (JSONException e) {
            res = null;
        }
        return res;
    }

    public static List<LoginAccount> parsAccountList(String json) {
        List<LoginAccount> list = new ArrayList<LoginAccount>();
        try {
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                // Only ID and Name are read; the other LoginAccount fields stay at their defaults.
                LoginAccount la = new LoginAccount();
                JSONObject js = array.getJSONObject(i);
                la.setID(js.getString("ID"));
                la.setName(js.getString("Name"));
                list.add(la);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<LoginAccount> parsJoinedAccountList(String json) {
        List<LoginAccount> list = new ArrayList<LoginAccount>();
        try {
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                LoginAccount la = new LoginAccount();
                JSONObject js = array.getJSONObject(i);
                la.setID(js.getString("ID"));
                la.setName(js.getString("Name"));
                // IsDefault, BaseInfoFlag and TokenSNFlag are required booleans. TokenSN is read
                // only when TokenSNFlag is true, so accounts without a token need not carry that
                // key.
                la.setDefaultCommunity(js.getBoolean("IsDefault"));
                la.setBaseInfoFlag(js.getBoolean("BaseInfoFlag"));
                boolean tokensnflag = js.getBoolean("TokenSNFlag");
                la.setTokenSNFlag(tokensnflag);
                if(tokensnflag){
                    la.setTokenSN(js.getString("TokenSN"));
                }
                list.add(la);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    public static List<InvitationEntity> parsQueryInvitations(String json) {
        List<InvitationEntity> list = new ArrayList<InvitationEntity>();
        try {
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                InvitationEntity la = new InvitationEntity();
                JSONObject js = array.getJSONObject(i);
                // All six keys are required; an invitation missing one stops the loop, leaving the
                // earlier invitations in the list.
                la.setID(js.getString("ID"));
                la.setAccountID(js.getString("AccountID"));
                la.setAccountName(js.getString("AccountName"));
                la.setInviterName(js.getString("InviterName"));
                la.setInviterPID(js.getString("InviterPID"));
                la.setExpire(js.getString("Expire"));
                list.add(la);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
