/*
 * Shows the signed-in user's chat groups in a pull-to-refresh list, sends a tap to the group's
 * conversation and a long press to its editor. onCreate reads the account and passport from
 * default preferences and wires the adapter and listeners. It then runs IMDataHandler.queryGroups
 * and posts MSG_WHAT_INIT, whose handler keeps only type "1" entries and, when history contacts
 * come back, orders them by that history. The adapter renders gList as a name with a member count
 * and a one-to-four avatar grid. Before either child screen opens, the tapped group's id goes into
 * mGroupId, which onActivityResult uses to remove, replace or re-fetch that one entry and redraw.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMHistoryEntity;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.imgcache.ImageManager.ImageCallback;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.MyListView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * gList is the one source for rows: the adapter, both click listeners and onActivityResult read
 * the field afresh each time, so assigning a new list and calling notifyDataSetChanged is enough
 * to redraw.
 */
public class IMGroupList extends CommonBaseActivity {

    /**
     * Message codes for handler: INIT builds gList from gResult, while REFRESH only ends the
     * pull-to-refresh indicator.
     */
    private static final int MSG_WHAT_INIT = 1;
    private static final int MSG_WHAT_REFRESH = 2;

    /**
     * Read once in onCreate from default shared preferences, with "" as the default, and passed to
     * every IMDataHandler and CommonContacts call; passport also serves as the current user's id
     * when member ids are compared to skip self.
     */
    private String account;
    private String passport;

    private MyListView lvContent;
    private BaseAdapter adapter;

    /**
     * Raw outcome of queryGroups. After any result from a child screen its entity is overwritten
     * with gList, so the emptiness checks in onActivityResult follow the current rows rather than
     * the first download.
     */
    private CommonResult<List<IMGroupEntity>> gResult;
    private List<IMGroupEntity> gList;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell a return
     * from the editor apart from a return from the conversation.
     */
    private static final int CASE_GROUP_EDIT = 1;
    private static final int CASE_GROUP_DETAIL = 2;
    /**
     * Written by both click listeners just before a child screen is launched, and read back in
     * onActivityResult, which looks the group up by this id rather than by anything in the
     * returned Intent.
     */
    private String mGroupId; // 当前操作的群组id


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView adds content, otherwise
        // the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.im_group_list);

        // Fills the inherited ct and sp fields; sp is read immediately below for the credentials.
        ct = getApplicationContext();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        account = sp.getString("account", "");
        passport = sp.getString("passport", "");

        lvContent = (MyListView) findViewById(R.id.im_grouplist_listview);
        lvContent.setDividerHeight(0);

        // Adapter over gList. getItem and getItemId return fixed placeholders, so the click
        // handlers index gList directly instead of asking the adapter.
        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                // A null gList, as before MSG_WHAT_INIT has succeeded, renders as an empty list
                // rather than failing.
                return gList == null ? 0 : gList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;

                // Rows are recycled. A new row builds its ViewHolder once and stores it under a
                // tag key that is an app resource id, as keyed tags require. A reused row gets its
                // name set to the loading text and only head1 made visible, so the previous
                // group's grid does not linger.
                if (convertView == null) {
                    convertView = lif.inflate(R.layout.im_group_item, parent, false);

                    holder = new ViewHolder();
                    holder.rlytHead1 = (RelativeLayout) convertView.findViewById(R.id.rlyt_im_group_item_head1);
                    holder.rlytHead2 = (RelativeLayout) convertView.findViewById(R.id.rlyt_im_group_item_head2);
                    holder.rlytHead3 = (RelativeLayout) convertView.findViewById(R.id.rlyt_im_group_item_head3);
                    holder.rlytHead4 = (RelativeLayout) convertView.findViewById(R.id.rlyt_im_group_item_head4);
                    holder.ivHead1_1 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head1_1);
                    holder.ivHead2_1 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head2_1);
                    holder.ivHead2_2 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head2_2);
                    holder.ivHead3_1 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head3_1);
                    holder.ivHead3_2 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head3_2);
                    holder.ivHead3_3 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head3_3);
                    holder.ivHead4_1 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head4_1);
                    holder.ivHead4_2 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head4_2);
                    holder.ivHead4_3 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head4_3);
                    holder.ivHead4_4 = (ImageView) convertView.findViewById(R.id.iv_im_group_item_head4_4);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_im_group_item_name);
                    holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_im_group_item_icon);

                    convertView.setTag(R.id.llyt_im_group_item_main, holder);
                } else {
                    holder = (ViewHolder) convertView.getTag(R.id.llyt_im_group_item_main);
                    holder.name.setText("加载中");
                    holder.rlytHead1.setVisibility(View.VISIBLE);
                    holder.rlytHead2.setVisibility(View.GONE);
                    holder.rlytHead3.setVisibility(View.GONE);
                    holder.rlytHead4.setVisibility(View.GONE);
                }

                IMGroupEntity entity = gList.get(position);
                // Recorded before any avatar request starts, so a callback issued for an earlier
                // binding of this row finds a different entity and skips its write.
                holder.boundEntity = entity;
                final IMGroupEntity rowEntity = entity;
                if (entity != null) {
                    // Member ids arrive as one string with a leading ';'. replaceFirst drops that
                    // first ';' and split yields the ids, e.g. ";u1;u2;u3" becomes [u1, u2, u3],
                    // and the count shown is 3. The first ';' is removed wherever it occurs, so a
                    // string without the leading one would merge its first two ids.
                    String[] mIds = entity.getMemberIds().replaceFirst(";", "").split(";");

                    // 群聊使用群名称
                    if (!StrUtil.isNull(entity.getName())
                            && !"临时讨论组".equals(entity.getName())) {
                        // A real group name is shown, limited via StrUtil.bSubstring with 26,
                        // followed by the member count in brackets. The fixed name 临时讨论组 is
                        // treated like no name, so such rows list members instead.
                        holder.name.setText(StrUtil.bSubstring(entity.getName(), 26) + "(" + mIds.length
                                + ")");
                    } else {
                        // Builds a label from up to three other members' display names: self
                        // (passport) is skipped and names are joined with 、. Example: ids [me, a,
                        // b, c, d] give "A、B、C、", which is trimmed to "A、B、C". Because there are
                        // five ids, "..." is appended, and the row reads "A、B、C...(5)".
                        int mc = 0;
                        String names = "";
                        if (mIds != null && mIds.length > 0) {
                            for (String id : mIds) {
                                if (!id.equals(passport)) {
                                    String p = CommonContacts.getPersonCnName(
                                            MyApplication.nowApplication, id, account, passport);
                                    names += p + "、";
                                    mc++;

                                    // Stops after three names; later members only add to the count
                                    // in brackets.
                                    if (mc >= 3)
                                        break;
                                }
                            }

                            if (names.length() > 0) {
                                // Drops the trailing 、 left by the loop. If every id was self, no
                                // name was added and the fixed group label is used instead.
                                names = names.substring(0, names.length() - 1);
                            } else {
                                names = "临时讨论组";
                            }
                            // The ellipsis depends on the total id count, not on names left out.
                            // With four ids that exclude self, the loop stops after three names
                            // and no "..." is added; with four ids that include self, all three
                            // others fit.
                            if (mIds.length > 4) {
                                names += "...";
                            }
                            holder.name.setText(StrUtil.bSubstring(names, 26) + "(" + mIds.length
                                    + ")");
                        } else {
                            holder.name.setText("读取中");
                        }
                    }

                    // The grid follows the member count. One or two ids use the two-slot layout,
                    // and with one id only its first slot is requested. Three ids use the
                    // three-slot layout, and four or more use the four-slot layout. head1 is
                    // hidden in every case.
                    if (mIds.length == 1) {
                        holder.rlytHead1.setVisibility(View.GONE);
                        holder.rlytHead2.setVisibility(View.VISIBLE);

                        // 第1个头像
                        final ViewHolder holder1 = holder;
                        // Each avatar is fetched from the server head path for the id and cached
                        // under heads/<id>.jpg on external storage; the callback writes into the
                        // holder captured for this row only while it still shows the same group.
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[0],
                                MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead2_1.setImageBitmap(bmp);
                                    }
                                });
                    } else if (mIds.length == 2) {
                        holder.rlytHead1.setVisibility(View.GONE);
                        holder.rlytHead2.setVisibility(View.VISIBLE);

                        // 第1个头像
                        final ViewHolder holder1 = holder;
                        // The URL and the cache path are both keyed only by member id, so a member
                        // who appears in several groups maps to one cached file.
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[0],
                                MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead2_1.setImageBitmap(bmp);
                                    }
                                });

                        // 第2个头像
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[1],
                                MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        // Second slot of the two-slot layout; both callbacks share
                                        // holder1 and the same identity check against rowEntity.
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead2_2.setImageBitmap(bmp);
                                    }
                                });
                    } else if (mIds.length == 3) {
                        holder.rlytHead1.setVisibility(View.GONE);
                        holder.rlytHead3.setVisibility(View.VISIBLE);

                        // 第1个头像
                        final ViewHolder holder1 = holder;
                        // Three-member rows use the head3 layout, with one request per slot in
                        // member order.
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[0],
                                MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead3_1.setImageBitmap(bmp);
                                    }
                                });

                        // 第2个头像
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[1],
                                MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead3_2.setImageBitmap(bmp);
                                    }
                                });

                        // 第3个头像
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[2],
                                MobileConstant.ROOT_External + "/heads/" + mIds[2] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead3_3.setImageBitmap(bmp);
                                    }
                                });
                    } else if (mIds.length >= 4) {
                        holder.rlytHead1.setVisibility(View.GONE);
                        holder.rlytHead4.setVisibility(View.VISIBLE);

                        // 第1个头像
                        final ViewHolder holder1 = holder;
                        // Only mIds[0] to mIds[3] are requested, so a larger group still shows
                        // four faces while its name line shows the full count.
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[0],
                                MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead4_1.setImageBitmap(bmp);
                                    }
                                });

                        // 第2个头像
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[1],
                                MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead4_2.setImageBitmap(bmp);
                                    }
                                });

                        // 第3个头像
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[2],
                                MobileConstant.ROOT_External + "/heads/" + mIds[2] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead4_3.setImageBitmap(bmp);
                                    }
                                });

                        // 第4个头像
                        ImageManager.asyncGetRemoteImage(MyApplication.getServerIP()
                                        + "/HTTPAPI/file/head/4/" + mIds[3],
                                MobileConstant.ROOT_External + "/heads/" + mIds[3] + ".jpg",
                                new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp) {
                                        if (holder1.boundEntity == rowEntity) holder1.ivHead4_4.setImageBitmap(bmp);
                                    }
                                });
                    }

                }

                return convertView;
            }

        };

        // Pull-to-refresh loads nothing: the background task returns at once, and onPostExecute on
        // the main thread posts MSG_WHAT_REFRESH, which only ends the indicator. The rows stay as
        // loaded in onCreate or as patched by onActivityResult.
        refreshLsn = new OnRefreshListener() {

            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
                        handler.sendMessage(message);
                    }

                }.execute();
            }
        };

        lvContent.setAdapter(adapter);
        lvContent.setonRefreshListener(refreshLsn);
        // Positions are shifted by one against gList: position 1 maps to index 0 and position 0
        // never selects a group. The range check keeps position - 1 inside gList.
        lvContent.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1 && position <= gList.size()) {
                    IMGroupEntity entity = gList.get(position - 1);
                    String[] mIds = entity.getMemberIds().replaceFirst(";", "").split(";");

                    String title = "";
                    // Title for the conversation screen. Type "1" uses the name, or the 群聊
                    // fallback, plus the member count. Any other type uses the display name of a
                    // member other than self, the last such member when there are several, or the
                    // fixed two-person label when the id branch is not taken.
                    if (entity.getType().equals("1")) { // 群组
                        if (mIds != null && mIds.length > 0) {
                            if (!StrUtil.isNull(entity.getName())) {
                                title = entity.getName() + "(" + mIds.length + ")";
                            } else {
                                title = "群聊(" + mIds.length + ")";
                            }
                        } else {
                            if (!StrUtil.isNull(entity.getName())) {
                                title = entity.getName() + "(读取中)";
                            } else {
                                title = "群聊(读取中)";
                            }
                        }
                    } else { // 两人对话
                        if (mIds != null && mIds.length > 0) {
                            for (String userId : mIds) {
                                if (!userId.equals(passport)) {
                                    String p = CommonContacts.getPersonCnName(
                                            MyApplication.nowApplication, userId, account, passport);
                                    title = p;
                                }
                            }
                        } else {
                            title = "两人对话";
                        }
                    }

                    // Stored before launching, so onActivityResult knows which row to refresh or
                    // drop.
                    mGroupId = entity.getReferID();

                    Intent intent = new Intent(IMGroupList.this, ImDetailActivity.class);
                    intent.putExtra(ImDetailActivity.KEY_ID, entity.getReferID());
                    intent.putExtra(ImDetailActivity.KEY_TITLE, title);
                    // The type passed on is the first character of the type string parsed as an
                    // int, so "1" gives 1; a first character that is not a digit makes parseInt
                    // throw.
                    intent.putExtra(ImDetailActivity.KEY_TYPE, Integer.parseInt(entity.getType().substring(0, 1)));
                    startActivityForResult(intent, CASE_GROUP_DETAIL);
                }
            }
        });

        // Uses the same one-position shift as the tap handler. Exceptions are logged, and the
        // press is always reported as consumed by returning true, so no ordinary click follows it.
        lvContent.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position >= 1 && position <= gList.size()) {
                        IMGroupEntity entity = gList.get(position - 1);
                        mGroupId = entity.getReferID();

                        Intent i = new Intent(IMGroupList.this, IMGroupEdit.class);
                        i.putExtra(IMGroupEdit.PARAM_GROUPID, entity.getReferID());

                        startActivityForResult(i, CASE_GROUP_EDIT);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }

                return true;
            }
        });

        // The group query runs synchronously on the main thread inside onCreate. Its result
        // reaches the list through a queued message, so the rows are built in handleMessage after
        // onCreate has returned.
        gResult = IMDataHandler.queryGroups(account, passport);
        Message message = handler.obtainMessage(MSG_WHAT_INIT, null);
        handler.sendMessage(message);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics tracking is paired: onPageStart and onResume here, onPageEnd and onPause in
        // onPause, under the same page name.
        MobclickAgent.onPageStart("群组列表"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("群组列表"); // onPageEnd 在 onPause 之前调用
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press, with key repeats ignored, sends the user to the home screen
        // through a MAIN/HOME intent instead of finishing, so this activity stays in its task.
        // Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 如果是返回键,直接返回到桌面
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * A Handler built with no arguments binds to the looper of the constructing thread; the
     * activity is created on the main thread, so handleMessage may touch views. The lint warning
     * about the handler holding the activity is suppressed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (lvContent != null) {
                switch (msg.what) {
                    case MSG_WHAT_INIT:
                        // If queryGroups failed, gList keeps its previous value, which is null on
                        // the first load, and the list stays empty.
                        if (gResult.isResult()) {
                            gList = new ArrayList<IMGroupEntity>();

                            List<IMGroupEntity> tempList = gResult.getEntity();

                            Map<String, IMGroupEntity> tempMap = new HashMap<String, IMGroupEntity>();

                            // Only type "1" entries become rows. tempMap indexes them by referID
                            // for the reorder below; when two entries share a referID, the later
                            // one wins in the map.
                            if (tempList != null && tempList.size() > 0) {
                                for (IMGroupEntity entity : tempList) {
                                    if (entity.getType().equals("1")) {
                                        // 群组
                                        gList.add(entity);
                                        tempMap.put(entity.getReferID(), entity);
                                    }
                                }

                            }

                            // With at least one group, recent history decides both order and
                            // membership. gList is rebuilt by walking the history and keeping
                            // entries whose referID is a known group. Example: groups A, B, C and
                            // history C, X, A give rows C, A, so B is dropped and X is ignored. A
                            // group listed twice in the history yields two rows. If the history
                            // query fails or returns nothing, the server order is kept.
                            if (gList != null && gList.size() > 0) {
                                CommonResult<List<IMHistoryEntity>> hisContactList = IMDataHandler.queryHistoryContacts(account,
                                        passport);
                                if (hisContactList.isResult() && hisContactList.getEntity() != null
                                        && hisContactList.getEntity().size() > 0) {
                                    List<IMHistoryEntity> hl = hisContactList.getEntity();
                                    gList.clear();
                                    for (IMHistoryEntity h : hl) {
                                        if (tempMap.get(h.getReferID()) != null) {
                                            gList.add(tempMap.get(h.getReferID()));
                                        }
                                    }
                                }
                                // Redraw and refresh completion happen only when at least one
                                // group was found. With no groups, neither the adapter nor the
                                // indicator is touched here.
                                adapter.notifyDataSetChanged();
                                lvContent.onRefreshComplete();
                            }

                        }
                        break;
                    case MSG_WHAT_REFRESH:
                        lvContent.onRefreshComplete();
                        break;
                }
            }
        }
    };

    private OnRefreshListener refreshLsn;

    /**
     * Caches one row's views: the four alternative head layouts for the one- to four-slot grids
     * and their image views, the name line, and boundEntity, the group the row currently shows.
     */
    private final class ViewHolder {

        public RelativeLayout rlytHead1;
        public RelativeLayout rlytHead2;
        public RelativeLayout rlytHead3;
        public RelativeLayout rlytHead4;

        public ImageView ivHead1_1;
        public ImageView ivHead2_1;
        public ImageView ivHead2_2;
        public ImageView ivHead3_1;
        public ImageView ivHead3_2;
        public ImageView ivHead3_3;
        public ImageView ivHead4_1;
        public ImageView ivHead4_2;
        public ImageView ivHead4_3;
        public ImageView ivHead4_4;

        public TextView name;

        public ImageView ivIcon;

        public IMGroupEntity boundEntity;

    }

    /**
     * Builds a click listener keyed by index. Index 0 opens IMCreateDialog without waiting for a
     * result; any other index does nothing.
     */
    private OnClickListener onBtnClick(final int i) {
        return new OnClickListener() {

            @Override
            public void onClick(View paramView) {
                switch (i) {
                    case 0:
                        Intent localIntent = new Intent(IMGroupList.this, IMCreateDialog.class);
                        startActivity(localIntent);
                        break;
                }
            }

        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cases act on mGroupId, which the click listeners set, and change gList only when
        // gResult holds a non-empty list. Each update stores gList back into gResult, so once the
        // rows have been emptied, later returns skip their updates.
        switch (requestCode) {
            // 从群组编辑返回
            case CASE_GROUP_EDIT:
                if (resultCode == RESULT_OK) {
                    // When the editor returns PARAM_EXSIT as true, the row for mGroupId is
                    // filtered out. Otherwise PARAM_CHANGED decides whether the group is fetched
                    // again.
                    Boolean exsit = data.getExtras().getBoolean(IMGroupEdit.PARAM_EXSIT);
                    if (exsit) {
                        if (gResult != null && gResult.isResult() && gResult.getEntity() != null
                                && gResult.getEntity().size() > 0) {

                            // 从当前列表中移除该群组
                            if (gList != null && gList.size() > 0) {
                                // A new list is built instead of removing in place, so the loop
                                // never changes the list it walks. Every entry whose referID
                                // equals mGroupId is dropped.
                                List<IMGroupEntity> tempList = new ArrayList<IMGroupEntity>();
                                for (IMGroupEntity h : gList) {
                                    if (!h.getReferID().equals(mGroupId)) {
                                        tempList.add(h);
                                    }
                                }
                                gList = tempList;
                            }
                            // Marks gResult as successful and points it at the filtered list, so
                            // the guards on later returns see the current rows.
                            gResult.setResult(true);
                            gResult.setEntity(gList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Boolean changed = data.getExtras().getBoolean(IMGroupEdit.PARAM_CHANGED);
                        if (changed) {
                            if (gResult != null && gResult.isResult() && gResult.getEntity() != null
                                    && gResult.getEntity().size() > 0) {
                                // Fetches the group again by id and swaps it in at the same
                                // position, so row order is kept; if the fetch returns null,
                                // nothing changes.
                                IMGroupEntity entity = IMDataHandler.queryGroupById(account,
                                        passport, mGroupId);
                                if (entity != null) {
                                    if (gList != null && gList.size() > 0) {
                                        List<IMGroupEntity> tempList = new ArrayList<IMGroupEntity>();
                                        for (IMGroupEntity h : gList) {
                                            if (h.getReferID().equals(entity.getReferID())) {
                                                tempList.add(entity);
                                            } else {
                                                tempList.add(h);
                                            }
                                        }
                                        gList = tempList;
                                    } else {
                                        gList.add(entity);
                                    }
                                    gResult.setResult(true);
                                    gResult.setEntity(gList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                break;

            // Runs for any result code, including a plain back-out, so each return from the
            // conversation fetches the group again. A found group replaces its row, or becomes the
            // only row when the list is empty, but is not added to a non-empty list that lacks it.
            // A group that is no longer found is removed.
            case CASE_GROUP_DETAIL:
                if (gResult != null && gResult.isResult() && gResult.getEntity() != null
                        && gResult.getEntity().size() > 0) {
                    IMGroupEntity entity = IMDataHandler.queryGroupById(account, passport, mGroupId);
                    if (entity != null) {
                        if (gList != null && gList.size() > 0) {
                            List<IMGroupEntity> tempList = new ArrayList<IMGroupEntity>();
                            for (IMGroupEntity h : gList) {
                                if (h.getReferID().equals(entity.getReferID())) {
                                    tempList.add(entity);
                                } else {
                                    tempList.add(h);
                                }
                            }
                            gList = tempList;
                        } else {
                            gList = new ArrayList<IMGroupEntity>();
                            gList.add(entity);
                        }
                        gResult.setResult(true);
                        gResult.setEntity(gList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 如果不存在，则从当前列表中移除
                        if (gList != null && gList.size() > 0) {
                            List<IMGroupEntity> tempList = new ArrayList<IMGroupEntity>();
                            for (IMGroupEntity h : gList) {
                                if (!h.getReferID().equals(mGroupId)) {
                                    tempList.add(h);
                                }
                            }
                            gList = tempList;
                        }
                        gResult.setResult(true);
                        gResult.setEntity(gList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            default:

        }

    }

}
