/*
 * Builds the single status-bar notice shown when this receiver fires, using the pending counts
 * that MyApplication keeps in notifyMap and notifyTotal. Several notice types collapse into one
 * summary that opens ComponentNotifyIntent with noticeId all. A single type opens it with that
 * type's id, and a single unread IM message shows its sender and a preview. Every notice goes
 * through MyApplication.addBoardcast under id 1, and any exception is only logged.
 */
package com.weldatix.mobile.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldatix.mobile.common.MobileConfig;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.entity.IMMessageEntity;
import com.weldatix.mobile.entity.IMMessageVO;
import com.weldatix.mobile.entity.IMNotifyEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.IMEntityUtil;
import com.weldatix.mobile.tool.StrUtil;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class MyNotifyReceiver  extends BroadcastReceiver{
	
	private static String TAG="MyNotifyReceiver";
	public static final int NOTIFY_BROADCAST_ID1 = 1;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Map<String, NotifyBean> nm = MyApplication.notifyMap ;
			int nt = MyApplication.notifyTotal;
			if(nm!=null)
			{
				Set<String>keys=nm.keySet();
				if(keys!=null && keys.size()>1)
				{
					Intent itt = new Intent("com.weldatix.mobile.activity.ComponentNotifyIntent");
					itt.putExtra("noticeId", "all");
					// The total count is used as the request code, and FLAG_UPDATE_CURRENT
					// refreshes the extras of a matching PendingIntent that already exists.
					PendingIntent pd = PendingIntent.getActivity(context, nt, itt, PendingIntent.FLAG_UPDATE_CURRENT);
					MyApplication.addBoardcast(context, NOTIFY_BROADCAST_ID1, "您有"+nt+"条新消息", 0, pd);
				}
				else if(keys.size()==1)
				{
					// With exactly one key, that entry alone decides the text; an empty map posts
					// nothing.
					NotifyBean nb= nm.get(keys.toArray()[0]);
					if(MobileConfig.NOTICE_IM.equals(nb.getNoticeID()))
					{
						String msg;
						Intent itt = new Intent("com.weldatix.mobile.activity.ComponentNotifyIntent");
						itt.putExtra("fromNotify", "1");
						itt.putExtra("notifyId", "2");
						itt.putExtra("noticeId", nb.getNoticeID());
						PendingIntent pd = PendingIntent.getActivity(context, nb.getCountInt(), itt, PendingIntent.FLAG_UPDATE_CURRENT);
						// The detailed form needs a count of 1 and at least one unread message in
						// the first IM entry. Otherwise it falls back to the count followed by the
						// entry's title.
						if(nb.getCountInt()==1)
						{
							if(nb.getIM()!=null && nb.getIM().size()>0 && nb.getIM().get(0).getUnReadMessages()!=null
								&& nb.getIM().get(0).getUnReadMessages().size()>0)
							{
								IMMessageVO entity= nb.getIM().get(0).getUnReadMessages().get(0);
								// The stored message is looked up by the unread message's ID to
								// build the preview, and the sender's display name is taken from
								// the contacts data.
								IMMessageEntity en = IMDataHandler.queryImMessageEntityByMid(entity.getID());
								String cnName=CommonContacts.getPersonCnName(MyApplication.nowApplication,entity.getSenderID(),MyApplication.mAccountId,MyApplication.mContactId);
								msg=cnName+" 发来1条新消息";
								// The second line is the current time as yyyy/MM/dd HH:mm:ss, then
								// two spaces, then the parsed last message rendered from HTML and
								// turned into a plain string.
								String msg2= DateUtil.format(new Date(), "yyyy/MM/dd HH:mm:ss")+"  "+ StrUtil.fromHtmlWithImage(IMEntityUtil.parseLastMessage(en), MyApplication.nowApplication.getResources()).toString();
								MyApplication.addBoardcast(context, NOTIFY_BROADCAST_ID1, msg, msg2, 0,pd);
							}
							else
							{
								msg="您有"+nb.getCountInt()+nb.getTitle();
								MyApplication.addBoardcast(context, NOTIFY_BROADCAST_ID1, msg, 0, pd);
							}
						}
						else
						{
							msg="您有"+nb.getCountInt()+nb.getTitle();
							MyApplication.addBoardcast(context, NOTIFY_BROADCAST_ID1, msg, 0, pd);
						}
					}
					else
					{
						Intent itt = new Intent("com.weldatix.mobile.activity.ComponentNotifyIntent");
						itt.putExtra("fromNotify", "1");
						itt.putExtra("notifyId", "2");
						itt.putExtra("noticeId", nb.getNoticeID());
						PendingIntent pd = PendingIntent.getActivity(context, nb.getCountInt(), itt, PendingIntent.FLAG_UPDATE_CURRENT);
						String	msg="您有"+nb.getCountInt()+nb.getTitle();
						MyApplication.addBoardcast(context, NOTIFY_BROADCAST_ID1, msg, 0,pd);
					}
				}
			}
		} 
		catch (Exception e) {
			LogUtil.e(TAG, "MyNotifyReceiver error: "+e.getMessage());
		}
	}
}
