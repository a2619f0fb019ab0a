/*
 * Acts as a pass-through screen opened from a notification. It clears the notification with id 1,
 * picks a destination Activity from the "noticeId" extra, starts it and finishes itself at once.
 * Most noticeId values map straight to one screen. One value instead inspects the shared
 * MyApplication.notifyMap to choose between the main screen and a single chat. The chosen
 * "checkedIndex" extra is also copied into MyApplication.mainCheckedIndex.
 */
package com.weldatix.mobile.activity;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMMessageVO;
import com.weldatix.mobile.entity.IMNotifyEntity;
import com.weldatix.mobile.tool.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.Set;

public class ComponentNotifyIntent extends CommonBaseActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        String noticeId=intent.getStringExtra("noticeId");
        
        // Removes the notification posted under id 1 before routing.
        NotificationManager nm=(NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		nm.cancel(1);
        
        // Default destination is the main screen at tab index 0. A path below that assigns nothing
        // keeps this default, for example a single NotifyBean whose notice id differs.
        Intent i=new Intent(ComponentNotifyIntent.this,MainActivity.class);
        i.putExtra("checkedIndex",0);
        

        // Each matched case replaces the Intent outright, so the default's checkedIndex extra is
        // lost unless that branch adds it again.
        if(noticeId==null){
            i=new Intent(ComponentNotifyIntent.this,MainActivity.class);
            i.putExtra("checkedIndex",0);
        }else if(noticeId.equals("14cade64-c761-4471-85e7-beebf15851a5")||noticeId.equals("b4510a44-2f13-485a-a720-0c32adc06f70")
                ){ //需要处理的待办/任务
            i=new Intent(ComponentNotifyIntent.this,WorkFlowListApprove.class);
        }else if(noticeId.equals("401f6e79-c3ae-441c-ab1c-343646df5da7")||noticeId.equals("3edcc63d-486e-441c-aac3-98694e17141d")
                ){ //抄送/最新收到的抄送
            i=new Intent(ComponentNotifyIntent.this,WorkFlowListReceive.class);
        }else if(noticeId.equals("8e56b06b-404b-4ee2-ad1b-ae06a2d46ef0")){ //微邮
            i=new Intent(ComponentNotifyIntent.this,MicroMailActivity.class);
        }else if(noticeId.equals("fa9384f0-d6d7-42e4-9d2a-9f3eb5c1867f")){  //Community Message—Me
            i=new Intent(ComponentNotifyIntent.this,CommunityMyComment.class);
        }else if(noticeId.equals("a04bf0a9-488a-439d-b723-01f4ebd2848d")){  //Community Message—@Me
            i=new Intent(ComponentNotifyIntent.this,CommunityAtme.class);
        }else if(noticeId.equals("78b9e6e7-d9d3-430c-8acb-bd934feee940")){  //Community New Comment—@Me
            i=new Intent(ComponentNotifyIntent.this,CommunityAtmeComment.class);
        }else if(noticeId.equals("3c711986-2ac0-4734-af9b-2b0b3ac15434")){ //未读消息
            i=new Intent(ComponentNotifyIntent.this,MainActivity.class);
            i.putExtra("checkedIndex",1);
        }else if(noticeId.equals("983e10db-975d-40ea-acd7-064d7b33cba1")){//即时通讯
            // Routing here depends on the size of the shared notifyMap. More than one key goes to
            // the main screen, exactly one may open that chat directly, and an empty or null map
            // falls back to tab 0.
            Map<String,NotifyBean>notifyMap=MyApplication.notifyMap;
            int notifyTotal=MyApplication.notifyTotal;
            if(notifyMap!=null) {
                Set<String> keys=notifyMap.keySet();
                if(keys!=null&&keys.size()!=0) {
                    if(keys!=null&&keys.size()>1){
                         i=new Intent(ComponentNotifyIntent.this, MainActivity.class);
                        i.putExtra("checkedIndex", 0);
                    }else if(keys.size()==1){
                        // With a single key, toArray()[0] is that key. The bean is used without a
                        // null check, so the map must not hold a null value.
                        NotifyBean nb=notifyMap.get(keys.toArray()[0]);
                        if("983e10db-975d-40ea-acd7-064d7b33cba1".equals(nb.getNoticeID())){
                            // Only a bean counting exactly one item opens the chat; a count of 0
                            // or 2 or more goes to the main screen at tab 1. The first unread
                            // message of the first IM entry is used, so both lists must be
                            // non-empty.
                            if(nb.getCountInt()==1){
                                IMMessageVO messageVO = nb.getIM().get(0).getUnReadMessages().get(0);
                                // The message's receiver id is looked up as a stored group. If
                                // none is found, a toast is shown and the default main-screen
                                // Intent is kept.
                                IMGroupEntity groupEntity = IMDataHandler.queryGroupById(MyApplication.mAccountId, MyApplication.mContactId, messageVO.getReceiverID());
                                if (groupEntity != null) {
                                    // Drops the first ';' and then splits on ';'. For example
                                    // ';u1;u2;u3' gives [u1, u2, u3], whose length 3 becomes the
                                    // member count.
                                    String[] mIds = (groupEntity.getMemberIds().replaceFirst(";", "")).split(";");
                                    String title="";
                                    // Type "1" builds a title from the group name and count, e.g.
                                    // name 'Team' with 3 ids gives 'Team(3)'. The fixed label is
                                    // used when the name is empty.
                                    if(messageVO.getType().equals("1")){ // 群聊
                                        if (mIds != null && mIds.length > 0) {
                                            if(!StrUtil.isNull(groupEntity.getName())){
                                                title=groupEntity.getName()+"("+mIds.length+")";
                                            }else{
                                                title="群聊"+"("+mIds.length+")";
                                            }
                                        } else {
                                            if(!StrUtil.isNull(groupEntity.getName())){
                                                title=groupEntity.getName();
                                            }else{
                                                title="群聊";
                                            }
                                        }
                                    }else{ //两个人对话
                                        if (mIds != null && mIds.length > 0) {
                                            // Every id other than the current contact overwrites
                                            // title, so when several such ids exist the last one's
                                            // name wins.
                                            for(String userId:mIds){
                                                if(!userId.equals(MyApplication.mContactId)){
                                                    title= CommonContacts.getPersonCnName(MyApplication.nowApplication, userId,MyApplication.mAccountId,
                                                            MyApplication.mContactId);
                                                }
                                            }
                                        }else{
                                            title="两人对话";
                                        }
                                    }
                                    i=new Intent(ComponentNotifyIntent.this,ImDetailActivity.class);
                                    i.putExtra("id",messageVO.getReceiverID());
                                    i.putExtra("title",title);
                                    // Only the first character of the type is parsed, e.g. '1x'
                                    // gives 1; a non-digit first character makes parseInt throw.
                                    i.putExtra("type",Integer.parseInt(messageVO.getType().substring(0,1)));
                                }else{
                                    MyApplication.toastMiddle("数据还未加载完成！");
                                }
                            }else {
                                i=new Intent(ComponentNotifyIntent.this, MainActivity.class);
                                i.putExtra("checkedIndex", 1);
                            }
                        }
                    }
                }else{
                    i=new Intent(ComponentNotifyIntent.this,MainActivity.class);
                    i.putExtra("checkedIndex",0);
                }
            }else{
                 i=new Intent(ComponentNotifyIntent.this,MainActivity.class);
                i.putExtra("checkedIndex",0);
            }
        }else{//其他不处理
             i=new Intent(ComponentNotifyIntent.this,MainActivity.class);
            i.putExtra("checkedIndex",0);
        }
        // REORDER_TO_FRONT brings an already running instance of the target to the front of the
        // task instead of stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Targets other than MainActivity carry no checkedIndex, so for them the global becomes
        // -1.
        MyApplication.mainCheckedIndex= i.getIntExtra("checkedIndex",-1);
        // Calling finish() right after starting keeps this screen out of the back stack, so Back
        // from the target does not land here.
        startActivity(i);
        finish();
    }

    protected void onResume() {

        super.onResume();
        // Page start and end are paired under the same page name so analytics records this
        // screen's visit.
        MobclickAgent.onPageStart("tips提醒");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tips提醒");
        MobclickAgent.onPause(this);
    }
}
