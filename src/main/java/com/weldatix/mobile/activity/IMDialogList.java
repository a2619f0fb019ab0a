package com.weldatix.mobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.common.sdk.NotifyBean;
import com.weldatix.mobile.common.sdk.WrapResult;
import com.weldatix.mobile.datahandler.CommonContacts;
import com.weldatix.mobile.datahandler.CommonResult;
import com.weldatix.mobile.datahandler.IMDataHandler;
import com.weldatix.mobile.datahandler.IMSignalAHandler;
import com.weldatix.mobile.entity.IMGroupEntity;
import com.weldatix.mobile.entity.IMGroupVO;
import com.weldatix.mobile.entity.IMHistoryEntity;
import com.weldatix.mobile.entity.IMHistoryVO;
import com.weldatix.mobile.entity.IMMessageEntity;
import com.weldatix.mobile.entity.IMMessageVO;
import com.weldatix.mobile.entity.IMUnreadMessageVO;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.signala.ConnectionState;
import com.weldatix.mobile.signala.hubs.HubInvokeCallback;
import com.weldatix.mobile.tool.DateUtil;
import com.weldatix.mobile.tool.IMEntityUtil;
import com.weldatix.mobile.tool.StrUtil;
import com.weldatix.mobile.ui.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMDialogList extends CommonBaseActivity {
	private IMReceiver mReceiver;
	
	private RelativeLayout rlytContent;
	private MyListView lvContent;
	private BaseAdapter adapter;
	private ImageButton btnNew;
	private String detailId;
	private String account;
	private String passport;
	private MyListView.OnRefreshListener refreshLsn;
	
	private static final int MSG_WHAT_INIT = 1;
	private static final int MSG_WHAT_REFRESH = 2;
	private CommonResult<List<IMHistoryEntity>> hisResult;
	
	private static final int CASE_GROUP_EDIT = 1;
	private static final int CASE_GROUP_DETAIL = 2;
	private static final int CASE_GROUP_CREATE = 3;
	private Resources res;
	private boolean fetchingSingleGroup = false;
	private boolean fetchingMultiGroup = false;
	private int imNoLoginTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_dialog_list);
		
		LogUtil.d("IMDialogList onCreate");
		
		ct = getApplicationContext();
		res = this.getResources();
		sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		account = sp.getString("account", "");
		passport = sp.getString("passport", "");
		
		btnNew = (ImageButton)findViewById(R.id.im_dialoglist_new_ibtn);
		
		prepareListener();
		
		rlytContent = (RelativeLayout)findViewById(R.id.im_dialoglist_rlyt);
		lvContent = (MyListView)findViewById(R.id.im_dialoglist_listview);
		lvContent.setDividerHeight(0);
		
		adapter = new BaseAdapter() {
			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				List<IMHistoryEntity> l = MyApplication.getImHisList();
				return l == null ? 0 : l.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;

				if (convertView == null) {
					convertView = lif.inflate(R.layout.im_history_contact_item, parent, false);
					holder = new ViewHolder();
					holder.rlytHead1 = (RelativeLayout) convertView.findViewById(R.id.rlyt_im_list_item_head1);
					holder.rlytHead2 = (RelativeLayout) convertView.findViewById(R.id.rlyt_im_list_item_head2);
					holder.rlytHead3 = (RelativeLayout) convertView.findViewById(R.id.rlyt_im_list_item_head3);
					holder.rlytHead4 = (RelativeLayout) convertView.findViewById(R.id.rlyt_im_list_item_head4);
					holder.ivHead1_1 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head1_1);
					holder.ivHead2_1 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head2_1);
					holder.ivHead2_2 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head2_2);
					holder.ivHead3_1 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head3_1);
					holder.ivHead3_2 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head3_2);
					holder.ivHead3_3 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head3_3);
					holder.ivHead4_1 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head4_1);
					holder.ivHead4_2 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head4_2);
					holder.ivHead4_3 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head4_3);
					holder.ivHead4_4 = (ImageView) convertView.findViewById(R.id.iv_im_list_item_head4_4);
					holder.title = (TextView) convertView.findViewById(R.id.tv_im_list_item_title);
					holder.type = (TextView) convertView.findViewById(R.id.tv_im_list_item_type);
					holder.time = (TextView) convertView.findViewById(R.id.tv_im_list_item_time);
					holder.lastMessage = (TextView) convertView.findViewById(R.id.tv_im_list_item_last_message);
					holder.unUead = (TextView) convertView.findViewById(R.id.tv_im_list_item_unread_count);
					
					convertView.setTag(R.id.llyt_im_list_item_main, holder);
				} else {
					holder = (ViewHolder) convertView.getTag(R.id.llyt_im_list_item_main);
					holder.type.setVisibility(View.GONE);
					holder.ivHead1_1.setImageResource(R.drawable.duotouxiang);
					holder.rlytHead1.setVisibility(View.VISIBLE);
					holder.rlytHead2.setVisibility(View.GONE);
					holder.rlytHead3.setVisibility(View.GONE);
					holder.rlytHead4.setVisibility(View.GONE);
					holder.unUead.setVisibility(View.GONE);
					holder.lastMessage.setText("");
					holder.time.setText("");
					holder.title.setText("");
				}
				
				IMHistoryEntity entity = MyApplication.getImHisEntity(position);
				final IMGroupEntity groupEntity = IMDataHandler.queryGroupById(account, passport, entity.getReferID());
				
				if(groupEntity == null) {
					if(!StrUtil.isNull(entity.getGroupName()) && !"临时讨论组".equals(entity.getGroupName())) {
						holder.title.setText(StrUtil.bSubstring(entity.getGroupName(), 20));
					}
					
					if(entity.getType().equals("1")) {
						holder.type.setVisibility(View.VISIBLE);
					}
					
					if(entity.getUnreadNum() > 0) {
						holder.unUead.setVisibility(View.VISIBLE);
						holder.unUead.setText(entity.getUnreadNum()+"");
					}
					
					if(!StrUtil.isNull(entity.getLastMessageId()) && !entity.getLastMessageId().equals("-1")) {
						IMMessageEntity message = IMDataHandler.queryImMessageEntityByMid(entity.getLastMessageId());
						if(message != null) {
							holder.lastMessage.setText(StrUtil.fromHtmlWithImage(IMEntityUtil.parseLastMessage(message), res));
							holder.time.setText(DateUtil.getIMTimeStr(message.getLastUpdateTime()));
						}
					}
					
					if(!fetchingMultiGroup) {
						// 获取多人组
						HubInvokeCallback callback = new HubInvokeCallback() {
							
							@Override
							public void OnResult(boolean succeeded, String response) {
								try {
									LogUtil.d(response);
									WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
									if(wrapResult.isResult()) {
										List<IMGroupVO> vol = IMEntityUtil.getIMGroupList(JsonUtil.javaToJson(wrapResult.getReturnObject()));
										if(vol != null && vol.size() > 0) {
											JSONArray ja = new JSONArray();
											List<String> gl = new ArrayList<String>();
											for(IMGroupVO vo : vol) {
												ja.put(vo.getID());
												gl.add(vo.getID());
											}
											
											CommonResult<List<IMGroupEntity>> gResult = IMDataHandler.queryGroups(account, passport);
											if(gResult != null) {
												List<IMGroupEntity> existList = gResult.getEntity();
												if(existList != null && existList.size() > 0) {
													for(IMGroupEntity entity : existList) {
														if("1".equals(entity.getType()) && !gl.contains(entity.getReferID())) {
															IMDataHandler.deleteIMDatas(account, passport, entity.getReferID());
														}
													}
												}
											}
											
											HubInvokeCallback callback = new HubInvokeCallback() {

												@Override
												public void OnResult(boolean succeeded, String response) {
													try {
														LogUtil.d(response);
														WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
														if(wrapResult.isResult()) {
															HashMap<String, String> membersMap = new HashMap<String, String>();
															JSONObject jo = new JSONObject(JsonUtil.javaToJson(wrapResult.getReturnObject()));
															Iterator<?> it = jo.keys();
															while(it.hasNext()) {
																String key = it.next().toString();
																JSONArray ja = jo.getJSONArray(key);
																String memberIds = ";";
																for(int i = 0; i < ja.length(); i++) {
																	memberIds += ja.getString(i) + ";";
																}
																
																membersMap.put(key, memberIds);
															}
															
															for (IMGroupVO vo : vol) {
																IMGroupEntity entity = IMDataHandler.queryGroupById(account, passport, vo.getID());
																if(entity == null) {
																	IMGroupEntity groupEntity = new IMGroupEntity();
																	groupEntity.setAccountID(account);
																	groupEntity.setPassportID(passport);
																	groupEntity.setReferID(vo.getID());
																	groupEntity.setAdminID(vo.getPassportID());
																	groupEntity.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																	groupEntity.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																	groupEntity.setMemberIds(membersMap.get(vo.getID()));
																	groupEntity.setName(vo.getName());
																	groupEntity.setSubmit(true);
																	groupEntity.setType(vo.getType().substring(0, 1));
																	IMDataHandler.addGroup(groupEntity);
																} else {
																	entity.setAccountID(account);
																	entity.setPassportID(passport);
																	entity.setReferID(vo.getID());
																	entity.setAdminID(vo.getPassportID());
																	entity.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																	entity.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																	entity.setMemberIds(membersMap.get(vo.getID()));
																	entity.setName(vo.getName());
																	entity.setSubmit(true);
																	entity.setType(vo.getType().substring(0, 1));
																	IMDataHandler.updateGroup(entity);
																}
															}
															
															adapter.notifyDataSetChanged();
														}
														
														fetchingMultiGroup = false;
													} catch (Exception e) {
														LogUtil.e("IMLongPolling getGroupsMember error: " + e.getMessage());
														fetchingMultiGroup = false;
													}
												}
												
												@Override
												public void OnError(Exception ex) {
													LogUtil.e("IMLongPolling getGroupsMember error: " + ex.getMessage());
													fetchingMultiGroup = false;
												}
												
											};
											
											ArrayList<Object> param = new ArrayList<Object>();
											param.add(ja);
											
											WrapResult r = IMSignalAHandler.getGroupsMember(param, callback);
											if(!r.isResult()) {
												fetchingMultiGroup = false;
											}
										} else {
											fetchingMultiGroup = false;
										}
									} else {
										fetchingMultiGroup = false;
									}
								} catch (Exception e) {
									LogUtil.e("IMLongPolling getMyGroupList error: " + e.getMessage());
									fetchingMultiGroup = false;
								}
							}
							
							@Override
							public void OnError(Exception ex) {
								LogUtil.e("IMLongPolling getMyGroupList error: " + ex.getMessage());
								fetchingMultiGroup = false;
							}
							
						};
						
						List<String> param = new ArrayList<String>();
						param.add("1");
						
						WrapResult result = IMSignalAHandler.getMyGroupList(callback, param);
						if(result.isResult()) {
							fetchingMultiGroup = true;
						}
					}
					
					if(!fetchingSingleGroup) {
						// 获取单人组
						HubInvokeCallback callback = new HubInvokeCallback() {
							
							@Override
							public void OnResult(boolean succeeded, String response) {
								try {
									LogUtil.d(response);
									WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
									if(wrapResult.isResult()) {
										List<IMGroupVO> vol = IMEntityUtil.getIMGroupList(JsonUtil.javaToJson(wrapResult.getReturnObject()));
										if(vol != null && vol.size() > 0) {
											JSONArray ja = new JSONArray();
											List<String> gl = new ArrayList<String>();
											for(IMGroupVO vo : vol) {
												ja.put(vo.getID());
												gl.add(vo.getID());
											}
											
											CommonResult<List<IMGroupEntity>> gResult = IMDataHandler.queryGroups(account, passport);
											if(gResult != null) {
												List<IMGroupEntity> existList = gResult.getEntity();
												if(existList != null && existList.size() > 0) {
													for(IMGroupEntity entity : existList) {
														if("0".equals(entity.getType()) && !gl.contains(entity.getReferID())) {
															IMDataHandler.deleteIMDatas(account, passport, entity.getReferID());
														}
													}
												}
											}
											
											HubInvokeCallback callback = new HubInvokeCallback() {

												@Override
												public void OnResult(boolean succeeded, String response) {
													try {
														LogUtil.d(response);
														WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
														if(wrapResult.isResult()) {
															HashMap<String, String> membersMap = new HashMap<String, String>();
															JSONObject jo = new JSONObject(JsonUtil.javaToJson(wrapResult.getReturnObject()));
															Iterator<?> it = jo.keys();
															while(it.hasNext()) {
																String key = it.next().toString();
																JSONArray ja = jo.getJSONArray(key);
																String memberIds = ";";
																for(int i = 0; i < ja.length(); i++) {
																	memberIds += ja.getString(i) + ";";
																}
																
																membersMap.put(key, memberIds);
															}
															
															for (IMGroupVO vo : vol) {
																IMGroupEntity entity = IMDataHandler.queryGroupById(account, passport, vo.getID());
																if(entity == null) {
																	IMGroupEntity groupEntity = new IMGroupEntity();
																	groupEntity.setAccountID(account);
																	groupEntity.setPassportID(passport);
																	groupEntity.setReferID(vo.getID());
																	groupEntity.setAdminID(vo.getPassportID());
																	groupEntity.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																	groupEntity.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																	groupEntity.setMemberIds(membersMap.get(vo.getID()));
																	groupEntity.setName(vo.getName());
																	groupEntity.setSubmit(true);
																	groupEntity.setType(vo.getType().substring(0, 1));
																	IMDataHandler.addGroup(groupEntity);
																} else {
																	entity.setAccountID(account);
																	entity.setPassportID(passport);
																	entity.setReferID(vo.getID());
																	entity.setAdminID(vo.getPassportID());
																	entity.setCreateTime(DateUtil.parse(vo.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																	entity.setLastUpdateTime(DateUtil.parse(vo.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																	entity.setMemberIds(membersMap.get(vo.getID()));
																	entity.setName(vo.getName());
																	entity.setSubmit(true);
																	entity.setType(vo.getType().substring(0, 1));
																	IMDataHandler.updateGroup(entity);
																}
															}
															
															adapter.notifyDataSetChanged();
														}
														
														fetchingSingleGroup = false;
													} catch (Exception e) {
														LogUtil.e("IMLongPolling getGroupsMember error: " + e.getMessage());
														fetchingSingleGroup = false;
													}
												}
												
												@Override
												public void OnError(Exception ex) {
													LogUtil.e("IMLongPolling getGroupsMember error: " + ex.getMessage());
													fetchingSingleGroup = false;
												}
												
											};
											
											ArrayList<Object> param = new ArrayList<Object>();
											param.add(ja);
											
											WrapResult r = IMSignalAHandler.getGroupsMember(param, callback);
											if(!r.isResult()) {
												fetchingSingleGroup = false;
											}
										} else {
											fetchingSingleGroup = false;
										}
									} else {
										fetchingSingleGroup = false;
									}
								} catch (Exception e) {
									LogUtil.e("IMLongPolling getMyGroupList error: " + e.getMessage());
									fetchingSingleGroup = false;
								}
							}
							
							@Override
							public void OnError(Exception ex) {
								LogUtil.e("IMLongPolling getMyGroupList error: " + ex.getMessage());
								fetchingSingleGroup = false;
							}
							
						};
						
						List<String> param = new ArrayList<String>();
						param.add("0");
						
						WrapResult result = IMSignalAHandler.getMyGroupList(callback, param);
						if(result.isResult()) {
							fetchingSingleGroup = true;
						}
					}
					
				} else {
					if(entity.getType().equals("1")) {
						if(!StrUtil.isNull(entity.getGroupName()) && !"临时讨论组".equals(entity.getGroupName())) {
							holder.title.setText(StrUtil.bSubstring(entity.getGroupName(), 20));
						} else {
							String[] mIds = groupEntity.getMemberIds().replaceFirst(";", "").split(";");
							int mc = 0;
							String names = "";
							if(mIds != null && mIds.length > 0) {
								for(String id : mIds) {
									if(!id.equals(passport)) {
										String name = CommonContacts.getPersonCnName(MyApplication.nowApplication, id, account, passport);
										names += name+"、";
										
										mc++;
										if(mc >= 3) {
											break;
										}
									}
								}
								
								if(names.length() > 0) {
									names = names.substring(0, names.length()-1);
								} else {
									names = "临时讨论组";
								}
								
								if(mIds.length > 4) {
									names += "...";
								}
								
								holder.title.setText(StrUtil.bSubstring(names, 20));
							}
						}
					} else {
						String[] mIds = groupEntity.getMemberIds().replaceFirst(";", "").split(";");
						if(mIds != null && mIds.length > 0) {
							for(String id : mIds) {
								if(!id.equals(passport)) {
									String name = CommonContacts.getPersonCnName(MyApplication.nowApplication, id, account, passport);
									holder.title.setText(StrUtil.bSubstring(name, 20));
								}
							}
						}
					}

					if(entity.getType().equals("1")) {
						holder.type.setVisibility(View.VISIBLE);
					}
					
					if(entity.getUnreadNum() > 0) {
						holder.unUead.setVisibility(View.VISIBLE);
						holder.unUead.setText(entity.getUnreadNum()+"");
					}
					
					if(entity.getType().equals("1")) {
						String[] mIds = groupEntity.getMemberIds().replaceFirst(";", "").split(";");
						if(mIds.length == 1) {
							holder.rlytHead1.setVisibility(View.GONE);
							holder.ivHead2_1.setImageResource(R.drawable.touxiang);
							holder.rlytHead2.setVisibility(View.VISIBLE);
							
							Bitmap bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[0]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[0], MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead2_1.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[0], MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead2_1.setImageBitmap(bmp);
									}
								});
							}
						} else if(mIds.length == 2) {
							holder.rlytHead1.setVisibility(View.GONE);
							holder.ivHead2_1.setImageResource(R.drawable.touxiang);
							holder.ivHead2_2.setImageResource(R.drawable.touxiang);
							holder.rlytHead2.setVisibility(View.VISIBLE);
							
							Bitmap bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[0]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[0], MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead2_1.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[0], MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead2_1.setImageBitmap(bmp);
									}
								});
							}
							
							bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[1]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[1], MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead2_2.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[1], MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead2_2.setImageBitmap(bmp);
									}
								});
							}
						} else if(mIds.length == 3) {
							holder.rlytHead1.setVisibility(View.GONE);
							holder.ivHead3_1.setImageResource(R.drawable.touxiang);
							holder.ivHead3_2.setImageResource(R.drawable.touxiang);
							holder.ivHead3_3.setImageResource(R.drawable.touxiang);
							holder.rlytHead3.setVisibility(View.VISIBLE);
							Bitmap bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[0]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[0], MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead3_1.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[0], MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead3_1.setImageBitmap(bmp);
									}
								});
							}
							
							bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[1]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[1], MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead3_2.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[1], MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead3_2.setImageBitmap(bmp);
									}
								});
							}
							
							bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[2]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[2], MobileConstant.ROOT_External + "/heads/" + mIds[2] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead3_3.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[2], MobileConstant.ROOT_External + "/heads/" + mIds[2] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead3_3.setImageBitmap(bmp);
									}
								});
							}
						} else if(mIds.length >= 4) {
							holder.rlytHead1.setVisibility(View.GONE);
							holder.ivHead4_1.setImageResource(R.drawable.touxiang);
							holder.ivHead4_2.setImageResource(R.drawable.touxiang);
							holder.ivHead4_3.setImageResource(R.drawable.touxiang);
							holder.ivHead4_4.setImageResource(R.drawable.touxiang);
							holder.rlytHead4.setVisibility(View.VISIBLE);
							Bitmap bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[0]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[0], MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead4_1.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[0], MobileConstant.ROOT_External + "/heads/" + mIds[0] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead4_1.setImageBitmap(bmp);
									}
								});
							}
							
							bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[1]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[1], MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead4_2.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[1], MobileConstant.ROOT_External + "/heads/" + mIds[1] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead4_2.setImageBitmap(bmp);
									}
								});
							}
							
							bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[2]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[2], MobileConstant.ROOT_External + "/heads/" + mIds[2] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead4_3.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[2], MobileConstant.ROOT_External + "/heads/" + mIds[2] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead4_3.setImageBitmap(bmp);
									}
								});
							}
							
							bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[3]);
							if(bmp == null) {
								bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + mIds[3], MobileConstant.ROOT_External + "/heads/" + mIds[3] + ".jpg");
							}
							if(bmp != null) {
								holder.ivHead4_4.setImageBitmap(bmp);
							} else {
								final ViewHolder boundHolder = holder;
								ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + mIds[3], MobileConstant.ROOT_External + "/heads/" + mIds[3] + ".jpg", new ImageManager.ImageCallback() {
									public void imageLoaded(Bitmap bmp) {
										boundHolder.ivHead4_4.setImageBitmap(bmp);
									}
								});
							}
						}
					} else {
						String[] mIds = groupEntity.getMemberIds().replaceFirst(";", "").split(";");
						if(mIds != null && mIds.length > 0) {
							for(String id : mIds) {
								if(!id.equals(passport)) {
									Bitmap bmp = ImageManager.getRemoteImageFromCache(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + id);
									if(bmp == null) {
										bmp = ImageManager.getRemoteImageFromSdcard(MyApplication.getServerIP()+ "/HTTPAPI/file/head/4/" + id, MobileConstant.ROOT_External + "/heads/" + id + ".jpg");
									}
									if(bmp != null) {
										holder.ivHead1_1.setImageBitmap(bmp);
									} else {
										final ViewHolder boundHolder = holder;
										ImageManager.asyncGetRemoteImage(MyApplication.getServerIP() + "/HTTPAPI/file/head/4/" + id, MobileConstant.ROOT_External + "/heads/" + id + ".jpg", new ImageManager.ImageCallback() {
											public void imageLoaded(Bitmap bmp) {
												boundHolder.ivHead1_1.setImageBitmap(bmp);
											}
										});
									}
									
									break;
								}
							}
						}
					}
					
					if(!StrUtil.isNull(entity.getLastMessageId()) && !entity.getLastMessageId().equals("-1")) {
						IMMessageEntity message = IMDataHandler.queryImMessageEntityByMid(entity.getLastMessageId());
						if(message != null) {
							holder.lastMessage.setText(StrUtil.fromHtmlWithImage(IMEntityUtil.parseLastMessage(message), res));
							holder.time.setText(DateUtil.getIMTimeStr(message.getLastUpdateTime()));
						}
					}
				}
				
				return convertView;
			}
		};
		
		refreshLsn = new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						HubInvokeCallback callback = new HubInvokeCallback() {
							
							@Override
							public void OnResult(boolean succeeded, String response) {
								LogUtil.d("IMLongPolling getRecentContract: " + response);
								WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
								if(wrapResult.isResult()) {
									hisResult = new CommonResult<List<IMHistoryEntity>>();
									final List<IMHistoryEntity> el = new ArrayList<IMHistoryEntity>();
									List<IMHistoryVO> vol = IMEntityUtil.getIMHistoryList(JsonUtil.javaToJson(wrapResult.getReturnObject()));
									final List<String> hl = new ArrayList<String>();
									for(IMHistoryVO vo : vol) {
										hl.add(vo.getID());
									}
									CommonResult<List<IMHistoryEntity>> hResult = IMDataHandler.queryHistoryContacts(account, passport);
									if(hResult != null && vol != null && vol.size() > 0) {
										List<IMHistoryEntity> existList = hResult.getEntity();
										if(existList != null && existList.size() > 0) {
											for(IMHistoryEntity entity : existList) {
												if(!hl.contains(entity.getReferID())) {
													IMDataHandler.deleteIMDatas(account, passport, entity.getReferID());
												}
											}
										}
									}
									
									List<IMHistoryEntity> tel = new ArrayList<IMHistoryEntity>();
									for(int vi = vol.size() - 1; vi >= 0; vi--) {
										IMHistoryVO vo = vol.get(vi);
										IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, vo.getID());
										if(entity != null) {
											entity.setGroupName(vo.getName());
											entity.setType(vo.getType().substring(0, 1));
											IMDataHandler.deleteHistoryContact(entity.getAccountID(), entity.getPassportID(), entity.getReferID());
											IMDataHandler.addHistoryContact(entity);
											
											tel.add(entity);
										} else {
											IMHistoryEntity entity1 = new IMHistoryEntity();
											entity1.setAccountID(account);
											entity1.setPassportID(passport);
											entity1.setReferID(vo.getID());
											entity1.setType(vo.getType().substring(0, 1));
											entity1.setGroupName(vo.getName());
											entity1.setLastMessageId("-1");
											entity1.setLastMessageTime(new Date());
											entity1.setUnreadNum(0);
											IMDataHandler.addHistoryContact(entity1);
											entity1 = IMDataHandler.queryHistoryContactById(entity1.getAccountID(), entity1.getPassportID(), entity1.getReferID());
											tel.add(entity1);
										}
									}
									
									for(int i = tel.size() - 1; i >= 0; i--) {
										el.add(tel.get(i));
									}
									
									MyApplication.operateImHisList(6, el);
									
									HubInvokeCallback callback = new HubInvokeCallback() {
										
										@Override
										public void OnResult(boolean succeeded, String response) {
											LogUtil.d("IMLongPolling getUnReadMessageList: " + response);
											WrapResult wrapResult = IMEntityUtil.parseIMResult(response);
											if(wrapResult.isResult()) {
												List<IMUnreadMessageVO> vol = IMEntityUtil.getIMUnReadList(JsonUtil.javaToJson(wrapResult.getReturnObject()));
												Map<String, IMUnreadMessageVO> vom = new HashMap<String, IMUnreadMessageVO>();
												for (IMUnreadMessageVO vo : vol) {
													vom.put(vo.getGroupId(), vo);
												}
												
												List<IMHistoryEntity> tempEl = new ArrayList<IMHistoryEntity>();
												if(el != null && el.size() > 0) {
													for (IMHistoryEntity entity : el) {
														IMUnreadMessageVO uvo = vom.get(entity.getReferID());
														if(uvo != null) {
															List<IMMessageVO> ul = uvo.getUnReadList();
															if(ul != null && ul.size() > 0) {
																for (IMMessageVO msg : ul) {
																	IMMessageEntity msgEntity = IMDataHandler.queryImMessageEntityByMid(msg.getID());
																	if(msgEntity == null) {
																		IMMessageEntity msgEntity1 = new IMMessageEntity("", msg.getID(), MyApplication.mContactId, msg.getAccountID(),
																				msg.getSenderID(), msg.getReceiverID(), msg.getType(), msg.getAttachment(), msg.getContent(),
																				DateUtil.parse(msg.getCreateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"), 
																				DateUtil.parse(msg.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"), false, 1);
																		IMDataHandler.insertImMessageEntity(msgEntity1);
																		
																		IMDataHandler.queryHistoryContactById(MyApplication.mAccountId, MyApplication.mContactId, msg.getReceiverID());
																	}
																}
																
																IMMessageVO lastMessage = ul.get(ul.size() - 1);
																entity.setUnreadNum(uvo.getUnReadNum());
																entity.setLastMessageId(lastMessage.getID());
																entity.setLastMessageTime(DateUtil.parse(lastMessage.getLastUpdateTimeString(), "yyyy-MM-dd HH:mm:ss.SSS"));
																IMDataHandler.updateHistoryContact(entity);
																
																List<IMHistoryEntity> param = new ArrayList<IMHistoryEntity>();
																param.add(entity);
																MyApplication.operateImHisList(3, param);
															}
														}
														
														tempEl.add(entity);
													}
												}
												hisResult.setResult(true);
												hisResult.setEntity(tempEl);
												
												Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
												handler.sendMessage(message);
											} else {
												hisResult.setResult(false);
												hisResult.setCode(-1);
												Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
												handler.sendMessage(message);
											}
										}
										
										@Override
										public void OnError(Exception ex) {
											LogUtil.e("IMLongPolling getUnReadMessageList error: " + ex.getMessage());
											hisResult.setResult(false);
											hisResult.setCode(-1);
											Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
											handler.sendMessage(message);
										}
									};
									
									List<String> param = new ArrayList<String>();
									WrapResult r = IMSignalAHandler.getUnReadMessageList(callback);
									if(!r.isResult()) {
										hisResult.setResult(false);
										hisResult.setCode(-1);
										Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
										handler.sendMessage(message);
									}
									
									imNoLoginTime = 0;
								} else {
									if(wrapResult.getCode() == 1009) {
										if(imNoLoginTime < 1) {
											handler.postDelayed(new Runnable() {
												
												@Override
												public void run() {
													lvContent.onRefreshing();
												}
											}, 6000);
											
											imNoLoginTime += 1;
										} else {
											MyApplication.toastMiddle("当前登录已过期,系统将自动重新登录,请稍后再试!");
											imNoLoginTime = 0;
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													lvContent.onRefreshComplete();
												}
											});
										}
									} else {
										hisResult.setResult(false);
										hisResult.setCode(-1);
										Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
										handler.sendMessage(message);
									}
								}
							}
							
							@Override
							public void OnError(Exception ex) {
								LogUtil.e("IMLongPolling getRecentContract error: " + ex.getMessage());
								hisResult.setResult(false);
								hisResult.setCode(-1);
								Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
								handler.sendMessage(message);
							}
							
						};
						
						List<String> param = new ArrayList<String>();
						if(MyApplication.imHub != null && MyApplication.imCon != null && MyApplication.imCon.getCurrentState() != null && MyApplication.imCon.getCurrentState().getState() == ConnectionState.Connected) {
							WrapResult r = IMSignalAHandler.getRecentContract(callback, param);
							if(!r.isResult()) {
								hisResult.setResult(false);
								hisResult.setCode(r.getCode());
								Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
								handler.sendMessage(message);
							}
						} else {
							IMSignalAHandler.connect(false);
							
							for(int i = 0; i < 15; i ++) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
								
								if(MyApplication.imCon != null && MyApplication.imCon.getCurrentState() != null && MyApplication.imCon.getCurrentState().getState() == ConnectionState.Connected) {
									break;
								}
							}
							
							WrapResult r = IMSignalAHandler.getRecentContract(callback, param);
							if(!r.isResult()) {
								hisResult.setResult(false);
								hisResult.setCode(r.getCode());
								Message message = handler.obtainMessage(MSG_WHAT_REFRESH, null);
								handler.sendMessage(message);
							}
						}
						
						return null;
					}
					
					@Override
					protected void onPostExecute(final Void unused) {
					}
				}.execute();
			}
		};
		
		lvContent.setAdapter(adapter);
		lvContent.setonRefreshListener(refreshLsn);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					List<IMHistoryEntity> iml = MyApplication.getImHisList();
					if(position >= 1 && position <= iml.size()) {
						IMHistoryEntity entity = iml.get(position - 1);
						IMGroupEntity groupEntity = IMDataHandler.queryGroupById(account, passport, entity.getReferID());
						if(groupEntity != null) {
							String title = "";
							
							String[] mIds = groupEntity.getMemberIds().replaceFirst(";", "").split(";");
							if(entity.getType().equals("1")) {
								if(mIds != null && mIds.length > 0) {
									if(!StrUtil.isNull(entity.getGroupName())) {
										title = entity.getGroupName()+"("+mIds.length+")";
									} else {
										title = "群聊("+mIds.length+")";
									}
								} else {
									if(!StrUtil.isNull(entity.getGroupName())) {
										title = entity.getGroupName();
									} else {
										title = "群聊";
									}
								}
							} else {
								if(mIds != null && mIds.length > 0) {
									for(String userId : mIds) {
										if(!userId.equals(passport)) {
											String name = CommonContacts.getPersonCnName(MyApplication.nowApplication, userId, account, passport);
											title = name;
											
										}
									}
								} else {
									title = "两人对话";
								}
							}
							
							detailId = entity.getReferID();
							
							Intent intent = new Intent(IMDialogList.this, ImDetailActivity.class);	
							intent.putExtra(ImDetailActivity.KEY_ID, entity.getReferID());
							intent.putExtra(ImDetailActivity.KEY_TITLE, title);
							intent.putExtra(ImDetailActivity.KEY_TYPE, Integer.parseInt(entity.getType().substring(0, 1))); // 0-chat 1-group
							startActivityForResult(intent, CASE_GROUP_DETAIL);
						} else {
							MyApplication.toastMiddle("数据还未加载完成！");
						}
					}
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
			}
		});
		lvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					List<IMHistoryEntity> iml = MyApplication.getImHisList();
					if(position >= 1 && position <= iml.size()) {
						IMHistoryEntity entity = iml.get(position - 1);
						IMGroupEntity groupEntity = IMDataHandler.queryGroupById(account, passport, entity.getReferID());
						if(groupEntity != null) {
							detailId = entity.getReferID();
							Intent i = new Intent(IMDialogList.this, IMGroupEdit.class);
							i.putExtra(IMGroupEdit.PARAM_GROUPID, entity.getReferID());
							startActivityForResult(i, CASE_GROUP_EDIT);
						} else {
							MyApplication.toastMiddle("数据还未加载完成！");
						}
					}
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
				return true;
			}
		});
		
		hisResult = IMDataHandler.queryHistoryContacts(account, passport);
		List<IMHistoryEntity> iml = hisResult.getEntity();
		List<IMHistoryEntity> tl = new ArrayList<IMHistoryEntity>();
		for(int i = iml.size() - 1; i >= 0; i--) {
			tl.add(iml.get(i));
		}
		hisResult.setEntity(tl);
		
		Message message = handler.obtainMessage(MSG_WHAT_INIT, null);
		handler.sendMessage(message);
	}

	@Override
	public void onResume() {
		LogUtil.d("IMDialogList onResume");

		try {
			IntentFilter mFilterNotify = new IntentFilter("com.weldatix.ACTION_IM");
			mFilterNotify.setPriority(1000);
			mReceiver = new IMReceiver();
			registerReceiver(mReceiver, mFilterNotify);
		} catch (Exception e) {
		}
		IMDataHandler.readImTips();
		
		NotifyBean nbIm = MyApplication.notifyMap.get("983e10db-975d-40ea-acd7-064d7b33cba1");

        if (nbIm != null) {
            MyApplication.notifyMap.remove("983e10db-975d-40ea-acd7-064d7b33cba1");
            MyApplication.notifyTotal = MyApplication.notifyTotal - nbIm.getCountInt();
        }
        
        adapter.notifyDataSetChanged();
        
		super.onResume();
		MobclickAgent.onPageStart("对话列表");
        MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver);
		super.onPause();
		MobclickAgent.onPageEnd("对话列表");
        MobclickAgent.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	protected void prepareListener() {
		btnNew.setOnClickListener(onBtnClick(0));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private View.OnClickListener onBtnClick(int i) {
		return new View.OnClickListener() {			
			@Override
			public void onClick(View paramView) {
				switch (i) {
				case 0:
					Intent intent = new Intent(IMDialogList.this, IMCreateDialog.class);
					startActivityForResult(intent, CASE_GROUP_CREATE);
					break;
				}
			}
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case CASE_GROUP_EDIT:
			if(resultCode == Activity.RESULT_OK) {
				Boolean exsit = data.getExtras().getBoolean(IMGroupEdit.PARAM_EXSIT);
				if(exsit) {
					if(hisResult != null && hisResult.isResult() && hisResult.getEntity() != null && hisResult.getEntity().size() > 0) {
						List<IMHistoryEntity> iml = MyApplication.getImHisList();
				    	if(iml != null && iml.size() > 0) {
				    		List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
							for(IMHistoryEntity h : iml) {
								if(!h.getReferID().equals(detailId)) {
									tempList.add(h);
								}
							}
				    		MyApplication.setImHisList(tempList);
				    	}
						
						hisResult.setResult(true);
						hisResult.setEntity(MyApplication.getImHisList());
						adapter.notifyDataSetChanged();
					}
				} else {
					if(!StrUtil.isNull(MyApplication.imNewGroup)) {
						CommonResult<List<IMHistoryEntity>> hr = IMDataHandler.queryHistoryContacts(account, passport);
						List<String> il = new ArrayList<String>();
						if(hr != null && hr.isResult() && hr.getEntity() != null && hr.getEntity().size() > 0) {
							List<IMHistoryEntity> hl = hr.getEntity();
							for(IMHistoryEntity h : hl) {
								il.add(h.getReferID());
							}
						}
						
						if(hisResult != null && hisResult.isResult() && hisResult.getEntity() != null && hisResult.getEntity().size() > 0) {
							List<IMHistoryEntity> iml = MyApplication.getImHisList();
					    	if(iml != null && iml.size() > 0) {
					    		ArrayList<IMHistoryEntity> tl = new ArrayList<IMHistoryEntity>();
					    		for(IMHistoryEntity h : iml) {
					    			if(il.contains(h.getReferID())) {
					    				tl.add(h);
					    			}
					    		}
					    		
					    		MyApplication.setImHisList(tl);
					    	}
							
							IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, MyApplication.imNewGroup);
							if(entity != null) {
								if(!il.contains(entity.getReferID())) {
									iml = MyApplication.getImHisList();
									if(iml != null && iml.size() > 0) {
										iml.add(0, entity);
										MyApplication.setImHisList(iml);
									} else {
										iml = new ArrayList<IMHistoryEntity>();
										iml.add(entity);
										MyApplication.setImHisList(iml);
									}
									
									hisResult.setResult(true);
									hisResult.setEntity(iml);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							List<IMHistoryEntity> iml = new ArrayList<IMHistoryEntity>();
							IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, MyApplication.imNewGroup);
							if(entity != null) {
								iml.add(entity);
								MyApplication.setImHisList(iml);
								
								hisResult.setResult(true);
								hisResult.setEntity(iml);
								adapter.notifyDataSetChanged();
							}
						}
						
						MyApplication.imNewGroup = null;
					} else { // 群名或群成员有改变
						Boolean changed = data.getExtras().getBoolean(IMGroupEdit.PARAM_CHANGED);
						if(changed) {
							if(hisResult != null && hisResult.isResult() && hisResult.getEntity() != null && hisResult.getEntity().size() > 0) {
								IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, detailId);
								if(entity != null) {
									List<IMHistoryEntity> iml = MyApplication.getImHisList();
							    	if(iml != null && iml.size() > 0) {
							    		List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
										for(IMHistoryEntity h : iml) {
											if(h.getID().equals(entity.getID())) {
												tempList.add(entity);
											} else {
												tempList.add(h);
											}
										}
										
										MyApplication.setImHisList(tempList);
							    	} else {
										List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
										tempList.add(entity);
										MyApplication.setImHisList(tempList);
									}
									
									hisResult.setResult(true);
									hisResult.setEntity(MyApplication.getImHisList());
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			} else {
				if(!StrUtil.isNull(MyApplication.imNewGroup)) {
					CommonResult<List<IMHistoryEntity>> hr = IMDataHandler.queryHistoryContacts(account, passport);
					List<String> il = new ArrayList<String>();
					if(hr != null && hr.isResult() && hr.getEntity() != null && hr.getEntity().size() > 0) {
						List<IMHistoryEntity> hl = hr.getEntity();
						for(IMHistoryEntity h : hl) {
							il.add(h.getReferID());
						}
					}
					
					if(hisResult != null && hisResult.isResult() && hisResult.getEntity() != null && hisResult.getEntity().size() > 0) {
						List<IMHistoryEntity> iml = MyApplication.getImHisList();
				    	if(iml != null && iml.size() > 0) {
				    		ArrayList<IMHistoryEntity> tl = new ArrayList<IMHistoryEntity>();
				    		for(IMHistoryEntity h : iml) {
				    			if(il.contains(h.getReferID())) {
				    				tl.add(h);
				    			}
				    		}
				    		
				    		MyApplication.setImHisList(tl);
				    	}
						
						IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, MyApplication.imNewGroup);
						if(entity != null) {
							if(!il.contains(entity.getReferID())) {
								iml = MyApplication.getImHisList();
								if(iml != null && iml.size() > 0) {
									iml.add(0, entity);
									MyApplication.setImHisList(iml);
								} else {
									iml = new ArrayList<IMHistoryEntity>();
									iml.add(entity);
									MyApplication.setImHisList(iml);
								}
								
								hisResult.setResult(true);
								hisResult.setEntity(iml);
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						List<IMHistoryEntity> iml = new ArrayList<IMHistoryEntity>();
						IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, MyApplication.imNewGroup);
						if(entity != null) {
							iml.add(entity);
							MyApplication.setImHisList(iml);
							
							hisResult.setResult(true);
							hisResult.setEntity(iml);
							adapter.notifyDataSetChanged();
						}
					}
					
					MyApplication.imNewGroup = null;
				}
			}
			break;
		case CASE_GROUP_DETAIL:
			if(resultCode == Activity.RESULT_OK) {
				if(hisResult != null && hisResult.isResult() && hisResult.getEntity() != null && hisResult.getEntity().size() > 0) {
					IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, detailId);
					List<IMHistoryEntity> iml = MyApplication.getImHisList();
					if(entity != null) {
						if(iml != null && iml.size() > 0) {
							List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
							for(IMHistoryEntity h : iml) {
								if(h.getID().equals(entity.getID())) {
									Boolean changed = data.getExtras().getBoolean(ImDetailActivity.PARAM_LASTMSG_CHANGED);
									if(changed) {
										tempList.add(0, entity);
									} else {
										tempList.add(entity);
									}
								} else {
									tempList.add(h);
								}
							}
							
							if(!StrUtil.isNull(MyApplication.imNewGroup)) {
								IMHistoryEntity newHis = IMDataHandler.queryHistoryContactById(account, passport, MyApplication.imNewGroup);
								if(newHis != null) {
									tempList.add(0, newHis);
								}
								
								MyApplication.imNewGroup = null;
							}
							
							MyApplication.setImHisList(tempList);
						} else {
							List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
							tempList.add(entity);
							MyApplication.setImHisList(tempList);
						}
						
						hisResult.setResult(true);
						hisResult.setEntity(MyApplication.getImHisList());
						adapter.notifyDataSetChanged();
					} else {
						if(iml != null && iml.size() > 0) {
							List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
							for(IMHistoryEntity h : iml) {
								if(!h.getReferID().equals(detailId)) {
									tempList.add(h);
								}
							}
							
							if(!StrUtil.isNull(MyApplication.imNewGroup)) {
								IMHistoryEntity newHis = IMDataHandler.queryHistoryContactById(account, passport, MyApplication.imNewGroup);
								if(newHis != null) {
									tempList.add(0, newHis);
								}
								
								MyApplication.imNewGroup = null;
							}
							
							MyApplication.setImHisList(tempList);
						}
						
						hisResult.setResult(true);
						hisResult.setEntity(MyApplication.getImHisList());
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case CASE_GROUP_CREATE:
			try {
				CommonResult<List<IMHistoryEntity>> hr = IMDataHandler.queryHistoryContacts(account, passport);
				List<String> il = new ArrayList<String>();
				if(hr != null && hr.isResult() && hr.getEntity() != null && hr.getEntity().size() > 0) {
					List<IMHistoryEntity> hl = hr.getEntity();
					for(IMHistoryEntity h : hl) {
						il.add(h.getReferID());
					}
				}
				
				if(!StrUtil.isNull(MyApplication.imNewGroup)) {
					if(hisResult != null && hisResult.isResult() && hisResult.getEntity() != null && hisResult.getEntity().size() > 0) {
						List<IMHistoryEntity> iml = MyApplication.getImHisList();
				    	if(iml != null && iml.size() > 0) {
				    		ArrayList<IMHistoryEntity> tl = new ArrayList<IMHistoryEntity>();
				    		for(IMHistoryEntity h : iml) {
				    			if(il.contains(h.getReferID())) {
				    				tl.add(h);
				    			}
				    		}
				    		
				    		MyApplication.setImHisList(tl);
				    	}
						
						IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, MyApplication.imNewGroup);
						if(entity != null) {
							if(!il.contains(entity.getReferID())) {
								iml = MyApplication.getImHisList();
								if(iml != null && iml.size() > 0) {
									iml.add(0, entity);
								} else {
									iml = new ArrayList<IMHistoryEntity>();
									iml.add(entity);
								}
								
								MyApplication.setImHisList(iml);
								hisResult.setResult(true);
								hisResult.setEntity(iml);
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						List<IMHistoryEntity> iml = new ArrayList<IMHistoryEntity>();
						IMHistoryEntity entity = IMDataHandler.queryHistoryContactById(account, passport, MyApplication.imNewGroup);
						if(entity != null) {
							iml = MyApplication.getImHisList();
							if(iml != null && iml.size() > 0) {
								iml.add(0, entity);
							} else {
								iml = new ArrayList<IMHistoryEntity>();
								iml.add(entity);
							}
							
							MyApplication.setImHisList(iml);
							hisResult.setResult(true);
							hisResult.setEntity(iml);
							adapter.notifyDataSetChanged();
						}
					}
					
					MyApplication.imNewGroup = null;
				} else {
					if(hisResult != null && hisResult.isResult() && hisResult.getEntity() != null && hisResult.getEntity().size() > 0) {
						List<IMHistoryEntity> iml = MyApplication.getImHisList();
				    	if(iml != null && iml.size() > 0) {
				    		ArrayList<IMHistoryEntity> tl = new ArrayList<IMHistoryEntity>();
				    		for(IMHistoryEntity h : iml) {
				    			if(il.contains(h.getReferID())) {
				    				tl.add(h);
				    			}
				    		}
				    		
				    		MyApplication.setImHisList(tl);
							
				    		hisResult.setResult(true);
							hisResult.setEntity(tl);
				    		adapter.notifyDataSetChanged();
				    	}
					}
				}
			} catch(Exception e) {
				
			}
			break;
		}
	}

	private final class ViewHolder {
		public RelativeLayout rlytHead1, rlytHead2, rlytHead3, rlytHead4;
		public ImageView ivHead1_1, ivHead2_1, ivHead2_2, ivHead3_1, ivHead3_2, ivHead3_3, ivHead4_1, ivHead4_2, ivHead4_3, ivHead4_4;
		public TextView title, type, time, lastMessage, unUead;
	}

	public class IMReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.hasExtra("type")) {
				if("typeNewMessage".equals(intent.getStringExtra("type"))) {
					try {
						IMMessageEntity entity = (IMMessageEntity) intent.getSerializableExtra("data");
						if(entity != null) {
							IMHistoryEntity his = IMDataHandler.queryHistoryContactById(account, passport, entity.getReceiverID());
							List<IMHistoryEntity> iml = MyApplication.getImHisList();
					    	if(iml != null && iml.size() > 0) {
					    		List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
					    		tempList.add(0, his);
					    		
								for(IMHistoryEntity h : iml) {
									if(!h.getID().equals(his.getID())) {
										tempList.add(h);
									}
								}
								
					    		MyApplication.setImHisList(tempList);
					    	} else {
								List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
								tempList.add(his);
								MyApplication.setImHisList(tempList);
							}
							
							hisResult.setResult(true);
							hisResult.setEntity(MyApplication.getImHisList());
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if("readMessage".equals(intent.getStringExtra("type"))) {
					try {
						String groupId = intent.getStringExtra("data");
						IMHistoryEntity his = IMDataHandler.queryHistoryContactById(account, passport, groupId);
						if(his != null) {
							List<IMHistoryEntity> iml = MyApplication.getImHisList();
					    	if(iml != null && iml.size() > 0) {
					    		List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
								for(IMHistoryEntity h : iml) {
									if(h.getID().equals(his.getID())) {
										tempList.add(0, his);
									} else {
										tempList.add(h);
									}
								}
								
					    		MyApplication.setImHisList(tempList);
					    	} else {
								List<IMHistoryEntity> tempList = new ArrayList<IMHistoryEntity>();
								tempList.add(his);
								MyApplication.setImHisList(tempList);
							}
							
							hisResult.setResult(true);
							hisResult.setEntity(MyApplication.getImHisList());
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if("typeNewVersion".equals(intent.getStringExtra("type"))) {
				}
			}
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(lvContent == null) return;
			
			rlytContent.setBackgroundResource(R.drawable.bg);
			
			switch (msg.what) {
			 case MSG_WHAT_INIT:
				 LogUtil.v("MSG_WHAT_INIT");
				 if(hisResult.isResult()) {
					 List<IMHistoryEntity> iml = hisResult.getEntity();
					 MyApplication.setImHisList(iml);
					 
					 if(iml != null && iml.size() > 0) {
						 adapter.notifyDataSetChanged();
					 }
				 }
				 
				 lvContent.onRefreshing();
				 
				 break;
			 case MSG_WHAT_REFRESH:
				 LogUtil.v("MSG_WHAT_REFRESH");
				 if(hisResult.isResult()) {
					 List<IMHistoryEntity> iml = hisResult.getEntity();
					 MyApplication.setImHisList(iml);
					 
					 if(iml != null && iml.size() > 0) {
						 adapter.notifyDataSetChanged();
						 lvContent.onRefreshComplete();
					 } else {
						 adapter.notifyDataSetChanged();
						 lvContent.onRefreshComplete();
					 }
				 } else {
					 if(hisResult.getCode() == 105) {
						 MyApplication.toastMiddle("哎呀，网络太不给力了，请检查网络连接！");
						 lvContent.onRefreshComplete();
					 } else if(hisResult.getCode() == 104) {
						 MyApplication.toastMiddle("哎呀，网络太不给力了，请稍后再试！");
						 lvContent.onRefreshComplete();
					 } else {
						 MyApplication.toastMiddle("抱歉，服务器正忙，请稍后再试！");
						 lvContent.onRefreshComplete();
					 }
				 }
				 
				 break;
			 }
		}
	};
}
