/*
 * Keeps one long-polling hub connection to the IM server in shared MyApplication state, registers
 * handlers for events the server pushes, and wraps the calls the client makes to the server.
 * connect builds the connection, answers the setIdentity event by calling connectAppIM with a
 * signed token, and the reply to that call sets the shared usingLongPolling flag that the receive
 * handler requires before it processes any message. Pushed events update local message, group and
 * history records through IMDataHandler and then send ordered ACTION_IM broadcasts whose type and
 * data extras tell the UI what changed. A new message from an unknown conversation first fetches
 * the group's info and members from the server, and only then reaches sendNotify, which either
 * queues it in the in-app notification map or raises a system notification and broadcast. Each
 * invoke wrapper reports only whether the request was handed to the hub; the server's answer
 * reaches the caller's callback.
 */
package com.weldatix.mobile.datahandler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.MainActivity;
import com.weldatix.mobile.common.MobileConfig;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.CoderUtil;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMGroupVO;
import com.weldatix.mobile.entity.IMHistoryEntity;
import com.weldatix.mobile.entity.IMMessageEntity;
import com.weldatix.mobile.entity.IMMessageVO;
import com.weldatix.mobile.entity.IMNotifyEntity;
import com.weldatix.mobile.entity.IMTipsEntity;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.signala.ConnectionState;
import com.weldatix.mobile.signala.hubs.HubConnection;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.signala.hubs.HubOnDataCallback;
import com.weldatix.mobile.signala.longpolling.LongPollingTransport;
import com.weldatix.mobile.signala.transport.StateBase;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.IMEntityUtil;
import com.weldatix.mobile.tool.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Static-only helper; every method reads or replaces the connection and hub proxy held in
 * MyApplication, so there is one IM connection per process.
 */
public class IMSignalAHandler {
	
	/**
	 * Holds the message most recently inserted by the receive handler. The getGroupInfo and
	 * groupMember callbacks use the message captured when they were created, not this field.
	 */
	private static IMMessageEntity rEntity = null;
	
	/**
	 * Synchronized so two callers cannot build two connections at once; reConnect also goes
	 * through here. With bForce false an existing Connected connection is kept; otherwise a new
	 * HubConnection and hub proxy replace the shared ones and every event handler is registered
	 * again before Start. The result is true once Start has been called, not once the server has
	 * confirmed the session.
	 */
	public synchronized static WrapResult connect(boolean bForce) {
		WrapResult wrapResult = new WrapResult();
		try {
			// Cleared on every call, including when the live connection is kept, so the next
			// setIdentity event is accepted and a fresh ticket is stored.
			MyApplication.imTicket = null;
			// Each part of the chain guards against null, so a missing connection or state falls
			// through to building a new one.
			if (!bForce && MyApplication.imCon != null && MyApplication.imCon.getCurrentState() != null && MyApplication.imCon.getCurrentState().getState().equals(ConnectionState.Connected)) {
				wrapResult.setResult(true);
			}
			else {
				// Replaces the shared connection object; any earlier instance is no longer
				// referenced from MyApplication.
				MyApplication.imCon = new HubConnection(MyApplication.getServerIMUrl(), MyApplication.nowApplication, new LongPollingTransport()) {
					@Override
					public void OnStateChanged(StateBase oldState, StateBase newState) {
						// Only a drop from Connected to Disconnected triggers a reconnect, and
						// only while the network is reachable; a failed first connect, or a drop
						// while offline, does not retry from here.
						LogUtil.d("IMLongPolling OnStateChanged: " + oldState.getState().toString() + "   " + newState.getState().toString());
						if (newState.getState() == ConnectionState.Connected) {
							// 刚接上
						}
						else if (newState.getState() == ConnectionState.Disconnected) {
							// 断开连接
							if (oldState.getState() == ConnectionState.Connected) {
								// 之前IM服务器接上了，所以需要重连
								if (NetUtil.isNetworkAvailable(MyApplication.nowApplication)) {
									// Re-enters connect with bForce true, so a whole new
									// connection and hub proxy are built rather than restarting
									// the old one.
									IMSignalAHandler.reConnect();
								}
							}
						}
					}
					// Connection errors are only logged; reconnecting relies on the state-change
					// path above.
					public void OnError(Exception exception) {
						LogUtil.e("IMLongPolling HubConnection error: " + exception.getMessage());
					}
				};
				// The proxy must exist before any On registration below, and every invoke wrapper
				// checks it for null to decide whether connect has run.
				MyApplication.imHub = MyApplication.imCon.CreateHubProxy("iMHub");
				
				//获取ticket后马上加入自己的group
				MyApplication.imHub.On("setIdentity", new HubOnDataCallback() {
					// Only the first setIdentity after connect is acted on: once imTicket is set,
					// later events with a new value are logged and ignored until connect clears it
					// again.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling setIdentity: " + args.toString() + "   " + MyApplication.imTicket);
							if (MyApplication.imTicket == null) {
								MyApplication.imTicket = args.getString(0);
								// 加入个人的IM组
								HubInvokeCallback callback = new HubInvokeCallback() {
									@Override
									public void OnResult(boolean succeeded, String response) {
										// Set on any reply, whatever succeeded says; this is what
										// lets the receive handler start processing pushed
										// messages.
										MyApplication.usingLongPolling = true;
										LogUtil.d("IMLongPolling connectAppIM OnResult: " + response);
									}
									public void OnError(Exception ex) {
										LogUtil.e("IMLongPolling connectAppIM error: " + ex.getMessage());
									}
								};
								// Account and session come from the default shared preferences and
								// fall back to empty strings when absent, in which case the
								// request is still sent.
								SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.nowApplication);
								String account = sp.getString("account", "");
								String session = sp.getString("session", "");
								// The token is the MD5 of ticket, then session, then the
								// lowercased key constant, concatenated in that order; the server
								// can rebuild it from the ticket and session it is sent.
								String token = CoderUtil.encryptMd5(MyApplication.imTicket + session + "YOUR_SIGNALR_SECRET_KEY".toLowerCase());
								// Argument order matters to the hub method: ticket, account,
								// session, lowercased app key, token.
								List<Object> data = new ArrayList<Object>();
								data.add(MyApplication.imTicket);
								data.add(account);
								data.add(session);
								data.add("YOUR_SIGNALR_APP_KEY".toLowerCase());
								data.add(token);
								MyApplication.imHub.Invoke("connectAppIM", data, callback);
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}						
					}
				});
				
				// 组名称变动
				MyApplication.imHub.On("groupChanged", new HubOnDataCallback() {
					// Expects the group id at index 0 and the new name at index 1; any parse
					// failure is caught and logged, and no broadcast is sent.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling groupChanged receives: " + args.toString());

							// Re-parses the array from its text, so the handler works on its own
							// copy of the arguments.
							JSONArray ja = new JSONArray(args.toString());
							String groupId = ja.getString(0);
							String newName = ja.getString(1);
							// 修改群名称发送通知
							IMGroupEntity ge = IMDataHandler.queryGroupById(MyApplication.mAccountId, MyApplication.mContactId, groupId);
							// The group row and the history row are looked up and renamed
							// independently; either may be missing, and the broadcast is sent even
							// when neither exists locally.
							IMHistoryEntity he = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, groupId);
							if (ge != null) {
								ge.setName(newName);
								IMDataHandler.updateGroup(ge);
							}
							if (he != null) {
								he.setGroupName(newName);
								IMDataHandler.updateHistoryContact(he);
							}
							// 继续在前台更新重画
							Intent i = new Intent(MobileConstant.ACTION_IM);
							// The data extra is a two-element String array of group id then new
							// name.
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_GROUPNAME_CHANGE);
							i.putExtra("data", new String[]{groupId, newName});
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling groupChanged receive error: " + args.toString());
						}
					}
				});
				
				// 自己发送的消息需要广播
				MyApplication.imHub.On("sendMessage", new HubOnDataCallback() {
					// Echo of a message this client sent; the entity is built only to be broadcast
					// and is not inserted here.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling sendMessage receives: " + args.toString());

							JSONArray ja = new JSONArray(args.toString());
							IMMessageVO vo = JsonUtil.jsonToJava(ja.getString(0), IMMessageVO.class);
							// A locally stored copy is preferred, so its local fields survive;
							// otherwise the entity is rebuilt from the VO with timestamps parsed
							// as, for example, "2020-01-02 03:04:05.678".
							IMMessageEntity			entity = IMDataHandler.queryImMessageEntityByMid(vo.getID());
							if (entity == null) {
								entity = new IMMessageEntity("", 
										vo.getID(), 
										MyApplication.mContactId, 
										vo.getAccountID(), 
										vo.getSenderID(), 
										vo.getReceiverID(), 
										vo.getType(), 
										vo.getAttachment(), 
										vo.getContent(), 
										DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"), 
										DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"), 
										false, 
										1);
							}
							
							// 继续在前台更新重画
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_SENDMESSAGE);
							// Passed as the whole entity, so IMMessageEntity must be an extra type
							// Intent accepts.
							i.putExtra("data", entity);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling sendMessage error: " + args.toString());
						}
					}
				});
								
				// 自己阅读过了群组/联系人的未读消息
				MyApplication.imHub.On("readMessage", new HubOnDataCallback() {
					// Index 0 is the id of the group or contact whose messages were read.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling readMessage receives: " + args.toString());
							JSONArray ja = new JSONArray(args.toString());
							String groupId = ja.getString(0);
							// 成功读取之后记录在历史记录中
							IMHistoryEntity his = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, groupId);
							// Clears the unread count but leaves the last-message fields alone;
							// with no history row only the broadcast happens.
							if (his != null) {
								his.setUnreadNum(0);
								IMDataHandler.updateHistoryContact(his);
							}
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_READMESSAGE);
							i.putExtra("data", groupId);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling readMessage receives error: " + args.toString());
						}
					}
				});
				
				// 有人上线了
				MyApplication.imHub.On("connectIM", new HubOnDataCallback() {
					// Index 0 is passed on untouched as the data extra; nothing is stored locally.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling connectIM receives: " + args.toString());
							JSONArray ja = new JSONArray(args.toString());
							String newUser = ja.getString(0);
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_CONNECTIM);
							i.putExtra("data", newUser);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling connectIM receives error: " + args.toString());
						}
					}
				});
				// 有人下线了
				MyApplication.imHub.On("quitIM", new HubOnDataCallback() {
					// Same shape as connectIM: index 0 is forwarded as the data extra and nothing
					// is stored.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling quitIM receives: " + args.toString());
							JSONArray ja = new JSONArray(args.toString());
							String user = ja.getString(0);
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_QUITIM);
							i.putExtra("data", user);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling quitIM receives error: " + args.toString());
						}
					}
				});
				// 有人创建了一个组，自己也是其中一员
				MyApplication.imHub.On("createGroup", new HubOnDataCallback() {
					// Index 0 is the group id and index 1 an array of member ids; no group row is
					// created here, the UI receives the ids through the broadcast.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling createGroup receives: " + args.toString());
							JSONArray ja = new JSONArray(args.toString());
							String groupId = ja.getString(0);
							JSONArray memberIds = ja.getJSONArray(1);
							String members = "";
							// Joins ids with ";", so ["a","b","c"] becomes "a;b;c", and an empty
							// array leaves members as the empty string.
							for (int i=0; i<memberIds.length(); i++) {
								if (i == 0) {
									members += memberIds.getString(i);
								}
								else {
									members += (";" + memberIds.getString(i));
								}
							}
							// The data extra is group id followed by the joined member ids.
							String[] datas = new String[]{groupId, members};
							// 继续在前台更新重画
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_CREATEGROUP);
							i.putExtra("data", datas);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling createGroup receives error: " + args.toString());
						}
					}
				});
				// 有人邀请了新成员到组内
				MyApplication.imHub.On("inviteToGroup", new HubOnDataCallback() {
					// Same argument layout and joining as createGroup; only the broadcast type
					// differs.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling inviteToGroup receives: " + args.toString());
							JSONArray ja = new JSONArray(args.toString());
							String groupId = ja.getString(0);
							JSONArray memberIds = ja.getJSONArray(1);
							String members = "";
							// For example ["x"] gives "x" with no separator; the separator is
							// added only before the second and later ids.
							for (int i=0; i<memberIds.length(); i++) {
								if (i == 0) {
									members += memberIds.getString(i);
								}
								else {
									members += (";" + memberIds.getString(i));
								}
							}
							String[] datas = new String[]{groupId, members};
							// 继续在前台更新重画
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_INVITETOGROUP);
							i.putExtra("data", datas);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling inviteToGroup receives error: " + args.toString());
						}
					}
				});
				// 有人被管理员踢出组了
				MyApplication.imHub.On("removeFromGroup", new HubOnDataCallback() {
					// Index 0 is the group id, index 1 an array of message JSON strings, and index
					// 3 the removed user ids; index 2 is not read.
					public void OnReceived(JSONArray args) {
						try {
							LogUtil.d("IMLongPolling removeFromGroup receives: " + args.toString());
							JSONArray ja = new JSONArray(args.toString());
							String groupId = ja.getString(0);
							JSONArray messages = ja.getJSONArray(1);
							JSONArray removeUsers = ja.getJSONArray(3);
							String messageIds = "";
							String removeIds = "";
							// Messages already stored are not touched, but every message id still
							// goes into messageIds, so the broadcast lists them all.
							for (int i=0; i<messages.length(); i++) {
								IMMessageVO vo = JsonUtil.jsonToJava(messages.getString(i), IMMessageVO.class);
								IMMessageEntity e = IMDataHandler.queryImMessageEntityByMid(vo.getID());
								// A message not stored yet is inserted and counted as unread on
								// the history row keyed by its receiver id; with no such row only
								// the insert happens.
								if (e == null) {
									IMMessageEntity en = new IMMessageEntity("", 
											vo.getID(), 
											MyApplication.mContactId, 
											vo.getAccountID(), 
											vo.getSenderID(), 
											vo.getReceiverID(), 
											vo.getType(), 
											vo.getAttachment(), 
											vo.getContent(), 
											DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"), 
											DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"), 
											false, 
											1);
									IMDataHandler.insertImMessageEntity(en);
									
									IMHistoryEntity his = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, vo.getReceiverID());
									if (his != null) {
										his.setUnreadNum(his.getUnreadNum() + 1);
										his.setLastMessageId(vo.getID());
										his.setLastMessageTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
										IMDataHandler.updateHistoryContact(his);
									}
								}
								// Builds messageIds in arrival order, for example ids 10 and 11
								// give "10;11".
								if (i == 0) {
									messageIds += vo.getID();
								}
								else {
									messageIds += (";" + vo.getID());
								}
							}
							// Joined the same way as messageIds; an empty array gives the empty
							// string.
							for (int i=0; i<removeUsers.length(); i++) {
								if (i == 0) {
									removeIds += removeUsers.getString(i);
								}
								else {
									removeIds += (";" + removeUsers.getString(i));
								}
							}
							
							// The data extra holds, in order, group id, joined message ids and
							// joined removed user ids.
							String[] datas = new String[3];
							datas[0] = groupId;
							datas[1] = messageIds;
							datas[2] = removeIds;
							// 继续在前台更新重画
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_REMOVEFROMGROUP);
							i.putExtra("data", datas);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling removeFromGroup receives error: " + args.toString());
						}
					}
				});
				
				// 有新的消息从其他人发来
				MyApplication.imHub.On("receive", new HubOnDataCallback() {
					// Drops every pushed message while usingLongPolling is false; those messages
					// are neither stored nor announced from here.
					public void OnReceived(JSONArray args) {
						try {
							if (MyApplication.usingLongPolling == true) {
								LogUtil.d("IMLongPolling receive receives: " + args.toString());
								
								JSONArray ja = new JSONArray(args.toString());
								IMMessageVO vo = JsonUtil.jsonToJava(ja.getString(0), IMMessageVO.class);
								boolean hasHis = false;	//是否已经存在历史列表中
								// Deduplicates on the message id: a first delivery is inserted and
								// announced, a repeat only refreshes the history row.
								if (IMDataHandler.queryImMessageEntityByMid(vo.getID()) == null) {
									IMMessageEntity 	entity = new IMMessageEntity("", 
											vo.getID(), 
											MyApplication.mContactId, 
											vo.getAccountID(), 
											vo.getSenderID(), 
											vo.getReceiverID(), 
											vo.getType(), 
											vo.getAttachment(), 
											vo.getContent(), 
											DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"), 
											DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"), 
											false, 
											1);
									// The entity is stored before any history or group work, so a
									// later failure in the chain still leaves the message saved.
									IMDataHandler.insertImMessageEntity(entity);
									// 继续在前台更新重画
									IMHistoryEntity his = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, vo.getReceiverID());
									// When the receiver already has a history row the notification
									// can go out at once, because no server lookup is needed.
									if (his != null) {
										hasHis = true;
										// The row is deleted and added again instead of updated,
										// then read back, so the list receives the copy the store
										// now holds.
										his.setUnreadNum(his.getUnreadNum() + 1);
										his.setLastMessageId(vo.getID());
										his.setLastMessageTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
										IMDataHandler.deleteHistoryContact(his.getAccountID(), his.getPassportID(), his.getReferID());
										IMDataHandler.addHistoryContact(his);
										his = IMDataHandler.queryHistoryContactById(his.getAccountID(), his.getPassportID(), his.getReferID());
										List<IMHistoryEntity> param = new ArrayList<IMHistoryEntity>();
										param.add(his);
										// Code 8 is the code this handler passes whenever an
										// existing history row changed; code 1 is used below for a
										// row created here.
										MyApplication.operateImHisList(8, param);
									}
									
									rEntity = entity;
									// Final copies so the nested callbacks can capture the message and the VO.
									final IMMessageEntity fEntity = entity;
									final IMMessageVO fVO = vo;
									// Without a history row the group's name and type must be
									// fetched first, so the notification is sent from the server
									// callback rather than here.
									if (hasHis) {
										sendNotify(rEntity, fVO);
									}
									else {
										// 如果在历史列表中找不到消息中的接收者，就要加入进历史列表中
										// 1、向服务器查询信息
										// 2、在没调用receive显示消息以前，必须获取服务器发过来的相关信息。这里是获取GroupName后插入历史记录表，然后执行发送消息到屏幕上。因此，发送消息事件的回调是在getGroupName的回调之后的。
										HubInvokeCallback callback = new HubInvokeCallback() {
											// Runs when the getGroupInfo reply arrives; if the
											// server reports failure or the reply cannot be
											// parsed, no history row is written and no
											// notification is sent for this message.
											public void OnResult(boolean succeeded, String response) {
												WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
												if (wrapResult.isResult()) {
													// Converts the generic return object to IMGroupVO by
													// writing it to JSON and reading it back.
													IMGroupVO vo = JsonUtil.jsonToJava(JsonUtil.javaToJson(wrapResult.getReturnObject()), IMGroupVO.class);
													IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, vo.getID());
													// A history row may have appeared between the first
													// lookup and this reply, so it is checked again
													// before creating one.
													if (entity != null) {
														entity.setGroupName(vo.getName());
														// Only the first character of the server's type is
														// kept, so a type "abc" is stored as "a"; an empty
														// type string throws here.
														entity.setType(vo.getType().substring(0, 1));
														entity.setLastMessageId(fEntity.getMessageID());
														entity.setLastMessageTime(fEntity.getLastUpdateTime());
														IMDataHandler.deleteHistoryContact(entity.getAccountID(), entity.getPassportID(), entity.getReferID());
														IMDataHandler.addHistoryContact(entity);
														entity = IMDataHandler.queryHistoryContactById(entity.getAccountID(), entity.getPassportID(), entity.getReferID());
														List<IMHistoryEntity> param = new ArrayList<IMHistoryEntity>();
														param.add(entity);
														MyApplication.operateImHisList(8, param);
													}
													else {
														// A fresh row starts with one unread message, the
														// one that triggered the lookup, and points at it as
														// the last message.
														IMHistoryEntity entity2 = new IMHistoryEntity();
														entity2.setAccountID(MyApplication.mAccountId);
														entity2.setPassportID(MyApplication.mContactId);
														entity2.setReferID(vo.getID());
														entity2.setType(vo.getType().substring(0, 1));
														entity2.setGroupName(vo.getName());
														entity2.setLastMessageId(fEntity.getMessageID());
														entity2.setLastMessageTime(fEntity.getLastUpdateTime());
														entity2.setUnreadNum(1);
														IMDataHandler.addHistoryContact(entity2);
														List<IMHistoryEntity> param = new ArrayList<IMHistoryEntity>();
														IMHistoryEntity his = IMDataHandler.queryHistoryContactById(entity2.getAccountID(), entity2.getPassportID(), entity2.getReferID());
														param.add(his);
														// Read back after the insert so the list receives
														// the stored copy, using code 1 rather than 8.
														MyApplication.operateImHisList(1, param);
													}
													
													// The member request is chained only when the group
													// row is new, so the notification waits for the
													// member list in that case.
													IMGroupEntity groupEntity = IMDataHandler.queryGroupById(MyApplication.mAccountId, MyApplication.mContactId, vo.getID());
													// The member request is made only when no local group
													// row exists yet; otherwise the notification is sent
													// at once.
													if (groupEntity == null) {
														IMGroupEntity groupEntity1 = new IMGroupEntity();
														groupEntity1.setAccountID(MyApplication.mAccountId);
														groupEntity1.setPassportID(MyApplication.mContactId);
														groupEntity1.setReferID(vo.getID());
														groupEntity1.setAdminID(vo.getPassportID());
														groupEntity1.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
														groupEntity1.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
														// Member ids start empty; the groupMember reply
														// below fills in the member rows separately.
														groupEntity1.setMemberIds("");
														groupEntity1.setName(vo.getName());
														groupEntity1.setSubmit(true);
														groupEntity1.setType(vo.getType().substring(0, 1));
														IMDataHandler.addGroup(groupEntity1);
														
														// 组成员处理
														HubInvokeCallback callback = new HubInvokeCallback() {
															// Stores the member ids for this group and then
															// announces the message; on a failed reply neither
															// happens.
															public void OnResult(boolean succeeded, String response) {
																LogUtil.d(response);
																WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
																if (wrapResult.isResult()) {
																	// 客户端通知
																	String[] memberIds = IMEntityUtil.getIMGroupMembers(JsonUtil.javaToJson(wrapResult.getReturnObject()));
																	IMDataHandler.addGroupMember(MyApplication.mAccountId, MyApplication.mContactId, vo.getID(), memberIds);
																	IMSignalAHandler.sendNotify(fEntity, fVO);
																}
															}
															public void OnError(Exception ex) {
																LogUtil.e("IMLongPolling getGroupMember error: " + ex.getMessage());
															}
														};
														// The only argument of the groupMember request is
														// the group id.
														ArrayList<Object> param = new ArrayList<Object>();
														param.add(vo.getID());
														IMSignalAHandler.getGroupMember(param, callback);
													}
													else {
														IMSignalAHandler.sendNotify(fEntity, fVO);
													}
												}
											}
											public void OnError(Exception ex) {
												LogUtil.e("IMLongPolling getGroupInfo error: " + ex.getMessage());
											}
										};
										// The receiver id of the message is the id of the group
										// whose info is requested.
										List<String> param = new ArrayList<String>();
										param.add(vo.getReceiverID());
										IMSignalAHandler.getGroupInfo(callback, param);
									}
								}
								else {
									// 消息已存在，只更新历史列表
									IMHistoryEntity his = IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, vo.getReceiverID());
									// A repeated delivery updates the last-message fields but not
									// the unread count, so the same message is never counted
									// twice.
									if (his != null) {
										his.setLastMessageId(vo.getID());
										his.setLastMessageTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
										IMDataHandler.deleteHistoryContact(his.getAccountID(), his.getPassportID(), his.getReferID());
										IMDataHandler.addHistoryContact(his);
										his = IMDataHandler.queryHistoryContactById(his.getAccountID(), his.getPassportID(), his.getReferID());
										List<IMHistoryEntity> param = new ArrayList<IMHistoryEntity>();
										param.add(his);
										MyApplication.operateImHisList(8, param);
									}
								}
							}
						}
						catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("IMLongPolling receive error: " + args.toString());
						}
					}
				});
				// Started only after all handlers are registered, so the hub has every handler in
				// place before events can arrive.
				MyApplication.imCon.Start();
				
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			// Any exception while building or starting the connection is reported as code 100 with
			// the exception message.
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;
	}
		
	/**
	 * Always forces a new connection, even when the current one still reports Connected.
	 */
	public static WrapResult reConnect() {
		LogUtil.d("IMLongPolling reConnect()");
		return connect(true);
	}
	
	/**
	 * Sends the caller's params to the hub's createGroup method unchanged; a true result means
	 * only that the call was handed to the hub, and the server's answer arrives in callback.
	 */
	public static WrapResult createGroup(ArrayList<Object> params, HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("createGroup", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	/**
	 * Takes no arguments; an empty list is sent so the hub method is called with zero parameters.
	 */
	public static WrapResult accountMember(HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("accountMember", new ArrayList<Object>(), callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
		
	/**
	 * Sent with no arguments, like accountMember; the returned WrapResult reports not-initialized
	 * when connect has not created the hub proxy yet.
	 */
	public static WrapResult getUnReadMessageList(HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("getUnReadMessageList", new ArrayList<Object>(), callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	/**
	 * Used by the receive handler with a single group id; results are parsed by the callback, not
	 * here.
	 */
	public static WrapResult getGroupInfo(HubInvokeCallback callback, List<String> params) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("getGroupInfo", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;
	}
	
	/**
	 * Forwards params unchanged to getRecentContract; no local state is read or written.
	 */
	public static WrapResult getRecentContract(HubInvokeCallback callback, List<String> params) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("getRecentContract", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;
	}
	
	/**
	 * Only asks the server to rename; the local group and history rows are changed by the
	 * groupChanged handler when the server pushes that event.
	 */
	public static WrapResult changeGroupName(HubInvokeCallback callback, List<String> params) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("changeGroupName", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;
	}
	
	/**
	 * Forwards the message arguments to the hub; the sender's own copy later comes back through
	 * the sendMessage handler as a broadcast.
	 */
	public static WrapResult sendMessage(HubInvokeCallback callback, List<Object> params) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("sendMessage", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;
	}
	
	/**
	 * Marks messages read on the server; the local unread count is reset by the readMessage
	 * handler when the server pushes that event.
	 */
	public static WrapResult readMessage(HubInvokeCallback callback, List<Object> params) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("readMessage", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;
	}
	
	/**
	 * Forwards params unchanged to getMyGroupList and returns at once.
	 */
	public static WrapResult getMyGroupList(HubInvokeCallback callback, List<String> params) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("getMyGroupList", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	
	/**
	 * Calls the hub method named groupMember; the receive handler uses it with a one-element list
	 * holding a group id.
	 */
	public static WrapResult getGroupMember(ArrayList<Object> params, HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("groupMember", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	
	/**
	 * Calls the hub method named groupsMember, distinct from groupMember above.
	 */
	public static WrapResult getGroupsMember(ArrayList<Object> params, HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("groupsMember", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
		
	/**
	 * Forwards params unchanged to getRecentMessage; any exception while invoking is reported as
	 * code 100.
	 */
	public static WrapResult getRecentMessage(ArrayList<Object> params, HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("getRecentMessage", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	/**
	 * Sent with no arguments; the connection itself is left open.
	 */
	public static WrapResult quitIM(HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("quitIM", new ArrayList<Object>(), callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	/**
	 * The hub method name is sent with a capital I, unlike the other calls in this class.
	 */
	public static WrapResult inviteToGroup(ArrayList<Object> params, HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("InviteToGroup", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	/**
	 * Forwards params unchanged; the local effects follow from the removeFromGroup event the
	 * server pushes.
	 */
	public static WrapResult removeFromGroup(ArrayList<Object> params, HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("removeFromGroup", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	/**
	 * Forwards params unchanged to quitFromGroup and returns at once.
	 */
	public static WrapResult quitFromGroup(ArrayList<Object> params, HubInvokeCallback callback) {
		WrapResult wrapResult = new WrapResult();
		try {
			if (MyApplication.imHub == null) {
				wrapResult.setResult(false);
				wrapResult.setCode(MobileConstant.ERROR_CODE_NOT_INITED);
				wrapResult.setDescription(MobileConstant.ERROR_DESCRIPTION_NOTINITED);
			}
			else {
				MyApplication.imHub.Invoke("quitFromGroup", params, callback);
				wrapResult.setResult(true);
			}
		}
		catch (Exception e) {
			wrapResult.setResult(false);
			wrapResult.setCode(100);
			wrapResult.setDescription(e.getMessage());
		}
		return wrapResult;	
	}
	
	
	/**
	 * Announces one received message: it records it in the in-app notification map when the key
	 * lock is on or the app is not running, and otherwise raises a system notification and sends a
	 * NEWMESSAGE broadcast. A tips row for the message is written afterwards with state "1" only
	 * in the running case, which is what stops a later call from announcing it again.
	 */
	private static void sendNotify(IMMessageEntity rEntity, IMMessageVO rVO) {
		IMTipsEntity existTip = IMDataHandler.queryImTipsEntityByMid(rEntity.getMessageID());
		// A tips row with any state other than "1" does not block, so a message queued earlier
		// with state "0" can be handled again.
		if (existTip == null || !existTip.getState().equals("1")) {
			IMTipsEntity en = new IMTipsEntity();
			// Starts as "0" and becomes "1" only in the running branch below.
			en.setState("0");
			
			if (CommonDataHandler.isKeyLock()) {
				// The IM notice bean is shared across calls through notifyMap; when absent, a new
				// bean is created in the else branch.
				NotifyBean nb = MyApplication.notifyMap.get(MobileConfig.NOTICE_IM);
				if (nb != null) {
					List<IMNotifyEntity> iM = nb.getIM();
					boolean hit = false;
					// Finds whether this receiver already has an entry; the whole list is scanned
					// even after a match.
					for(IMNotifyEntity ime: iM) {
						if (ime.getGroupID().equals(rEntity.getReceiverID())) {
							hit = true;
						}
					}
					// Adds an empty entry for a new receiver so the loop below can append the
					// message to it.
					if (!hit) {
						IMNotifyEntity ime =new IMNotifyEntity();
						ime.setGroupID(rEntity.getReceiverID());
						List<IMMessageVO> l = new ArrayList<IMMessageVO>();
						ime.setUnReadMessages(l);
						iM.add(ime);
					}
					// The list is rebuilt with the same entries in the same order and set back on
					// the bean.
					List<IMNotifyEntity> tempIm = new ArrayList<IMNotifyEntity>();
					
					for(IMNotifyEntity ime: iM) {
						if (ime.getGroupID().equals(rEntity.getReceiverID())) {
							List<IMMessageVO> l = ime.getUnReadMessages();
							// A message already in the entry's list, as judged by contains, is not
							// added or counted again.
							if (!l.contains(rVO)) {
								l.add(rVO);
								ime.setUnReadMessages(l);
								MyApplication.notifyTotal++;
								// The count is kept as a string ending in ".0": a count of 3 gives
								// 3 + 1 = 4, stored as "4.0".
								nb.setCount(nb.getCountInt() + 1 + ".0");
							}
						}
						tempIm.add(ime);
					}
					nb.setIM(tempIm);
				}
				else {
					// The first IM notice creates the bean with count "1.0" and one entry holding
					// this message.
					NotifyBean nb1 = new NotifyBean();
					nb1.setNoticeID(MobileConfig.NOTICE_IM);
					nb1.setCount("1.0");
					nb1.setName("IM");
					nb1.setTitle("条新的IM消息");
					List<IMNotifyEntity> iM = new ArrayList<IMNotifyEntity>();
					IMNotifyEntity e =new IMNotifyEntity();
					e.setGroupID(rEntity.getReceiverID());
					List<IMMessageVO> l = new ArrayList<IMMessageVO>();
					l.add(rVO);
					e.setUnReadMessages(l);
					iM.add(e);
					nb1.setIM(iM);
					MyApplication.notifyMap.put(MobileConfig.NOTICE_IM, nb1);
					MyApplication.notifyTotal++;
				}
				
				//刷新MainActivity通知icon区域
				Intent i = new Intent(MobileConstant.ACTION_NOTIFY);
				// Both broadcasts go out whenever the map changed path is taken, even if the
				// message was already listed.
				MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
				Intent ii = new Intent(MobileConstant.ACTION_BAR_NOTIFICATION);
				MyApplication.nowApplication.sendOrderedBroadcast(ii, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
			}
			else {
				// With the key lock off but the app not running, the map is updated exactly as in
				// the key-lock branch above.
				if (!CommonDataHandler.isRunning()) {
					NotifyBean nb = MyApplication.notifyMap.get(MobileConfig.NOTICE_IM);
					if (nb != null) {
						List<IMNotifyEntity> iM = nb.getIM();
						List<IMNotifyEntity> tempIm = new ArrayList<IMNotifyEntity>();
						
						boolean hit = false;
						// Same lookup as the key-lock branch: a missing receiver entry is added
						// empty before the append loop.
						for(IMNotifyEntity ime: iM) {
							if (ime.getGroupID().equals(rEntity.getReceiverID())) {
								hit = true;
							}
						}
						if (!hit) {
							IMNotifyEntity ime =new IMNotifyEntity();
							ime.setGroupID(rEntity.getReceiverID());
							List<IMMessageVO> l = new ArrayList<IMMessageVO>();
							ime.setUnReadMessages(l);
							iM.add(ime);
						}
						
						for(IMNotifyEntity ime: iM) {
							if (ime.getGroupID().equals(rEntity.getReceiverID())) {
								List<IMMessageVO> l = ime.getUnReadMessages();
								if (!l.contains(rVO)) {
									l.add(rVO);
									ime.setUnReadMessages(l);
									MyApplication.notifyTotal++;
									nb.setCount(nb.getCountInt() + 1 + ".0");
								}
							}
							tempIm.add(ime);
						}
						nb.setIM(tempIm);
					}
					else {
						// Same first-notice bean as in the key-lock branch: count "1.0" and one
						// entry with this message.
						NotifyBean nb1 = new NotifyBean();
						nb1.setNoticeID(MobileConfig.NOTICE_IM);
						nb1.setCount("1.0");
						nb1.setName("IM");
						nb1.setTitle("条新的IM消息");
						List<IMNotifyEntity> iM = new ArrayList<IMNotifyEntity>();
						IMNotifyEntity e =new IMNotifyEntity();
						e.setGroupID(rEntity.getReceiverID());
						List<IMMessageVO> l = new ArrayList<IMMessageVO>();
						l.add(rVO);
						e.setUnReadMessages(l);
						iM.add(e);
						nb1.setIM(iM);
						MyApplication.notifyMap.put(MobileConfig.NOTICE_IM, nb1);
						MyApplication.notifyTotal++;
					}
					
					//刷新MainActivity通知icon区域
					Intent i = new Intent(MobileConstant.ACTION_NOTIFY);
					MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
					Intent ii = new Intent(MobileConstant.ACTION_BAR_NOTIFICATION);
					MyApplication.nowApplication.sendOrderedBroadcast(ii, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
				}
				else {
					// The app is running: the kind of alert depends on which activity is on top.
					if (MobileConstant.ACTIVITY_IM_DIALOG_DETAIL.equals(CommonDataHandler.getTopActivity())) {
						//喇叭提示
						if (rEntity.getReceiverID().equals(MyApplication.imTalkingGroupId)) {
							// The message belongs to the conversation open on screen, so only
							// vibration and lights are raised, under notification id 1.
							Notification notification = new Notification();
							notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
							notification.audioStreamType = Notification.STREAM_DEFAULT;
							NotificationManager manager = (NotificationManager)MyApplication.nowApplication.getSystemService(Context.NOTIFICATION_SERVICE);
							manager.notify(1, notification);
							
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_NEWMESSAGE);
							i.putExtra("data", rEntity);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
						else {
							// Another conversation is open, so the alert carries the sender's name
							// looked up from the local contacts.
							String cnName = CommonContacts.getPersonCnName(MyApplication.nowApplication, rEntity.getSenderID(), MyApplication.mAccountId, MyApplication.mContactId);
							Notification notification = new Notification(R.drawable.icon, "   " + cnName + " 发来1条新消息", System.currentTimeMillis());
							Intent it = new Intent(MyApplication.nowApplication, MainActivity.class);
							PendingIntent launchIntent = PendingIntent.getActivity(MyApplication.nowApplication, 0, it, 0);
							notification.setLatestEventInfo(MyApplication.nowApplication, "", "", launchIntent);
							notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
							notification.audioStreamType = Notification.STREAM_DEFAULT;
							NotificationManager manager = (NotificationManager)MyApplication.nowApplication.getSystemService(Context.NOTIFICATION_SERVICE);
							manager.notify(2, notification);
							// Posted and then cancelled at once under id 2, so no entry stays in
							// the notification list for this message.
							manager.cancel(2);
							
							Intent i = new Intent(MobileConstant.ACTION_IM);
							i.putExtra("type", MobileConstant.ACTION_IM_TYPE_NEWMESSAGE);
							i.putExtra("data", rEntity);
							MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
						}
					}
					else if (MobileConstant.ACTIVITY_MAIN.equals(CommonDataHandler.getTopActivity()) && 2 == MainActivity.checkedIndex) {
						//喇叭提示
						Notification notification = new Notification();
						// On the main activity with checkedIndex 2 the alert is the same
						// vibrate-and-lights notification as for the open conversation.
						notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
						notification.audioStreamType = Notification.STREAM_DEFAULT;
						NotificationManager manager = (NotificationManager)MyApplication.nowApplication.getSystemService(Context.NOTIFICATION_SERVICE);
						manager.notify(1, notification);
						
						Intent i = new Intent(MobileConstant.ACTION_IM);
						i.putExtra("type", MobileConstant.ACTION_IM_TYPE_NEWMESSAGE);
						i.putExtra("data", rEntity);
						MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
					}
					else {
						// Any other top activity gets the named alert, posted and cancelled under
						// id 2 as above.
						String cnName = CommonContacts.getPersonCnName(MyApplication.nowApplication, rEntity.getSenderID(), MyApplication.mAccountId, MyApplication.mContactId);
						Notification notification = new Notification(R.drawable.icon, "   " + cnName + " 发来1条新消息", System.currentTimeMillis());
						Intent it = new Intent(MyApplication.nowApplication, MainActivity.class);
						PendingIntent launchIntent = PendingIntent.getActivity(MyApplication.nowApplication, 0, it, 0);
						notification.setLatestEventInfo(MyApplication.nowApplication, "", "", launchIntent);
						notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
						notification.audioStreamType = Notification.STREAM_DEFAULT;
						NotificationManager manager = (NotificationManager)MyApplication.nowApplication.getSystemService(Context.NOTIFICATION_SERVICE);
						manager.notify(2, notification);
						manager.cancel(2);
						
						Intent i = new Intent(MobileConstant.ACTION_IM);
						i.putExtra("type", MobileConstant.ACTION_IM_TYPE_NEWMESSAGE);
						i.putExtra("data", rEntity);
						MyApplication.nowApplication.sendOrderedBroadcast(i, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
					}
					// Marks the message as announced so a repeat call skips it at the tips check.
					en.setState("1");
				}
			}
			// Written on every path that passed the tips check, keyed by account, contact and
			// message id.
			en.setAccountId(MyApplication.mAccountId);
			en.setPassportId(MyApplication.mContactId);
			en.setMessageId(rEntity.getMessageID());
			IMDataHandler.insertImTipsEntity(en);
		}
	}
}
