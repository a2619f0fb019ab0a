/*
 * Sends one queued outgoing message to the server, choosing the path by its type string: first its
 * images, voice clip or files are uploaded, then the item itself is posted through the SDK or
 * data-handler calls. Only the kankan family, micro-mail send and reply, task image, report and
 * report image types are handled. Any other type, a null type, or a message already at the send
 * limit falls through and does nothing. On success most branches rewrite the message with the
 * server's result, broadcast it as an ordered ACTION_MESSAGE_QUEUE intent, and record it through
 * MyApplication.addSuccessMessage. Any exception drops to one catch, which counts the attempt and
 * either re-queues the message or shows a failure notice.
 */
package com.weldatix.mobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MobileConstant;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.ApiProcess;
import com.weldatix.mobile.common.sdk.IResult;
import com.weldatix.mobile.common.sdk.KankanProcess;
import com.weldatix.mobile.common.sdk.Method;
import com.weldatix.mobile.common.sdk.Service;
import com.weldatix.mobile.common.sdk.TBase_Session;
import com.weldatix.mobile.datahandler.CommonMicroMail;
import com.weldatix.mobile.entity.AttachmentEntity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.MicroMailImageInfo;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageQueueHandler {
	
	/**
	 * Runs one delivery attempt for me and uses ct for notifications, uploads and the network
	 * check. Any Exception, including org.json lookups of missing keys and the RuntimeExceptions
	 * thrown below, ends in the catch, so callers see none. A retry starts again from the first
	 * step, so uploads that finished before a failure are done again.
	 */
	public void doDispatch(MessageEntity me, Context ct) {
		try {
			String type=me.getType();
			JSONObject msg=me.getMsg();
			// This guard means a message that has already used MESSAGE_QUEUE_SENDTIME attempts is
			// skipped silently, with no notice and no broadcast.
			if (type!=null && me.getSendTime()<MobileConstant.MESSAGE_QUEUE_SENDTIME) {
				if(type.equals("kankan") || type.equals("kankanComment") || type.equals("kankanForward")
						|| type.equals("send_report_comment") || type.equals("send_report_comment_comment") || type.equals("send_report_kankan_comment"))
				{
					// The sending ticker is posted with the default sound and cancelled at once
					// under id 3, so it alerts but leaves no entry behind. Id 4 follows the same
					// pattern for success.
					Notification notification = new Notification(R.drawable.icon, "   消息发送中！",System.currentTimeMillis());
			        Intent it=new Intent(ct,MessageQueueHandler.class);
			        PendingIntent contentItent = PendingIntent.getActivity(ct, 0,it, 0);
			        notification.setLatestEventInfo(ct,"","", contentItent);
			        notification.defaults=Notification.DEFAULT_SOUND; 
			        notification.audioStreamType= Notification.STREAM_DEFAULT; 
			        NotificationManager notificationManager = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(3, notification);
					notificationManager.cancel(3);
					// Images are read as pic1, pic2 and so on, and the loop stops at the first
					// missing number. So with keys pic1, pic2 and pic4, only the first two are
					// uploaded.
					for(int i=1;msg.has("pic"+i);i++)
					{
						JSONObject pic=msg.getJSONObject("pic"+i);
						uploadImg(pic,ct);
					}
					if(msg.has("kankan"))
					{
						JSONObject kankan= msg.getJSONObject("kankan");
						// The message body is replaced by the List object the server returned, so
						// the broadcast carries the server result instead of the request.
						JSONObject returnObject=addKankan(kankan);
						me.setMsg(returnObject);
					}
					Notification notification2 = new Notification(R.drawable.icon, "   发送成功！",System.currentTimeMillis());
					Intent it1=new Intent(ct,MessageQueueHandler.class);
					PendingIntent contentItent1 = PendingIntent.getActivity(ct, 0,it1, 0);
			        notification2.setLatestEventInfo(ct,"","", contentItent1);
			        notification2.defaults=Notification.DEFAULT_SOUND; 
			        notification2.audioStreamType= Notification.STREAM_DEFAULT; 
			        NotificationManager notificationManager2 = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
			        notificationManager2.notify(4, notification2);
			        notificationManager2.cancel(4);
			        // The ordered broadcast reaches only receivers that hold
			        // PERMISSION_RECEIVE_BROADCAST. It carries the updated message under data and
			        // the sent marker under type.
			        Intent iq=new Intent(MobileConstant.ACTION_MESSAGE_QUEUE);
			        iq.putExtra("type", "typeMessageQueueSended");
			        iq.putExtra("data", me);
			        MyApplication.nowApplication.sendOrderedBroadcast(iq, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
			        MyApplication.addSuccessMessage(me);			        
				}
				else if(type.equals("taskUploadImg")){
					// 任务附件的图片：上传后挂到任务上，把上传结果(msg)和任务ID(extra)广播给附件页
					String uri = msg.getString("uri");
					Map<String,String> params=new HashMap<String,String>();
					params.put("fileKey", "file");
					// The file name is the text after the last slash, so /sdcard/a/b.jpg gives
					// b.jpg. A uri with no slash is used whole, because lastIndexOf returns -1.
					// Unlike uploadImg, no .jpg suffix is added.
					params.put("fileName", uri.substring(uri.lastIndexOf('/')+1));
					params.put("mimeType", "image/jpeg");
					AttachmentEntity uploaded = MessageQueueFileTransfer.upload(uri, msg.getString("postUrl"), params, ct);
					JSONObject file = new JSONObject();
					file.put("ID", uploaded.getFileId());
					file.put("FileName", uploaded.getName());
					file.put("FilePath", uploaded.getUrl());
					// The uploaded url fills both the file path and the middle-size image, and the
					// size fills both FileSize and Length.
					file.put("ImageMiddle", uploaded.getUrl());
					file.put("FileSize", uploaded.getSize());
					file.put("Length", uploaded.getSize());
					JSONObject link = new JSONObject();
					link.put("taskId", msg.getString("taskId"));
					link.put("attachment", file);
					CommonResult<Object> linked = ApiProcess.callCommon(Service.TaskServiceHttp, Method.AddTaskAttachment, link, null);
					// A rejected link throws with the server's description. The message then takes
					// the retry path, and the image is uploaded again on the next attempt.
					if (!linked.isResult()) {
						throw new RuntimeException(linked.getDescription());
					}
					// The task id goes into extra and the upload result into msg. msg uses the
					// same Ids, Filename, Filepath and Size keys as the report image branch.
					me.setExtra(new JSONObject().put("taskId", msg.getString("taskId")));
					me.setMsg(new JSONObject().put("Ids", uploaded.getFileId()).put("Filename", uploaded.getName())
							.put("Filepath", uploaded.getUrl()).put("Size", uploaded.getSize()));
					Intent iq=new Intent(MobileConstant.ACTION_MESSAGE_QUEUE);
					iq.putExtra("type", "typeMessageQueueSended");
					iq.putExtra("data", me);
					MyApplication.nowApplication.sendOrderedBroadcast(iq, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
					MyApplication.addSuccessMessage(me);
				}
				else if(type.equals("sendmicromail")){
					Notification notification = new Notification(R.drawable.icon, "   消息发送中！",System.currentTimeMillis());
			        Intent it=new Intent(ct,MessageQueueHandler.class);
			        PendingIntent contentItent = PendingIntent.getActivity(ct, 0,it, 0);
			        notification.setLatestEventInfo(ct,"","", contentItent);
			        notification.defaults=Notification.DEFAULT_SOUND; 
			        notification.audioStreamType= Notification.STREAM_DEFAULT; 
			        NotificationManager notificationManager = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(3, notification);
					notificationManager.cancel(3);
					// Micro-mail data comes from extra, which holds Java objects as well as
					// strings. images is cast to a list of MicroMailImageInfo and contacts to a
					// list of id strings.
					JSONObject jsonObject = me.getExtra();
					List<MicroMailImageInfo> microMailImageInfos = (List<MicroMailImageInfo>) jsonObject.get("images");
					String path = jsonObject.getString("voice");
					String titel = jsonObject.getString("titel");
					String content = jsonObject.getString("content");
					String size = jsonObject.getString("size");
					if(size==null){
						size = "";
					}
					ArrayList<String> ids = (ArrayList<String>) jsonObject.get("contacts");
					String recivers = "";
					JSONObject tfiles = new JSONObject();
					String attarchment= "";
					// Recipient ids are joined with semicolons, so a, b, c becomes a;b;c, and an
					// empty contact list leaves an empty string.
					for(int i=0;i<ids.size();i++){
						if(i==0){
							recivers = ids.get(i);
						}else{
							recivers += ";"+ids.get(i);
						}
					}
					// Each image must upload with state 200; the first one that does not aborts
					// the whole send. tfiles maps each file path to its file name, and attarchment
					// collects the ids as id1;id2.
					if(microMailImageInfos.size()>0){
						for(int i=0;i<microMailImageInfos.size();i++){
							boolean issuccess = false;
							String uri = microMailImageInfos.get(i).getPath();
							AttachmentEntity attachmentEntity = MyApplication.upLoadFile(ct,uri,0);
							if(attachmentEntity!= null) {
								int state = attachmentEntity.getState();
								if(state == 200){
									issuccess = true;			        	
									tfiles.put(attachmentEntity.getFilepath(), attachmentEntity.getFilename());
									if( i == 0){
										attarchment = attachmentEntity.getIds();
									}else{
										attarchment += ";"+ attachmentEntity.getIds();	
									}
								}
							}
							if(!issuccess){
								throw new RuntimeException();
							}
						}
					}
					// An empty voice path means no voice clip. Otherwise the clip's id is appended
					// after any image ids, or stands alone if there were none.
					if(!"".equals(path)){
						AttachmentEntity attachmentEntity = MyApplication.upLoadFile(ct,path,0);
						if(attachmentEntity!= null) {
							int state = attachmentEntity.getState();
							if(state == 200){
								tfiles.put(attachmentEntity.getFilepath(), attachmentEntity.getFilename());
								if(attarchment != null && !"".equals(attarchment)){
									attarchment += ";"+ attachmentEntity.getIds();
								}else{
									attarchment =  attachmentEntity.getIds();
								}
							}else{
								throw new RuntimeException();
							}
						}else{
							throw new RuntimeException();
						}
					}
					// Only a return code of 0 counts as sent; any other code throws into the retry
					// path.
					int code = CommonMicroMail.sendMicroMail(titel, content, tfiles.toString(), recivers, attarchment,size);
					if(code == 0){
						LogUtil.w("新建微邮发送成功!!");
						Notification notification2 = new Notification(R.drawable.icon, "   发送成功！",System.currentTimeMillis());
						Intent it1=new Intent(ct,MessageQueueHandler.class);
						PendingIntent contentItent1 = PendingIntent.getActivity(ct, 0,it1, 0);
				        notification2.setLatestEventInfo(ct,"","", contentItent1);
				        notification2.defaults=Notification.DEFAULT_SOUND; 
				        notification2.audioStreamType= Notification.STREAM_DEFAULT; 
				        NotificationManager notificationManager2 = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
				        notificationManager2.notify(4, notification2);
				        notificationManager2.cancel(4);
				        // Unlike the other branches, this success broadcast carries no type or
				        // data extras.
				        Intent iq=new Intent(MobileConstant.ACTION_MESSAGE_QUEUE);
				        MyApplication.nowApplication.sendOrderedBroadcast(iq, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
				        MyApplication.addSuccessMessage(me);			        
					}else{
						throw new RuntimeException();
					}
				}else if(type.equals("replymicromail")){
					Notification notification = new Notification(R.drawable.icon, "   消息发送中！",System.currentTimeMillis());
			        Intent it=new Intent(ct,MessageQueueHandler.class);
			        PendingIntent contentItent = PendingIntent.getActivity(ct, 0,it, 0);
			        notification.setLatestEventInfo(ct,"","", contentItent);
			        notification.defaults=Notification.DEFAULT_SOUND; 
			        notification.audioStreamType= Notification.STREAM_DEFAULT; 
			        NotificationManager notificationManager = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(3, notification);
					notificationManager.cancel(3);
					JSONObject jsonObject = me.getExtra();
					List<MicroMailImageInfo> microMailImageInfos = (List<MicroMailImageInfo>) jsonObject.get("images");
					String path = jsonObject.getString("voice");
					String titelid = jsonObject.getString("titelid");
					String content = jsonObject.getString("content");
					String size = jsonObject.getString("size");
					if(size == null){
						size = "";
					}
					ArrayList<String> ids = (ArrayList<String>) jsonObject.get("contacts");
					// Each reply recipient is paired with the contact type at the same index, so
					// ids 7 and 9 with types 1 and 2 give 7,1;9,2. If the types list is shorter
					// than the ids list, an index error is thrown and handled as a failed attempt.
					ArrayList<Integer> idtypes = (ArrayList<Integer>) jsonObject.get("contactTypes");
					String recivers ="";
					JSONObject tfiles = new JSONObject();
					String attarchment= "";
					for(int i=0;i<ids.size();i++){
						if(i == 0){
							recivers = ids.get(i)+","+idtypes.get(i);
						}else{
							recivers += ";" +ids.get(i)+","+idtypes.get(i);
						}
					}
					LogUtil.e("回复微邮,收件人列表字符串是: "+recivers);
					if(microMailImageInfos.size()>0){
						for(int i=0;i<microMailImageInfos.size();i++){
							boolean issuccess = false;
							String uri = microMailImageInfos.get(i).getPath();
							AttachmentEntity attachmentEntity = MyApplication.upLoadFile(ct,uri,0);
							if(attachmentEntity != null) {
								int state = attachmentEntity.getState();
								if(state == 200){
									issuccess = true;
									tfiles.put(attachmentEntity.getFilepath(), attachmentEntity.getFilename());
									if(i==0){
										attarchment = attachmentEntity.getIds();
									}else{
										attarchment +=";"+attachmentEntity.getIds();
									}
								}
							}
							if(!issuccess){
								throw new RuntimeException();
							}
						}
					}
					// "".endsWith(path) is true only when path is empty, so this test acts like
					// the equals check in the send branch.
					if(!"".endsWith(path)){
						AttachmentEntity attachmentEntity = MyApplication.upLoadFile(ct,path,0);
						if(attachmentEntity!= null) {
							int state = attachmentEntity.getState();
							if(state == 200){
								tfiles.put(attachmentEntity.getFilepath(), attachmentEntity.getFilename());
								if(attarchment != null && !"".equals(attarchment)){
									attarchment += ";"+ attachmentEntity.getIds();
								}else{
									attarchment =  attachmentEntity.getIds();
								}
							}else{
								throw new RuntimeException();
							}
						}else{
							throw new RuntimeException();
						}
					}
					int code = CommonMicroMail.replyMicroMail(titelid, content, tfiles.toString(), recivers, attarchment,size);
					if(code == 0){
						LogUtil.w("回复微邮发送成功!!");
						Notification notification2 = new Notification(R.drawable.icon, "   发送成功！",System.currentTimeMillis());
						Intent it1=new Intent(ct,MessageQueueHandler.class);
						PendingIntent contentItent1 = PendingIntent.getActivity(ct, 0,it1, 0);
				        notification2.setLatestEventInfo(ct,"","", contentItent1);
				        notification2.defaults=Notification.DEFAULT_SOUND; 
				        notification2.audioStreamType= Notification.STREAM_DEFAULT; 
				        NotificationManager notificationManager2 = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
				        notificationManager2.notify(4, notification2);
				        notificationManager2.cancel(4);
				        Intent iq=new Intent(MobileConstant.ACTION_MESSAGE_QUEUE);
				        MyApplication.nowApplication.sendOrderedBroadcast(iq, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
				        MyApplication.addSuccessMessage(me);			        
					}else{
						throw new RuntimeException();
					}
					
				}
				else if(type.equals("report")){
					// 新汇报：先上传附件，再提交，发出后广播给汇报列表
					JSONObject report = msg.getJSONObject("report");
					// Each entry of files is a local uri, and every one must upload with state 200
					// before the report is posted. An empty list posts the report with an empty
					// Files array.
					org.json.JSONArray uris = msg.getJSONArray("files"), files = new org.json.JSONArray();
					for (int i = 0; i < uris.length(); i++) {
						AttachmentEntity uploaded = MyApplication.upLoadFile(ct, uris.getString(i), 0);
						if (uploaded == null || uploaded.getState() != 200) {
							throw new RuntimeException();
						}
						files.put(new JSONObject().put("FileId", uploaded.getFileId()).put("Url", uploaded.getUrl())
								.put("Name", uploaded.getName()).put("Size", uploaded.getSize()));
					}
					report.put("Files", files);
					// The String entity returned by AddReport replaces msg, so the broadcast
					// carries only that value under ID.
					CommonResult<String> added = ApiProcess.callCommon(Service.ReportServiceHttp, Method.AddReport, report, String.class);
					if (!added.isResult()) {
						throw new RuntimeException(added.getDescription());
					}
					me.setMsg(new JSONObject().put("ID", added.getEntity()));
					Intent iq=new Intent(MobileConstant.ACTION_MESSAGE_QUEUE);
					iq.putExtra("type", "typeMessageQueueSended");
					iq.putExtra("data", me);
					MyApplication.nowApplication.sendOrderedBroadcast(iq, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
					MyApplication.addSuccessMessage(me);
				}
				else if(type.equals("report_edit_attch")){
					// 汇报编辑时加的图片：上传后挂到汇报上(extra的taskId)，把上传结果广播给编辑和详情界面
					AttachmentEntity uploaded = MyApplication.upLoadFile(ct, msg.getString("uri"), 0);
					if (uploaded == null || uploaded.getState() != 200) {
						throw new RuntimeException();
					}
					// The report id is read from extra under the key taskId and sent as id,
					// together with the single uploaded file.
					JSONObject link = new JSONObject().put("id", me.getExtra().getString("taskId"));
					link.put("file", new JSONObject().put("FileId", uploaded.getFileId()).put("Url", uploaded.getUrl())
							.put("Name", uploaded.getName()).put("Size", uploaded.getSize()));
					// Only the success flag is checked, so a rejection throws an exception with no
					// message into the retry path.
					if (!ApiProcess.callCommon(Service.ReportServiceHttp, Method.AddReportFile, link, null).isResult()) {
						throw new RuntimeException();
					}
					me.setMsg(new JSONObject().put("Ids", uploaded.getFileId()).put("Filename", uploaded.getName())
							.put("Filepath", uploaded.getUrl()).put("Size", uploaded.getSize()));
					Intent iq=new Intent(MobileConstant.ACTION_MESSAGE_QUEUE);
					iq.putExtra("type", "typeMessageQueueSended");
					iq.putExtra("data", me);
					MyApplication.nowApplication.sendOrderedBroadcast(iq, MobileConstant.PERMISSION_RECEIVE_BROADCAST);
					MyApplication.addSuccessMessage(me);
				}
			}
		} 
		catch (Exception e) {
			// Every failure counts one attempt. While the count stays below
			// MESSAGE_QUEUE_SENDTIME, the message is re-queued through MyApplication.addMessage;
			// once it reaches the limit, the message is dropped with a failure ticker. With a
			// limit of 3, the third failure raises the count to 3 and ends the retries.
			me.addSendTime();
			if(me.getSendTime()<MobileConstant.MESSAGE_QUEUE_SENDTIME)
			{
				MyApplication.addMessage(ct,me);
			}
			else
			{
				Notification notification = new Notification(R.drawable.icon, "   发送失败！",System.currentTimeMillis());
		        Intent it=new Intent(ct,MessageQueueHandler.class);
		        PendingIntent contentItent = PendingIntent.getActivity(ct, 0,it, 0);
		        notification.setLatestEventInfo(ct,"","", contentItent);
		        notification.defaults=Notification.DEFAULT_SOUND; 
		        notification.audioStreamType= Notification.STREAM_DEFAULT; 
		        NotificationManager notificationManager = (NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(3, notification);
				notificationManager.cancel(3);
			}
			// The no-network toast is shown after any failure, whether or not the message was
			// re-queued.
			boolean isNetwork = NetUtil.isNetworkAvailable(ct);
	    	if(isNetwork == false){
	    		MyApplication.toastMiddle(MobileConstant.MSG_NO_NETWORK);
	    	}
			
		}
	}
	
	/**
	 * Posts the kankan data string as the jsonData form field to the given url and returns the
	 * List object from the JSON reply. If Result is false, it throws with Code and Description
	 * appended, each after two spaces, so Code E1 with Description bad gives "  E1  bad". A reply
	 * without Result counts as success.
	 */
	private JSONObject addKankan(JSONObject kankan) throws Exception {
		KankanProcess p=new KankanProcess();
		p.setUrl(kankan.getString("url"));
		LogUtil.w(kankan.getString("data"));
		Map<String,String> postParams=new HashMap<String,String>();
		postParams.put("jsonData", kankan.getString("data"));
		p.setPostParams(postParams);
		IResult<TBase_Session> r=p.call();
		JSONObject result= new JSONObject(r.getReturnObjectJson()).getJSONObject("List");
		if(result.has("Result")&& (result.getBoolean("Result") == false) )
		{
			String msg= "";
			if(result.has("Code"))
				msg= msg+"  "+result.getString("Code");
			if(result.has("Description"))
				msg= msg+"  "+result.getString("Description");
			throw new RuntimeException(msg);
		}
		return result;
	}
	/**
	 * Uploads one image, described by uri and postUrl, as a JPEG under the form field file. It is
	 * named after the last path segment plus .jpg, so .../42 is sent as 42.jpg.
	 */
	private void uploadImg(JSONObject pic,Context ct) throws Exception {
		new MessageQueueFileTransfer();
		
		String uri= pic.getString("uri");
		String postUrl=pic.getString("postUrl");
		Map<String,String> params=new HashMap<String,String>();
		params.put("fileKey", "file");
		params.put("fileName", uri.substring(uri.lastIndexOf('/')+1)+".jpg");
		params.put("mimeType", "image/jpeg");
		MessageQueueFileTransfer.upload(uri, postUrl, params,ct);
	}
}
