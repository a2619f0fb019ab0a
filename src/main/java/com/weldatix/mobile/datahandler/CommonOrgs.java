/*
 * Keeps a local copy of the organization tree for the current login, synced from the server, and
 * reads single organizations back from it. getWholeOrg posts a signed request for the whole tree
 * and turns each returned entry into an OrgVO. updateWholeOrg then deletes the rows tagged with
 * the current account and passport and batch-inserts the new list. queryOrgByOrgId reads one row
 * under the same tags; on a miss it refreshes the cache unless a refresh already succeeded today,
 * then retries. The account, passport and session values in default shared preferences are the
 * state every method keys on.
 */
package com.weldatix.mobile.datahandler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.SdkConstant;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.WrapRequest;
import com.weldatix.mobile.db.MobileProvider;
import com.weldatix.mobile.entity.OrgEntity;
import com.weldatix.mobile.entity.OrgManagerVO;
import com.weldatix.mobile.entity.OrgVO;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers with no fields; each call rereads preferences through
 * MyApplication.nowApplication.
 */
public class CommonOrgs {

    /**
     * 更新组织架构缓存
     * @return return执行结果
     */
    public static boolean updateWholeOrg() {
        // Stays false unless the fetch succeeded and returned at least one org; any exception also
        // leaves it false.
        boolean rb = false;
        try {
            long start = System.currentTimeMillis();
            CommonResult<List<OrgVO>> orgResult = getWholeOrg();
            long end = System.currentTimeMillis();
            LogUtil.v("updateWholeOrg cost1: "+(end-start)+" ms");
            start = System.currentTimeMillis();
            // A failed or empty fetch returns before deleteAllOrgs runs, so the existing cache is
            // only cleared when replacement data is in hand.
            if (orgResult.isResult())
            {
                List<OrgVO> orgs = orgResult.getEntity();
                if (orgs != null && orgs.size() > 0)
                {
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(MyApplication.nowApplication);
                    // These two values tag every inserted row; deleteAllOrgs and queryOrgByOrgId
                    // filter on the same preference keys, so all three must read them identically.
                    String accountId = sp.getString("account","");
                    String passport = sp.getString("passport", "");

                    //Delete all
                    CommonOrgs.deleteAllOrgs();

                    // Nineteen placeholders match the nineteen values added per org below, in the
                    // same column order; adding a column means changing both.
                    String sql = "insert into myorg(account,passport,id,accountid,count,createby,createtime,deepth,imageurl,lastupdatetime,managerid,members,orgname,orgtype,parentorgid,rootorgid,total,type,vkey) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    List<List<Object>> params = new ArrayList<List<Object>>();
                    for (int i=0,j=orgs.size();i<j;i++)
                    {
                        OrgVO org = orgs.get(i);
                        List<Object> param = new ArrayList<Object>();
                        param.add(accountId);
                        param.add(passport);
                        param.add(org.getID());
                        param.add(org.getAccountID());
                        // Count and deepth are stored as text via string concatenation;
                        // queryOrgByOrgId parses them back with Integer.parseInt.
                        param.add(org.getCount()+"");
                        param.add(org.getCreateBy());
                        param.add(org.getCreateTimeString());
                        param.add(org.getDeepth()+"");
                        param.add(org.getImageUrl());
                        param.add(org.getLastUpdateTimeString());
                        param.add(org.getManagerID());
                        param.add(org.getMembers());
                        param.add(org.getOrgName());
                        param.add(org.getOrgType());
                        param.add(org.getParentOrgID());
                        param.add(org.getRootOrgID());
                        param.add(org.getTotal());
                        param.add(org.getType());
                        param.add(org.getVKey());
                        params.add(param);
                    }
                    // params gets one entry per org, so this holds whenever orgs is non-empty.
                    if (params != null && params.size() > 0)
                    {
                        MobileProvider.batchInsert(sql, params);
                    }
                    end = System.currentTimeMillis();
                    LogUtil.v("updateWholeOrg cost2: "+(end-start)+" ms");
                    rb = true;
                }
                else
                    rb = false;
            }
            else
                rb = false;
        }
        catch (Exception e) {
            LogUtil.w("updateWholeOrg　error: "+e.getMessage());
        }
        return rb;
    }

    /**
     * 获取公司组织机构
     */
    public static CommonResult<List<OrgVO>> getWholeOrg()
    {
        long start = System.currentTimeMillis();
        CommonResult<List<OrgVO>> res = new CommonResult<List<OrgVO>>();
        try{
            List<OrgVO> rl = new ArrayList<OrgVO>();
            ApiProcess<String> apiProcess = new ApiProcess<String>() {
            };
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
            String session = sp.getString("session", "");
            String account = sp.getString("account", "");
            WrapRequest request = new WrapRequest("YOUR_APP_ID", account, session);
            JSONObject json = new JSONObject();
            // The tree request carries an empty JSON object as its parameters.
            request.setParamsJsonString(json.toString());
            // The ticket is an MD5 over account, session, the exact params string and a fixed
            // suffix, so it must be computed from the same string passed to setParamsJsonString.
            String ticket = CoderUtil.encryptMd5(account+session+json.toString()+"YOUR_TICKET_SECRET");
            request.setTicket(ticket);
            apiProcess.setRequest(request);
            apiProcess.setDataType(SdkConstant.DataType.JSON);
            apiProcess.setUrlType(SdkConstant.UrlType.POST);
            apiProcess.setService(Service.OrgServiceHttp);
            apiProcess.setMethod(Method.GetWholeOrgTree);
            apiProcess.setVersion(SdkConstant.Version.V1);
            IResult<String> result = apiProcess.call();
            long end = System.currentTimeMillis();
            LogUtil.v("updateWholeOrg call cost: "+(end-start)+" ms");
            if (result.isResult()) // 获取数据成功
            {
                // The body is a JSON array; each element wraps an Org object plus optional
                // Manager, Members, Count, Total and ImageUrl. Elements without Org are skipped.
                JSONArray ja = new JSONArray(result.getReturnObjectJson());
                for (int i=0;i<ja.length();i++){
                    JSONObject jo = ja.getJSONObject(i);
                    if (jo.has("Org"))
                    {
                        OrgVO vo = JsonUtil.jsonToJava(jo.getString("Org"), OrgVO.class);
                        if (jo.has("Manager"))
                        {
                            OrgManagerVO manager = JsonUtil.jsonToJava(jo.getString("Manager"),OrgManagerVO.class);
                            vo.setManager(manager);
                        }
                        // Member ids are joined with semicolons on both sides, e.g. ["a","b"]
                        // gives ";a;b;", so every id is delimited at both ends. An empty array
                        // yields "" because the loop never runs.
                        if (jo.has("Members"))
                        {
                            String members = "";
                            JSONArray jaMember = jo.getJSONArray("Members");
                            for (int j=0;j<jaMember.length();j++)
                            {
                                if (j==0)
                                    members += ";"+jaMember.getString(j)+";";
                                else
                                    members += jaMember.getString(j)+";";
                            }
                            vo.setMembers(members);
                        }
                        else
                            vo.setMembers("");

                        // These top-level fields override whatever the Org object carried,
                        // defaulting to 0 or "" when absent so the insert always has a value.
                        if (jo.has("Count"))
                            vo.setCount(jo.getInt("Count"));
                        else
                            vo.setCount(0);

                        if (jo.has("Total"))
                            vo.setTotal(jo.getInt("Total"));
                        else
                            vo.setTotal(0);

                        if (jo.has("ImageUrl"))
                            vo.setImageUrl(jo.getString("ImageUrl"));
                        else
                            vo.setImageUrl("");

                        rl.add(vo);
                    }
                }
                // Success is reported even for an empty array; updateWholeOrg treats an empty list
                // as failure.
                res.setResult(true);
                res.setEntity(rl);
            }
            else
            {
                // The server's own code and description are passed through to the caller.
                res.setResult(false);
                res.setCode(result.getCode());
                res.setDescription(result.getDescription());
            }
        }
        catch (Exception e)
        {
            // Network, signing or JSON parsing errors all collapse into code 100 with the
            // exception message.
            res.setResult(false);
            res.setCode(100);
            res.setDescription(e.getMessage());
        }
        return res;

    }

    /**
     * 删除所有的缓存组织架构
     */
    public static int deleteAllOrgs()
    {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.nowApplication);
        // Removes only rows tagged with the current account and passport and returns how many the
        // provider deleted.
        return MyApplication.nowApplication.getContentResolver().delete(MobileProvider.ORG_URI, "account=? and passport=?", new String[]{ sp.getString("account",""), sp.getString("passport","")});
    }

    /**
     * 插入组织信息到数据库中
     *
     * @param org 组织架构实体
     */
    public static void insertOrg( OrgVO org) {
        // Single-row form of the batch insert in updateWholeOrg, using the same columns and the
        // same string conversion for count and deepth. It does not delete an existing row with the
        // same id first.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.nowApplication);
        String accountId = sp.getString("account","");
        String passport = sp.getString("passport", "");
        ContentResolver cc = MyApplication.nowApplication.getContentResolver();
        ContentValues mNewValues = new ContentValues();
        mNewValues.put("account", accountId);
        mNewValues.put("passport", passport);
        mNewValues.put("id",org.getID());
        mNewValues.put("accountid",org.getAccountID());
        mNewValues.put("count",""+org.getCount());
        mNewValues.put("createby",org.getCreateBy());
        mNewValues.put("createtime",org.getCreateTimeString());
        mNewValues.put("deepth",""+org.getDeepth());
        mNewValues.put("imageurl",org.getImageUrl());
        mNewValues.put("lastupdatetime",org.getLastUpdateTimeString());
        mNewValues.put("managerid",org.getManagerID());
        mNewValues.put("members",org.getMembers());
        mNewValues.put("orgname",org.getOrgName());
        mNewValues.put("orgtype",org.getOrgType());
        mNewValues.put("parentorgid",org.getParentOrgID());
        mNewValues.put("rootorgid",org.getRootOrgID());
        mNewValues.put("total",org.getTotal());
        mNewValues.put("type",org.getType());
        mNewValues.put("vkey",org.getVKey());
        cc.insert(MobileProvider.ORG_URI,mNewValues);
    }

    /**
     * 根据组织id 从数据库中查找组织信息
     */
    public static OrgEntity queryOrgByOrgId(String orgId) {
        ContentResolver cr = MyApplication.nowApplication.getContentResolver();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.nowApplication);
        String accountId = sp.getString("account","");
        String passport = sp.getString("passport", "");
        // Filters by login tags and org id; only the first matching row is read.
        Cursor mCursor = cr.query(MobileProvider.ORG_URI, null, "account=? and passport=? and id=?", new String[]{accountId, passport, orgId}, null);
        OrgEntity map = new OrgEntity();
        if (mCursor != null && mCursor.moveToNext()) {
            // _id is the provider's row key, distinct from the org id stored in the id column.
            map.setPK(mCursor.getString(mCursor.getColumnIndex("_id")));//主键
            map.setID(mCursor.getString(mCursor.getColumnIndex("id")));
            map.setOrgName(mCursor.getString(mCursor
                    .getColumnIndex("orgname")));
            map.setManagerID(mCursor.getString(mCursor
                    .getColumnIndex("managerid")));
            map.setParentOrgID(mCursor.getString(mCursor
                    .getColumnIndex("parentorgid")));
            map.setRootOrgID(mCursor.getString(mCursor
                    .getColumnIndex("rootorgid")));
            // Numeric columns come back as text: a value StrUtil.isNull accepts maps to 0,
            // otherwise it is parsed. Non-numeric text would throw NumberFormatException out of
            // this method.
            map.setType(StrUtil.isNull(mCursor.getString(mCursor
                    .getColumnIndex("type"))) ? 0 : Integer
                    .parseInt(mCursor.getString(mCursor
                            .getColumnIndex("type"))));
            map.setOrgType(StrUtil.isNull(mCursor.getString(mCursor
                    .getColumnIndex("orgtype"))) ? 0 : Integer
                    .parseInt(mCursor.getString(mCursor
                            .getColumnIndex("orgtype"))));
            map.setCreateBy(mCursor.getString(mCursor
                    .getColumnIndex("createby")));
            map.setDeepth(StrUtil.isNull(mCursor.getString(mCursor
                    .getColumnIndex("deepth"))) ? 0 : Integer
                    .parseInt(mCursor.getString(mCursor
                            .getColumnIndex("deepth"))));
            map.setAccountID(mCursor.getString(mCursor
                    .getColumnIndex("accountid")));
            // Stored time strings must use the yyyy-MM-dd HH:mm:ss.SSS pattern for these parses to
            // yield dates.
            map.setCreateTime(DateUtil.parse(mCursor.getString(mCursor
                    .getColumnIndex("createtime")),"yyyy-MM-dd HH:mm:ss.SSS"));
            map.setLastUpdateTime(DateUtil.parse(mCursor.getString(mCursor
                    .getColumnIndex("lastupdatetime")),"yyyy-MM-dd HH:mm:ss.SSS"));
            map.setVKey(mCursor.getString(mCursor
                    .getColumnIndex("vkey")));
            map.setMembers(mCursor.getString(mCursor
                    .getColumnIndex("members")));
            map.setCount(StrUtil.isNull(mCursor.getString(mCursor
                    .getColumnIndex("count"))) ? 0 : Integer
                    .parseInt(mCursor.getString(mCursor
                            .getColumnIndex("count"))));
            map.setTotal(StrUtil.isNull(mCursor.getString(mCursor
                    .getColumnIndex("total"))) ? 0 : Integer
                    .parseInt(mCursor.getString(mCursor
                            .getColumnIndex("total"))));
            map.setImageUrl(mCursor.getString(mCursor
                    .getColumnIndex("imageurl")));
        }
        else
        {
            // A miss returns null unless the refresh below succeeds and the retried lookup finds
            // the org.
            map = null;
            //check org

            try {
                // org_lastupdate holds the yyyy/MM/dd date of the last successful refresh. If it
                // is missing or differs from today's formatted date, a refresh runs. Exceptions
                // here are caught silently and leave map null.
                String lu = sp.getString("org_lastupdate",null);
                String today = DateUtil.format(new Date(),"yyyy/MM/dd");
                boolean ud = false;
                if (lu == null || !lu.equals(today))
                {
                    ud = true;
                }
                if (ud)
                {
                    // The date is stamped only after a successful refresh, so failed refreshes
                    // retry on the next miss. Once stamped, further misses that day return null
                    // without a network call. Because the stamp precedes the recursive lookup, the
                    // nested call cannot refresh again, so recursion is at most one level deep.
                    if (CommonOrgs.updateWholeOrg())
                    {
                        SharedPreferences.Editor e = sp.edit();
                        e.putString("org_lastupdate",today);
                        e.commit();
                        map = queryOrgByOrgId(orgId);
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
        // The cursor is closed on both paths, after any nested lookup has finished.
        if (mCursor != null)
            mCursor.close();
        return map;
    }


}
