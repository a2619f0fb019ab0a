/*
 * Shows the phone's contacts split into people who have already joined and people who have not,
 * lets the user search and tick contacts, and sends an invitation from a background thread.
 * onCreate builds the views, then starts LoadContactsTask on a new thread; in invite mode it also
 * starts LoadStatusTask. processContacts merges phoneContacts with uniqueContacts into
 * joinedContacts, notJoinedContacts, allContacts and displayContacts, then binds displayContacts
 * to the adapter. getView renders every row, including two header rows that exist only in invite
 * mode. refreshInviteList redraws the strip of selected contacts from selectedContacts, and the
 * helper listeners and tasks share these fields with the activity.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.base.ItemViewProvider;
import com.weldatix.mobile.common.base.ListAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.InvitationPersonEntity;
import com.weldatix.mobile.entity.InviteResultEntity;
import com.weldatix.mobile.entity.PersonSimpleInfo;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.tool.SpellUtil;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the item view provider for its own ListAdapter, so getView below renders every
 * row of displayContacts.
 */
public class InvitationByContactsActivity extends BaseActivity implements ItemViewProvider<InvitationPersonEntity>
{
    private RelativeLayout returnButton;
    private LinearLayout inviteContainer;
    EditText searchEdit;
    RelativeLayout confirmButton;
    private MyListView contactsList;
    /**
     * Created lazily by refreshAdapter on its first call, then reused.
     */
    ListAdapter<InvitationPersonEntity> contactsAdapter;
    private LayoutInflater inflater;
    List<PersonSimpleInfo> phoneContacts;                    // 从手机获取到的联系人
    /**
     * processContacts rebuilds this keyed by raw phone string, so each number appears once; a
     * later name for the same number replaces an earlier one.
     */
    List<PersonSimpleInfo> uniqueContacts;                   // 联系人去除重复numbers
    private List<InvitationPersonEntity> joinedContacts;           // 已经加入的联系人
    private List<InvitationPersonEntity> notJoinedContacts;        // 还未加入的联系人
    /**
     * This is the adapter's data set. In invite mode it also holds two header entities whose ids
     * are joinedTag and notJoinedTag.
     */
    private List<InvitationPersonEntity> displayContacts;          //展示的联系人数据集合
    List<InvitationPersonEntity> viewContacts;              //界面显示的联系人
    /**
     * Holds only real contacts, never header rows; filterContacts searches this list.
     */
    private List<InvitationPersonEntity> allContacts;              //显示的所有联系人
    List<InvitationPersonEntity> pendingContacts;
    /**
     * Membership here decides the checkbox state in getView and which chips refreshInviteList
     * shows.
     */
    List<InvitationPersonEntity> selectedContacts;          //选择邀请的联系人
    ScrollViewCustom inviteScroll;
    boolean isInitialized = false;
    boolean isLoading = false;
    CommonResult<List<CommonResult<InviteResultEntity>>> inviteResult;
    /**
     * Also the default for fromType when the intent carries no "type_from" extra.
     */
    final private int typeInvite = 1;
    final private int typeRecommend = 3;
    @SuppressWarnings("unused")
    final private int typeManual = 2;
    /**
     * Serves both as the id of the joined header row and as the type value of joined contact rows;
     * notJoinedTag plays the same two roles for the other group.
     */
    final private String joinedTag = "already_join";
    int fromType = 1;
    final private String notJoinedTag = "no_join";
    /**
     * The only entity that submitInvite sends.
     */
    InvitationPersonEntity currentEntity = null;
    /**
     * 处理联系人的Handler
     */
    Handler handler = new ContactsHandler(this);

    /**
     * 过滤调联系人的输入监听
     */
    private TextWatcher searchWatcher = new SearchTextWatcher2(this);

    /**
     * Description:处理自动滚动的Runnable
     */
    private Runnable scrollTask = new ScrollRunnable2(this);

    /**
     * Description:生成联系人列表的每一项
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup, InvitationPersonEntity entity)
    {
        // The holder is stored on the row under the key R.id.ll_main_item, so a recycled row skips
        // the findViewById lookups.
        final ItemViewHolder2 holder;
        if (convertView == null)
        {
            holder = new ItemViewHolder2(this);
            convertView = inflater.inflate(R.layout.invitation_item, null);
            holder.joinNameView = (TextView) convertView.findViewById(R.id.tv_join_name);
            holder.noJoinNameView = (TextView) convertView.findViewById(R.id.tv_nojoin_name);
            holder.joinNumberView = (TextView) convertView.findViewById(R.id.tv_join_number);
            holder.noJoinNumberView = (TextView) convertView.findViewById(R.id.tv_nojoin_number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_cheked);
            holder.alreadyJoinItem = (LinearLayout) convertView.findViewById(R.id.ll_already_joinitem);
            holder.noJoinItem = (LinearLayout) convertView.findViewById(R.id.ll_nojoin_item);
            holder.alreadyJoinBar = (LinearLayout) convertView.findViewById(R.id.ll_already_join_bar);
            holder.noJoinBar = (LinearLayout) convertView.findViewById(R.id.ll_nojoin_bar);
            holder.noJoinLinear = convertView.findViewById(R.id.v_nojoin_linear);
            holder.joinLinear = convertView.findViewById(R.id.v_join_linear);
            holder.inviteContent = (RelativeLayout) convertView.findViewById(R.id.rl_invite_content);
            convertView.setTag(R.id.ll_main_item, holder);
        }
        else
        {
            holder = (ItemViewHolder2) convertView.getTag(R.id.ll_main_item);
        }
        // Header entities are created with only an id and no type, so the id checks must come
        // before any getType call.
        if (entity.getId().equals(joinedTag))
        {
            // The bar is shown only when its group has contacts, so an empty group renders as a
            // row with nothing visible.
            if (joinedContacts.size() > 0)
            {
                holder.alreadyJoinBar.setVisibility(View.VISIBLE);
            }else{
                holder.alreadyJoinBar.setVisibility(View.GONE);
            }
            holder.alreadyJoinItem.setVisibility(View.GONE);
            holder.noJoinItem.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.noJoinBar.setVisibility(View.GONE);
        }
        else if (entity.getId().equals(notJoinedTag))
        {
            if (notJoinedContacts.size() > 0)
            {
                holder.noJoinBar.setVisibility(View.VISIBLE);
            }else{
                holder.noJoinBar.setVisibility(View.GONE);
            }
            holder.alreadyJoinItem.setVisibility(View.GONE);
            holder.noJoinItem.setVisibility(View.GONE);
            holder.alreadyJoinBar.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        }
        else
        {
            if (entity.getType().equals(joinedTag))
            {
                holder.alreadyJoinItem.setVisibility(View.VISIBLE);
                holder.noJoinItem.setVisibility(View.GONE);
                holder.alreadyJoinBar.setVisibility(View.GONE);
                holder.noJoinBar.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                // In invite mode the joined header sits at position 0, so position 1 is the first
                // joined contact and gets no divider line above it.
                if (position == 1)
                {
                    holder.joinLinear.setVisibility(View.GONE);
                }else{
                    holder.joinLinear.setVisibility(View.VISIBLE);
                }
                holder.joinNameView.setText(entity.getName());
                holder.joinNumberView.setText(entity.getNumber());
            }
            else if (entity.getType().equals(notJoinedTag))
            {
                holder.alreadyJoinItem.setVisibility(View.GONE);
                holder.noJoinItem.setVisibility(View.VISIBLE);
                holder.alreadyJoinBar.setVisibility(View.GONE);
                holder.noJoinBar.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                // The not-joined number is shown with spaces removed, while joined rows show the
                // number as stored.
                holder.noJoinNumberView.setText(entity.getNumber().replace(" ", ""));
                holder.noJoinNameView.setText(entity.getName());
                if (fromType == typeInvite)
                {
                    // In invite mode the divider is hidden when the previous row is the not-joined
                    // header, so the first contact under that header has no line.
                    if (displayContacts.get(position - 1).getId().equals(notJoinedTag))
                    {
                        holder.noJoinLinear.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.noJoinLinear.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Without headers the first row is at position 0, and only that row drops its
                    // divider.
                    if (position == 0)
                    {
                        holder.noJoinLinear.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.noJoinLinear.setVisibility(View.VISIBLE);
                    }
                }
                // Set on every bind because a recycled row still carries the checked state of the
                // contact it showed before.
                if (selectedContacts.contains(entity))
                {
                    holder.checkBox.setChecked(true);
                }
                else
                {
                    holder.checkBox.setChecked(false);
                }
                // Listeners are replaced on each bind so that a click acts on this row's entity,
                // not on the one the recycled view held earlier.
                holder.checkBox.setOnClickListener(new CheckClickListener(this, holder, entity));
                holder.inviteContent.setOnClickListener(new ItemClickListener4(this, holder, entity));
            }
        }
        return convertView;
    }

    public void initViews()
    {
        // The inflater must exist before refreshInviteList and getView run, both of which inflate
        // layouts.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        returnButton = (RelativeLayout) findViewById(R.id.rl_return);
        inviteContainer = (LinearLayout) findViewById(R.id.llyt_invite_content);
        searchEdit = (EditText) findViewById(R.id.et_contactall_search);
        confirmButton = (RelativeLayout) findViewById(R.id.rlyt_contactchecked_confirm);
        inviteScroll = (ScrollViewCustom) findViewById(R.id.svc_invite_list);
        // Every list is created before refreshInviteList at the end of this method, which reads
        // displayContacts, selectedContacts and viewContacts.
        pendingContacts = new ArrayList<InvitationPersonEntity>();
        confirmButton.setOnClickListener(new ConfirmClickListener5(this));
        returnButton.setOnClickListener(new ReturnClickListener8(this));
        displayContacts = new ArrayList<InvitationPersonEntity>();
        contactsList = (MyListView) findViewById(R.id.lv_contacts_list);
        joinedContacts = new ArrayList<InvitationPersonEntity>();
        notJoinedContacts = new ArrayList<InvitationPersonEntity>();
        selectedContacts = new ArrayList<InvitationPersonEntity>();
        allContacts = new ArrayList<InvitationPersonEntity>();
        viewContacts = new ArrayList<InvitationPersonEntity>();
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
        // At this point displayContacts is empty, so the strip shows only the placeholder item.
        refreshInviteList();
    }

    /**
     * Description:过滤搜索框输入的内容
     *
     * @param condition 条件
     */
    public void filterContacts(String condition)
    {
        try
        {
            // Cleared first, so if an exception is thrown midway, displayContacts keeps only the
            // matches found so far. This method does not refresh the adapter.
            displayContacts.clear();
            if (condition == null || condition.trim().equals(""))
            {
                // A blank condition restores every real contact, but no header rows, because
                // allContacts never holds them.
                if (allContacts != null && allContacts.size() > 0)
                {
                    displayContacts.addAll(allContacts);
                }
            }
            else
            {
                // The name test uses the raw condition and is case-sensitive. The spelling and
                // number tests use this upper-cased copy.
                String uCondition = condition.toUpperCase(Locale.US);
                for (int i = 0; i < allContacts.size(); i++)
                {
                    boolean lbAddFlag = false;
                    InvitationPersonEntity rpsModel = allContacts.get(i);
                    String str = rpsModel.getName();
                    // Tests run in order, and the first hit skips the rest: name, spelling index
                    // 2, spelling index 0, then number.
                    if (null != str && str.toString().contains(condition))
                    {
                        lbAddFlag = true;
                    }
                    if (!lbAddFlag)
                    {
                        str = rpsModel.getAllNameSpell()[2];
                        if (null != str && str.toString().contains(uCondition))
                        {
                            lbAddFlag = true;
                        }
                    }
                    if (!lbAddFlag)
                    {
                        str = rpsModel.getAllNameSpell()[0];
                        if (null != str && str.toString().contains(uCondition))
                        {
                            lbAddFlag = true;
                        }
                    }
                    if (lbAddFlag == false)
                    {
                        // Spaces are stripped before matching. For example, condition "138"
                        // matches a stored "138 0000 0000" because it becomes "13800000000".
                        str = rpsModel.getNumber().replace(" ", "");
                        if (null != str && str.toString().contains(uCondition))
                        {
                            lbAddFlag = true;
                        }
                    }
                    if (lbAddFlag)
                    {
                        displayContacts.add(rpsModel);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Description:刷新当前选择列表的状态
     */
    public void refreshInviteList()
    {
        // The strip is rebuilt from scratch on each call, so old chips never linger.
        inviteContainer.removeAllViews();
        viewContacts.clear();
        // Only selected contacts that are still in displayContacts appear, in display order, so a
        // selected contact hidden by a filter has no chip.
        if (displayContacts != null && displayContacts.size() > 0)
        {
            for (int i = 0; i < displayContacts.size(); i++)
            {
                if (selectedContacts.contains(displayContacts.get(i)))
                {
                    viewContacts.add(displayContacts.get(i));
                }
            }
        }
        // A sentinel entity whose name "type_kuangekuang" marks the trailing box item drawn after
        // the chips.
        InvitationPersonEntity entity1 = new InvitationPersonEntity();
        entity1.setNumber("type_kuangekuang");
        entity1.setName("type_kuangekuang");
        viewContacts.add(entity1);
        for (int i = 0; i < viewContacts.size(); i++)
        {
            View v1 = inflater.inflate(R.layout.invite_people_item, null);
            TextView tv = (TextView) v1.findViewById(R.id.tv_name);
            View v2 = v1.findViewById(R.id.v_splitliner);
            ImageView iv = (ImageView) v1.findViewById(R.id.iv_kuang);
            InvitationPersonEntity entity = viewContacts.get(i);
            // The first item gets no splitter line on its left.
            if (i == 0)
            {
                v2.setVisibility(View.GONE);
            }
            else
            {
                v2.setVisibility(View.VISIBLE);
            }
            // The placeholder shows the image instead of text and gets no click listener.
            if (entity.getName().equals("type_kuangekuang"))
            {
                tv.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
            }
            else
            {
                tv.setVisibility(View.VISIBLE);
                tv.setText(entity.getName());
                v1.setOnClickListener(new InviteItemClickListener(this, entity));
                iv.setVisibility(View.GONE);
            }
            inviteContainer.addView(v1);
        }
        // Posting to the handler runs scrollTask after this method returns, once the newly added
        // chips are in the container.
        handler.postDelayed(scrollTask, 1);
    }

    /**
     * Description:验证邀请的电话是否是合法的电话号码
     *
     * @param phone 电话号码
     */
    public boolean isValidPhone(String phone)
    {
        boolean isValid = false;
        try
        {
            // Accepts an 11-digit mobile number with one of the listed prefixes, such as
            // "13812345678", or a landline written with a dash, such as "010-12345678". Spaces
            // must be removed by the caller.
            String expression = "^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9])|(177))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
            CharSequence inputStr = phone;
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(inputStr);
            if (matcher.matches())
            {
                isValid = true;
            }
        }
        catch (Exception e)
        {

        }
        // Any exception leaves isValid false; for example, a null phone makes pattern.matcher
        // throw.
        return isValid;
    }

    /**
     * Description:给联系人列表添加适配器
     */
    public void refreshAdapter()
    {
        // The first call creates the adapter and attaches it to the list. Later calls only swap
        // the data and notify.
        if (contactsAdapter == null)
        {
            contactsAdapter = new ListAdapter<InvitationPersonEntity>(context, this);
            contactsAdapter.setData(displayContacts);
            contactsList.setAdapter(contactsAdapter);
        }
        else
        {
            contactsAdapter.setData(displayContacts);
            contactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Description:提交邀请的信息
     */
    public void submitInvite()
    {
        // An empty selection shows a toast and sends nothing.
        if (selectedContacts.size() <= 0)
        {
            MyApplication.getInstance().showToast("请至少选择一个联系人！");
        }
        else
        {
            // Only currentEntity is sent. The size of selectedContacts only gates whether a send
            // happens.
            List<InvitationPersonEntity> personlist = new LinkedList<InvitationPersonEntity>();
            if (currentEntity != null && currentEntity.getNumber() != null)
            {
                // Spaces are stripped from the number before sending, so "138 0000 0000" goes out
                // as "13800000000".
                currentEntity.setNumber(currentEntity.getNumber().trim().replace(" ", ""));
            }
            personlist.add(currentEntity);
            // The invitation request runs on a new thread, off the UI thread.
            new Thread(new InviteTask(this, personlist)).start();
        }
    }

    /**
     * Description:加载联系人
     */
    public void loadContacts()
    {
        // Dialog id 0 stays up until processContacts removes it at the end of its normal path.
        showLoadingDialog(0, true);
        new Thread(new LoadContactsTask(this)).start();
    }

    /**
     * Description:获取已经邀请的人员信息等
     */
    public void loadInviteStatus()
    {
        // Called from onCreate only in invite mode.
        new Thread(new LoadStatusTask(this)).start();
    }

    /**
     * Description:处理联系人信息等
     */
    public void processContacts()
    {
        try
        {
            // The three group lists are cleared so that a rerun does not duplicate rows.
            // allContacts is only appended to further down.
            joinedContacts.clear();
            notJoinedContacts.clear();
            displayContacts.clear();

            // Null inputs are treated as empty lists, so the method still produces the header rows
            // in invite mode.
            if (uniqueContacts == null)
            {
                uniqueContacts = new ArrayList<PersonSimpleInfo>();
            }
            if (phoneContacts == null)
            {
                phoneContacts = new ArrayList<PersonSimpleInfo>();
            }
            // Dedup step. For example, [("111","A"), ("111","B")] becomes the single entry
            // ("111","B"). HashMap order is unspecified, so uniqueContacts loses its original
            // order.
            Map<String, String> t = new HashMap<String, String>();
            for (int i = 0; i < uniqueContacts.size(); i++)
            {
                t.put(uniqueContacts.get(i).getmPhone(), uniqueContacts.get(i).getCnName());
            }
            uniqueContacts.clear();
            for (String n : t.keySet())
            {
                PersonSimpleInfo s1 = new PersonSimpleInfo();
                s1.setmPhone(n);
                s1.setCnName(t.get(n));
                uniqueContacts.add(s1);
            }
            List<PersonSimpleInfo> validContacts = new ArrayList<PersonSimpleInfo>();
            // A phone contact is kept only if its number is non-blank and passes isValidPhone once
            // spaces are removed.
            for (int i = 0; i < phoneContacts.size(); i++)
            {
                if (phoneContacts.get(i).getmPhone() != null && phoneContacts.get(i).getmPhone().trim().length() > 0
                        && isValidPhone(phoneContacts.get(i).getmPhone().replace(" ", "").trim()))
                {
                    validContacts.add(phoneContacts.get(i));
                }
            }
            for (int i = 0; i < validContacts.size(); i++)
            {
                if (validContacts.get(i).getmPhone() != null && validContacts.get(i).getmPhone().trim().length() > 0)
                {
                    // Every unique number that equals this contact's number creates a joined
                    // entity with id joinedTag + j. Two phone contacts with the same number give
                    // two joined rows.
                    for (int j = 0; j < uniqueContacts.size(); j++)
                    {
                        // The numbers are compared with spaces removed, so the same number written
                        // with different spacing still counts as joined.
                        if (uniqueContacts.get(j).getmPhone() != null
                                && validContacts.get(i).getmPhone().replace(" ", "").equals(uniqueContacts.get(j).getmPhone().replace(" ", "")))
                        {
                            InvitationPersonEntity entity = new InvitationPersonEntity();
                            entity.setId(joinedTag + j);
                            entity.setName(validContacts.get(i).getCnName());
                            entity.setNumber(validContacts.get(i).getmPhone());
                            entity.setType(joinedTag);
                            entity.setAllNameSpell(SpellUtil.getAllSpell(validContacts.get(i).getCnName()));
                            joinedContacts.add(entity);
                        }
                    }
                }
            }
            SpellUtil.clear();
            List<String> validPhones = new ArrayList<String>();
            for (int i = 0; i < validContacts.size(); i++)
            {
                validPhones.add(validContacts.get(i).getmPhone());
            }
            // Joined numbers are taken out of validContacts, so whatever remains are the
            // not-joined contacts.
            for (int i = 0; i < joinedContacts.size(); i++)
            {
                if (validPhones.contains(joinedContacts.get(i).getNumber()))
                {
                    // validPhones mirrors validContacts entry for entry, so indexOf in validPhones
                    // gives the index to remove from validContacts. Both lists drop the same element
                    // to stay aligned. Example: validContacts = [A 111, B 222] and 222 is joined, so
                    // index 1 leaves both, giving validContacts = [A 111].
                    validContacts.remove(validPhones.indexOf(joinedContacts.get(i).getNumber()));
                    validPhones.remove(joinedContacts.get(i).getNumber());
                }
            }
            // In invite mode each group gets a header entity ahead of it, matching the position
            // checks in getView.
            if (fromType == typeInvite)
            {
                InvitationPersonEntity entity1 = new InvitationPersonEntity();
                entity1.setId(joinedTag);
                displayContacts.add(entity1);
            }
            for (int i = 0; i < joinedContacts.size(); i++)
            {
                displayContacts.add(joinedContacts.get(i));
                // Only real contacts go into allContacts, so search results never contain headers.
                allContacts.add(joinedContacts.get(i));
            }
            if (fromType == typeInvite)
            {
                InvitationPersonEntity entity1 = new InvitationPersonEntity();
                entity1.setId(notJoinedTag);
                displayContacts.add(entity1);
            }
            for (int i = 0; i < validContacts.size(); i++)
            {
                InvitationPersonEntity entity = new InvitationPersonEntity();
                // The id index i counts within the remaining not-joined contacts.
                entity.setId("NO_JOIN" + i);
                entity.setName(validContacts.get(i).getCnName());
                entity.setNumber(validContacts.get(i).getmPhone());
                entity.setType(notJoinedTag);
                entity.setAllNameSpell(SpellUtil.getAllSpell(validContacts.get(i).getCnName()));
                displayContacts.add(entity);
                notJoinedContacts.add(entity);
                allContacts.add(entity);
            }
            // The dialog is removed before the adapter is refreshed. On the exception path it is
            // not removed here.
            removeDialog(0);
            refreshAdapter();
        }
        catch (Exception e)
        {
            Logger.error("InvitationByContactsActivity", e);
        }
    }

    /**
     * Description:刷新当前联系人列表状态
     */
    public void refreshDisplayList()
    {
        // Regroups whatever displayContacts currently holds into joined then not-joined, keeping
        // order inside each group. After a filter it puts the headers back around the matches.
        joinedContacts.clear();
        notJoinedContacts.clear();
        // A copy is needed because displayContacts is cleared and refilled from it.
        List<InvitationPersonEntity> temp = new ArrayList<InvitationPersonEntity>();
        temp.addAll(displayContacts);
        displayContacts.clear();
        if (fromType == typeInvite)
        {
            InvitationPersonEntity entity1 = new InvitationPersonEntity();
            entity1.setId(joinedTag);
            displayContacts.add(entity1);
        }
        for (int i = 0; i < temp.size(); i++)
        {
            // Old header entities are skipped so that only the freshly added headers remain.
            if (temp.get(i).getType().equals(joinedTag) && !temp.get(i).getId().equals(joinedTag))
            {
                displayContacts.add(temp.get(i));
                // The group lists now hold only the shown contacts, so the header bars in getView
                // reflect the filtered counts.
                joinedContacts.add(temp.get(i));
            }
        }
        if (fromType == typeInvite)
        {
            InvitationPersonEntity entity2 = new InvitationPersonEntity();
            entity2.setId(notJoinedTag);
            displayContacts.add(entity2);
        }
        for (int i = 0; i < temp.size(); i++)
        {
            if (temp.get(i).getType().equals(notJoinedTag)&& !temp.get(i).getId().equals(notJoinedTag))
            {
                displayContacts.add(temp.get(i));
                notJoinedContacts.add(temp.get(i));
            }
        }
        refreshAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // For request code 50, both branches do the same thing: RESULT_OK is passed back and
            // this screen closes.
            case 50:
                if (fromType != typeInvite)
                {
                    if (resultCode == RESULT_OK)
                    {
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }
                }
                else
                {
                    if (resultCode == RESULT_OK)
                    {
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views in it.
        setContentView(R.layout.invitationbycontacts);
        initViews();
        // fromType is read after initViews, which is safe because initViews does not depend on it.
        // It is read before the loads that do depend on it.
        fromType = this.getIntent().getIntExtra("type_from", typeInvite);
        loadContacts();
        if (fromType == typeInvite)
        {
            loadInviteStatus();
        }
    }

    @Override
    public void onDestroy()
    {
        // The list is released and nulled before super.onDestroy.
        if (contactsList != null)
        {
            contactsList.release();
            contactsList = null;
        }
        super.onDestroy();
    }

}
