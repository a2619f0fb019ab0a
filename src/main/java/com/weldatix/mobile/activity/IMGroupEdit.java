/*
 * Shows the members of one chat identified by the groupId extra and lets the user rename it, leave
 * it, invite people or remove people. onCreate reads the group from local storage. If the group is
 * not stored locally, onCreate fetches the group info and then its member list from the server
 * through IMSignalAHandler and stores both. Each result or error callback in that chain ends in
 * prepareListener, which re-reads the local group, wires the header and fills imgs before
 * buildTable draws it. Picker, rename, invite and removal results update imgs, the local store and
 * the changed flag, which is returned to the caller when the screen closes.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.datahandler.IMSignalAHandler;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMGroupVO;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.IMEntityUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * IM组成员编辑
 */

public class IMGroupEdit extends CommonBaseActivity {

    /**
     * Intent extra key for the group id to show; it is also passed on to the rename screen.
     */
    public static final String PARAM_GROUPID = "groupId";
    /**
     * Result extra key; it is set to true only after the server confirms the quit and the local
     * group has been deleted.
     */
    public static final String PARAM_EXSIT = "exsit";  /*是否退出群*/
    /**
     * Result extra key carrying the changed field when the screen closes through the back key, the
     * back button or a successful quit.
     */
    public static final String PARAM_CHANGED = "changed"; /*是否修改了群名字或群成员*/

    /***
     * 管理头像等数据相关
     * imgs 每项格式为 "id;id;姓名"
     */
    ArrayList<String> imgs; //people
    /**
     * Avatar cache keyed by the full imgs entry. The async image callbacks fill it, buildTable
     * reads it, and a successful removal drops the entry.
     */
    Map<String, Bitmap> bitmaps; //<people, bitmap>
    /**
     * Delete buttons keyed by imgs entry, holding only those made visible for the admin;
     * buildTable clears and refills it on each pass.
     */
    Map<String, Button> buttons; //<people, button>

    /**
     * Read from default preferences, with an empty string as the fallback; every local query and
     * server result is scoped by this pair.
     */
    private String account;
    /**
     * Compared with the group's admin id to set isAdmin, and with each member id so the user's own
     * delete button stays hidden.
     */
    private String passport;

    private String groupId;
    /**
     * Local group record; prepareListener re-reads it, and a rename only sets the name on this
     * object.
     */
    private IMGroupEntity groupEntity;
    private LinearLayout llytGroupName;
    private Button btnBack, btnExsit;
    private TextView tvTitle, tvGroupName;
    private TableLayout table;

    /**
     * Set in prepareListener; delete controls are shown only when it is true.
     */
    boolean isAdmin = false;

    /**
     * Once set to true it is never reset during this screen's life.
     */
    boolean changed = false; /*是否修改了群名字或群成员*/

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, otherwise the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.im_group_edit);
        this.ct = getApplicationContext();
        sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        account = sp.getString("account", "");
        passport = sp.getString("passport", "");
        // The same id is used for local lookups and for every server request this screen sends.
        groupId = getIntent().getStringExtra(PARAM_GROUPID);

        llytGroupName = (LinearLayout) findViewById(R.id.im_groupedit_name_llyt);
        btnBack = (Button) findViewById(R.id.im_groupedit_back_btn);
        btnExsit = (Button) findViewById(R.id.im_groupedit_exit_btn);
        tvTitle = (TextView) findViewById(R.id.im_groupedit_title_tv);
        tvGroupName = (TextView) findViewById(R.id.im_groupedit_name_tv);
        table = (TableLayout) findViewById(R.id.im_groupedit_people_table);

        // These are created before any network callback can reach prepareListener, which appends
        // to imgs.
        imgs = new ArrayList<String>();
        bitmaps = new HashMap<String, Bitmap>();
        buttons = new HashMap<String, Button>();

        // A local hit skips both server requests and goes straight to prepareListener.
        groupEntity = IMDataHandler.queryGroupById(account, passport, groupId);

        if (groupEntity == null) { /*本地没保存的群, 向服务器请求*/


            //<editor-fold desc="获取指定群信息">
            final HubInvokeCallback groupInfoCallback = new HubInvokeCallback() {
                @Override
                public void OnResult(boolean succeeded, String response) {
                    WrapResult result = IMEntityUtil.parseIMResult(response);

                    if (result.isResult()) {
                        Object obj = result.getReturnObject();
                        String json = JsonUtil.javaToJson(obj);
                        // Converts the untyped return object to IMGroupVO by serialising it to
                        // JSON and parsing it back.
                        final IMGroupVO vo = JsonUtil.jsonToJava(json, IMGroupVO.class);
                        IMGroupEntity groupEntity = new IMGroupEntity();
                        groupEntity.setAccountID(account);
                        groupEntity.setPassportID(passport);
                        groupEntity.setReferID(vo.getID());
                        groupEntity.setAdminID(vo.getPassportID());
                        // Both timestamps are parsed with a millisecond pattern such as
                        // "2000-01-01 12:00:00.000".
                        groupEntity.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
                        groupEntity.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
                        // Starts with no members; addGroupMember fills the list once the second
                        // request succeeds.
                        groupEntity.setMemberIds("");
                        groupEntity.setName(vo.getName());
                        groupEntity.setSubmit(true);
                        // Keeps only the first character of the server type; prepareListener then
                        // matches "0" for a two-person talk and "1" for a discussion group.
                        groupEntity.setType(vo.getType().substring(0, 1));
                        // Storing the group before the member request means prepareListener finds
                        // it even when the member fetch fails.
                        IMDataHandler.addGroup(groupEntity);

                        final HubInvokeCallback callback = new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                LogUtil.d(response);
                                WrapResult result = IMEntityUtil
                                        .parseIMResult(response);

                                if (result.isResult()) {
                                    String[] array = IMEntityUtil
                                            .getIMGroupMembers(JsonUtil.javaToJson(result.getReturnObject()));
                                    // Stores the fetched member ids under the server's group id.
                                    IMDataHandler.addGroupMember(account, passport, vo.getID(), array);
                                }

                                // Runs whether or not the member request succeeded, so the screen
                                // draws whatever is stored locally.
                                prepareListener();
                            }

                            @Override
                            public void OnError(Exception ex) {
                                LogUtil.e("IMLongPolling getGroupMember error: " + ex.getMessage());

                                prepareListener();
                            }
                        };

                        final ArrayList<Object> param = new ArrayList<Object>();
                        param.add(vo.getID());
                        // Chained inside the first callback so members are requested only after
                        // the group record exists locally.
                        IMSignalAHandler.getGroupMember(param, callback);
                    }
                    else {
                        // When the info request fails, prepareListener finds no local group and
                        // closes the screen with a toast.
                        prepareListener();
                    }
                }

                @Override
                public void OnError(Exception ex) {
                    LogUtil.e("IMLongPolling getGroupInfo error: " + ex.getMessage());

                    prepareListener();
                }
            };

            List<String> param = new ArrayList<String>();
            param.add(groupId);
            // Here the callback comes before the parameter list, while the other IMSignalAHandler
            // calls in this class take the parameter list first.
            IMSignalAHandler.getGroupInfo(groupInfoCallback, param);
        }
        else {
            prepareListener();
        }
    }

    /**
     * Shared end point of every loading path. It re-reads the group, closes the screen if the
     * group is absent, sets the header by type, turns member ids into "id;id;name" entries,
     * computes isAdmin and draws the table.
     */
    private void prepareListener(){

        groupEntity = IMDataHandler.queryGroupById(account, passport, groupId);

        if (groupEntity == null) {
            MyApplication.toastMiddle("加载讨论组信息失败！");
            Intent localIntent  = new Intent();
            // This result carries no PARAM_EXSIT or PARAM_CHANGED extras, unlike the other ways
            // this screen closes.
            setResult(RESULT_OK, localIntent);
            this.finish();
            return;
        }

        btnBack.setOnClickListener(onBtnClick(CASE_BACK));

        // Member ids are stored with a leading separator: ";a;b" loses its first ';' to give
        // "a;b", which splits into ["a","b"]. An empty id string gives [""], which the loop below
        // skips.
        String[] people = groupEntity.getMemberIds().replaceFirst(";", "").split(";");

        // Type "0" hides the name row and the exit button. A type other than "0" or "1" leaves the
        // name and exit listeners unset.
        if (groupEntity.getType().equals("0")) {
            tvTitle.setText("两人对话");
            llytGroupName.setVisibility(View.GONE);
            btnExsit.setVisibility(View.GONE);
        }else if (groupEntity.getType().equals("1")) {
            tvTitle.setText("讨论组(" + people.length + ")");
            tvGroupName.setText(StrUtil.isNull(groupEntity.getName()) ? "未命名" : groupEntity.getName());
            llytGroupName.setOnClickListener(onBtnClick(CASE_EDIT_NAME));
            btnExsit.setOnClickListener(onBtnClick(CASE_EXSIT));
        }


        if (people != null && people.length > 0) {
            for (String userId : people) {
                // Empty ids left by splitting are skipped, so they never reach imgs.
                if (!StrUtil.isNull(userId)) {
                    String cnName = CommonContacts.getPersonCnName(MyApplication.nowApplication, userId, account, passport);
                    // The id appears twice, so user "u1" named Zhang becomes "u1;u1;Zhang".
                    // buildTable reads parts[1] and parts[2], while the other methods take field 0
                    // as the id.
                    String img = String.format("%s;%s;%s", userId, userId, cnName);
                    imgs.add(img);
                }
            }
        }

        // Only the group's admin gets delete controls in buildTable.
        isAdmin = passport.equals(groupEntity.getAdminID());

        buildTable(table);

    }

    /**
     * Redraws the member grid from imgs, five slots per inflated row. With no members it shows a
     * single add button. Otherwise it uses imgs.size()/5+1 rows: for 7 members that is 2 rows,
     * with slots 0 to 6 as members, slot 7 as the add button and slots 8 and 9 hidden. For 5
     * members the second row holds only the add button.
     */
    private void buildTable(TableLayout table){

        // Clearing first lets the add, remove and invite paths call this again without duplicating
        // rows.
        table.removeAllViews();
        if (imgs.size() <= 0) {
            TableRow row = new TableRow(this);
            View v = LayoutInflater.from(ct).inflate(R.layout.im_pickpeople_item,
                    null);
            Resources r = ct.getResources();
            // Each row is at least the screen width minus the divider dimension.
            v.setMinimumWidth(MyApplication.getScreenWidth(this) - r.getDimensionPixelSize(R.dimen.im_people_select_divider));

            row.addView(v);
            table.addView(row);

            //没有成员时仅显示加号按钮
            ImageView image1 = (ImageView) v.findViewById(R.id.people_touxiang1);
            TextView name1 = (TextView) v.findViewById(R.id.people_name1);
            Button delete1 = (Button) v.findViewById(R.id.people_delete1);
            image1.setImageDrawable(ct.getResources().getDrawable(R.drawable.addbut));
            name1.setVisibility(View.INVISIBLE);
            delete1.setVisibility(View.INVISIBLE);
            // Opens the contact picker with request code 3.
            image1.setOnClickListener(onBtnPick(0));

            RelativeLayout rv = (RelativeLayout) v.findViewById(R.id.people_holder2);
            rv.setVisibility(View.INVISIBLE);
            RelativeLayout rv1 = (RelativeLayout) v.findViewById(R.id.people_holder3);
            rv1.setVisibility(View.INVISIBLE);
            RelativeLayout rv2 = (RelativeLayout) v.findViewById(R.id.people_holder4);
            rv2.setVisibility(View.INVISIBLE);
            RelativeLayout rv3 = (RelativeLayout) v.findViewById(R.id.people_holder5);
            rv3.setVisibility(View.INVISIBLE);
        }
        else {
            //有成员时显示成员头像、姓名和减号按钮（根据情况选择是否显示）
            int[] imageIds = new int[] { R.id.people_touxiang1,
                    R.id.people_touxiang2, R.id.people_touxiang3,
                    R.id.people_touxiang4, R.id.people_touxiang5 };
            int[] nameIds = new int[] { R.id.people_name1, R.id.people_name2,
                    R.id.people_name3, R.id.people_name4, R.id.people_name5 };
            int[] deleteIds = new int[] { R.id.people_delete1,
                    R.id.people_delete2, R.id.people_delete3,
                    R.id.people_delete4, R.id.people_delete5 };
            int[] holderIds = new int[] { R.id.people_holder1,
                    R.id.people_holder2, R.id.people_holder3,
                    R.id.people_holder4, R.id.people_holder5 };

            // Delete buttons are collected again below, so entries from the previous draw are
            // dropped.
            buttons.clear();
            for (int i = 0; i < imgs.size() / 5 + 1; i++) {
                TableRow row = new TableRow(this);
                View v = LayoutInflater.from(ct).inflate(
                        R.layout.im_pickpeople_item, null);
                Resources r = ct.getResources();
                v.setMinimumWidth(MyApplication.getScreenWidth(this) - r.getDimensionPixelSize(R.dimen.im_people_select_divider));

                row.addView(v);
                table.addView(row);
                for (int j = 0; j < 5; j++) {
                    if (i * 5 + j < imgs.size()) {
                        final String member = imgs.get(i*5+j);
                        String[] parts = member.split(";");
                        final ImageView image = (ImageView) v.findViewById(imageIds[j]);
                        TextView name = (TextView) v.findViewById(nameIds[j]);
                        final Button delete = (Button) v.findViewById(deleteIds[j]);

                        // A cached bitmap is used directly. Otherwise a placeholder is shown and
                        // the avatar is fetched by the id in parts[1], with a local file under the
                        // heads folder as the target path.
                        if (bitmaps.containsKey(member)) {
                            image.setImageBitmap(bitmaps.get(member));
                        }
                        else {
                            image.setImageBitmap(ImageManager.getResourceImage(ct, R.drawable.touxiang4));
                            ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + parts[1],
                                    MobileConstant.ROOT_External + "/heads/"+parts[1]+".jpg",
                                    new ImageManager.ImageCallback() {
                                @Override
                                public void imageLoaded(Bitmap bmp) {
                                    image.setImageBitmap(bmp);
                                    // Caching the bitmap lets later redraws after an add or remove
                                    // skip the network fetch.
                                    bitmaps.put(member, bmp);
                                }
                            });
                        }
                        if (bitmaps.get(member) != null) {
                            image.setImageBitmap(bitmaps.get(member));
                        }
                        name.setText(parts[2]);

                        // Removal is offered only when the user is the admin, the chat is a
                        // discussion group and the member is not the user; both the avatar and the
                        // delete button trigger it.
                        if (isAdmin && groupEntity.getType().equals("1")
                                && !passport.equals(parts[1])) {

                            delete.setVisibility(View.VISIBLE);
                            buttons.put(member, delete);

                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removePeople(member);
                                }
                            });
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    removePeople(member);
                                }
                            });
                        }
                        else {
                            // Resets the button, because the inflated layout may show it by
                            // default.
                            delete.setVisibility(View.INVISIBLE);
                        }
                    } else if (i * 5 + j == imgs.size()) {
                        ImageView image = (ImageView) v.findViewById(imageIds[j]);
                        TextView name = (TextView) v.findViewById(nameIds[j]);
                        Button delete = (Button) v.findViewById(deleteIds[j]);

                        image.setImageDrawable(ct.getResources().getDrawable(
                                R.drawable.addbut));
                        name.setVisibility(View.INVISIBLE);
                        delete.setVisibility(View.INVISIBLE);

                        image.setOnClickListener(onBtnPick(0));
                    } else if (i * 5 + j >= imgs.size() + 1) {
                        RelativeLayout rv = (RelativeLayout) v
                                .findViewById(holderIds[j]);
                        rv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start/end calls use the same page name and are paired with the session resume/pause
        // calls.
        MobclickAgent.onPageStart("讨论组编辑");
		MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("讨论组编辑");
		MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message paramAnonymousMessage) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back closes the screen, with the same result the back button
        // builds: exit false plus the changed flag.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Bundle b = new Bundle();
            b.putBoolean(PARAM_EXSIT, false);
            b.putBoolean(PARAM_CHANGED, changed);

            Intent i = new Intent();
            i.putExtras(b);

            setResult(RESULT_OK, i);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Action codes passed to onBtnClick.
     */
    private final int CASE_BACK = 0;
    private final int CASE_EDIT_NAME = 1;
    private final int CASE_EXSIT = 2; /*退出群*/
    private final int CASE_PICKPEOPLE = 3;

    //<editor-fold desc="Listener">
    private View.OnClickListener onBtnClick(final int action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (action) {
                    case CASE_BACK:
                        Bundle b = new Bundle();
                        b.putBoolean(PARAM_EXSIT, false);
                        b.putBoolean(PARAM_CHANGED, changed);

                        Intent i = new Intent();
                        i.putExtras(b);

                        setResult(RESULT_OK, i);
                        finish();
                        break;
                    case CASE_EDIT_NAME: {
                        Intent intent = new Intent(IMGroupEdit.this, IMGroupNameEdit.class);
                        intent.putExtra(IMGroupNameEdit.PARAM_GROUPID, groupId);
                        intent.putExtra(IMGroupNameEdit.PARAM_GROUPNAME, groupEntity.getName());
                        // Request code 1 is handled in onActivityResult, which shows the new name
                        // and sets changed.
                        startActivityForResult(intent, 1);
                        break;
                    }
                    case CASE_EXSIT:
                    {

                        // On success it deletes the local history contact and the group, then
                        // returns exit true. An error is only logged, and any exception thrown
                        // while handling the response is caught, so in both cases the screen stays
                        // open.
                        final HubInvokeCallback quitFromGroupCallback = new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {

                                try {
                                    WrapResult result = IMEntityUtil.parseIMResult(response);

                                    if (result.isResult()) {
                                        IMDataHandler.deleteHistoryContact(account, passport, groupId);
                                        IMDataHandler.deleteGroup(account, passport, groupId);

                                        Bundle b = new Bundle();
                                        b.putBoolean(PARAM_EXSIT, true);
                                        b.putBoolean(PARAM_CHANGED, changed);

                                        Intent i = new Intent();
                                        i.putExtras(b);

                                        setResult(RESULT_OK, i);
                                        finish();
                                    }
                                }
                                catch (Exception e){}
                            }

                            @Override
                            public void OnError(Exception ex) {
                                LogUtil.e("IMLongPolling quitFromGroup error: " + ex.getMessage());
                            }
                        };

                        /**SignalA 退出群*/
                        final ArrayList<Object> param = new ArrayList<Object>();
                        param.add(groupId);
                        IMSignalAHandler.quitFromGroup(param, quitFromGroupCallback);

                        break;
                    }
                }
            }
        };
    }
    //</editor-fold>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the rename screen and 3 from the contact picker.
        switch(requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    String name = data.getExtras().getString(IMGroupNameEdit.PARAM_GROUPNAME);
                    groupEntity.setName(name);
                    tvGroupName.setText(name);

                    changed = true;
                }
                break;
            }
            case 3: {
                if (resultCode == RESULT_OK) {
                    // Picks are compared with imgs as whole strings, so a pick counts as a
                    // duplicate only if it is formatted exactly like the stored "id;id;name"
                    // entry.
                    ArrayList<String> temp = data.getExtras().getStringArrayList("result");
                    if (temp != null && temp.size() > 0) {
                        ArrayList<String> added = new ArrayList<String>();
                        for (String s : temp) {
                            if (!imgs.contains(s)) {
                                added.add(s);
                            }
                        }
                        addPeople(added);

                        // Set as soon as the picker returns, before any server request has been
                        // confirmed.
                        changed = true;
                    }
                }
                break;
            }
        }
    }

    /**
     * Asks the server to drop one member, using field 0 of the entry as the id. On success it
     * deletes that member locally, removes the entry and its bitmap, redraws and sets changed. On
     * error it only logs and leaves the grid unchanged.
     */
    private void removePeople(final String member) {
        String[] s = member.split(";");
        final String[] memberIds = new String[] { s[0] };

        final HubInvokeCallback callback = new HubInvokeCallback() {
            @Override
            public void OnResult(boolean succeeded, String response) {
                LogUtil.d(response);
                WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
                if (wrapResult.isResult()) {
                    IMDataHandler.deleteGroupMember(account, passport, groupId, memberIds);

                    imgs.remove(member);
                    bitmaps.remove(member);
                    buildTable(table);

                    changed = true;
                }
            }

            @Override
            public void OnError(Exception ex) {
                LogUtil.e("IMLongPolling removeFromGroup error: " + ex.getMessage());
            }
        };

        final ArrayList<Object> param = new ArrayList<Object>();
        param.add(groupId);
        // Parameters are the group id followed by a JSON array holding the single member id.
        final JSONArray ja = new JSONArray();
        ja.put(memberIds[0]);
        param.add(ja);
        IMSignalAHandler.removeFromGroup(param, callback);
    }

    /**
     * Holds the picked entries between addPeople showing the dialog and confirmDialogHandler
     * sending the invite.
     */
    private ArrayList<String> addIds;

    /**
     * Does nothing for a null or empty list. A two-person talk becomes a new group request, and a
     * discussion group first asks whether invitees may see history.
     */
    private void addPeople(final ArrayList<String> ids) {
        if (ids != null && ids.size() > 0) {
            try {
                if (groupEntity.getType().equals("0")) { //两人对话
                    // Current member ids are appended to the picks. For picks "c;c;Li" and members
                    // ";a;b", ids becomes [c;c;Li, a, b] and the array sent is ["c","a","b"],
                    // since taking field 0 works on both plain ids and formatted entries.
                    String[] mids = groupEntity.getMemberIds().replaceFirst(";", "").split(";");
                    if (mids != null && mids.length > 0) {
                        for (String mid : mids) {
                            ids.add(mid);
                        }
                    }

                    final ArrayList<Object> params = new ArrayList<Object>();
                    params.add("1");
                    JSONArray ja = new JSONArray();
                    for (int i=0; i<ids.size(); i++) {
                        ja.put(ids.get(i).split(";")[0]);
                    }
                    params.add(ja);

                    final HubInvokeCallback callback = new HubInvokeCallback() {
                        @Override
                        public void OnResult(boolean succeeded, String response) {
                            LogUtil.d(response);
                            WrapResult result = IMEntityUtil.parseIMResult(response);
                            if (result.isResult()) {
                                String json = JsonUtil.javaToJson(result.getReturnObject());
                                final IMGroupVO vo =
                                        JsonUtil.jsonToJava(json, IMGroupVO.class);

                                // If the returned group is already stored, only the members are
                                // added; otherwise the group record is created first, the same way
                                // onCreate does.
                                IMGroupEntity exsitEntity = IMDataHandler.queryGroupById(account, passport, vo.getID());
                                if (exsitEntity == null) {
                                    IMGroupEntity groupEntity = new IMGroupEntity();
                                    groupEntity.setAccountID(account);
                                    groupEntity.setPassportID(passport);
                                    groupEntity.setReferID(vo.getID());
                                    groupEntity.setAdminID(vo.getPassportID());
                                    groupEntity.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
                                    groupEntity.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
                                    groupEntity.setMemberIds("");
                                    groupEntity.setName(vo.getName());
                                    groupEntity.setSubmit(true);
                                    groupEntity.setType(vo.getType().substring(0, 1));
                                    IMDataHandler.addGroup(groupEntity);

                                    String[] mids = new String[ids.size()];
                                    for (int i=0; i<ids.size(); i++) {
                                        mids[i] = ids.get(i).split(";")[0];
                                    }
                                    IMDataHandler.addGroupMember(account, passport, vo.getID(), mids);
                                }
                                else {
                                    String[] mids = new String[ids.size()];
                                    for (int i=0; i<ids.size(); i++) {
                                        mids[i] = ids.get(i).split(";")[0];
                                    }
                                    IMDataHandler.addGroupMember(account, passport, vo.getID(), mids);
                                }

                                String title;
                                if (!StrUtil.isNull(vo.getName())) {
                                    // The count is ids.size(), which includes the existing
                                    // members: 1 pick plus 2 members gives "(3)".
                                    title = vo.getName() + "(" + ids.size() + ")";
                                }
                                else {
                                    title = "群聊(" + ids.size() + ")";
                                }

                                Intent intent = new Intent(IMGroupEdit.this, ImDetailActivity.class);
                                intent.putExtra(ImDetailActivity.KEY_ID, vo.getID());
                                intent.putExtra(ImDetailActivity.KEY_TITLE, title);
                                // The detail screen gets the numeric type from the first
                                // character, and finish then closes this edit screen.
                                intent.putExtra(ImDetailActivity.KEY_TYPE, Integer.parseInt(vo.getType().substring(0, 1)));
                                startActivity(intent);

                                finish();
                            }
                        }

                        @Override
                        public void OnError(Exception ex) {
                            LogUtil.e("IMLongPolling createGroup error: " + ex.getMessage());
                        }
                    };
                    IMSignalAHandler.createGroup(params, callback);
                }
                else if (groupEntity.getType().equals("1")) { //讨论组
                    // The dialog is asynchronous, so the ids are kept in a field for the handler
                    // to read.
                    addIds = ids;
                    String[] tips = new String[]{null,
                            StrUtil.getResourceText(MyApplication.nowApplication, R.string.tip_im_allowViewHistory),
                            "hidden",
                            StrUtil.getResourceText(MyApplication.nowApplication, R.string.allow),
                            StrUtil.getResourceText(MyApplication.nowApplication, R.string.not_allow)};

                    ConfirmDialog dialog = new ConfirmDialog(IMGroupEdit.this, null, tips, confirmDialogHandler);
                    dialog.show();
                }
            }
            catch (Exception ex) {
                // Any exception raised while preparing either request ends here with a toast.
                MyApplication.toastMiddle("邀请参与人失败!");
            }
        }
    }

    /**
     * Receives the dialog's choice. OPER_CONFIRM grants history access, and any other message
     * still sends the invite, with allowHis false.
     */
    private Handler confirmDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean allowHis = false;
            switch (msg.what) {
                case ConfirmDialog.OPER_CONFIRM: // 允许查看历史消息
                    allowHis = true;
                    break;
            }

            HubInvokeCallback callback = new HubInvokeCallback() {
                @Override
                public void OnResult(boolean succeeded, String response) {
                    LogUtil.d(response);
                    WrapResult result = IMEntityUtil.parseIMResult(response);
                    if (result.isResult()) {
                        // On success the invitees' ids are stored locally, their entries are
                        // appended to imgs and the grid is redrawn. changed was already set in
                        // onActivityResult.
                        String[] array = new String[addIds.size()];
                        for (int i=0; i<addIds.size(); i++) {
                            array[i] = addIds.get(i).split(";")[0];
                        }
                        IMDataHandler.addGroupMember(account, passport, groupId, array);

                        imgs.addAll(addIds);
                        buildTable(table);
                    }

                }

                @Override
                public void OnError(Exception ex) {
                    LogUtil.e("IMLongPolling inviteToGroup error: " + ex.getMessage());
                }
            };
            // Parameters are ordered group id, history flag, then a JSON array of ids.
            ArrayList<Object> param = new ArrayList<Object>();
            param.add(groupId);
            param.add(allowHis);
            JSONArray ja = new JSONArray();
            for (int i=0; i<addIds.size(); i++) {
                ja.put(addIds.get(i).split(";")[0]);
            }
            param.add(ja);
            IMSignalAHandler.inviteToGroup(param, callback);

        }
    };

    //<editor-fold desc="New Listener">
    private View.OnClickListener onBtnPick(final int action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (action) {
                    case 0: { // 选择参与人
                        Intent intent = new Intent(IMGroupEdit.this, ContactListCheckable.class);
                        intent.putExtra(ContactListCheckable.PARAM_PICKTYPE, ContactListCheckable.PICKTYPE_IM_EDIT);
                        intent.putExtra(ContactListCheckable.PARAM_SINGLE, false);
                        ArrayList<String> checked = new ArrayList<String>();
                        for (String s : imgs) {
                            // Field 0 of each entry is the member id.
                            checked.add(s.split(";")[0]);
                        }
                        intent.putStringArrayListExtra(ContactListCheckable.PARAM_REMOVED, checked);
                        startActivityForResult(intent, 3);
                        break;
                    }
                    case 1: { // 显示所有删除按钮
                        for (String member : imgs) {
                            Button button = buttons.get(member);
                            button.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
    //</editor-fold>
}
