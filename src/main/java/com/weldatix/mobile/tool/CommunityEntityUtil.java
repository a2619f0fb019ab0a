/*
 * Turns JSON response strings into entity lists and rewrites chat message text for display. The
 * list parsers read a "List" array whose items are each converted through JsonUtil, plus count
 * fields that vary per method. Any JSONException is only logged, so callers get whatever was built
 * before the failure, with zero counts if those fields were not reached. getGroupList also keeps
 * the shared MyApplication.groupNames map in step with parsed names. The text methods handle
 * bracketed face tokens, #...# pairs and two markers: "$%$" around comma-separated pairs and "%$%"
 * around link paths. parseMessage emits HTML anchors, getMessage emits plain text, and getAtInfo
 * extracts the pairs.
 */
package com.weldatix.mobile.tool;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.sdk.JsonUtil;
import com.weldatix.mobile.entity.GroupEntity;
import com.weldatix.mobile.entity.KankanEntity;
import com.weldatix.mobile.entity.KankanList;
import com.weldatix.mobile.logutil.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityEntityUtil {
	
	/**
	 * JSON keys read by the parsers; which count key applies differs per method.
	 */
	private static final String LIST = "List";
	private static final String COUNT = "Count";
	private static final String TOTAL = "Total";	
	private static final String RECORDTOTAL = "RecordTotal";
	private static final String COUNTALL = "CountAll";
	
	/**
	 * 看看列表数据解析工具
	 * @param kankanDetail
	 * @return KankanList
	 */
	public static KankanList getKankanList(String kankanDetail){
		// Built before the try so that a parse failure still returns a non-null list, with count 0
		// or with the items added before the error.
		KankanList returnList =new KankanList();
		int count =0;
		List<KankanEntity> list =new ArrayList<KankanEntity>();
		try {
			JSONObject jo = new JSONObject(kankanDetail);
			// Count is optional here, while a missing List array throws and leaves the list empty.
			if(jo.has(COUNT)){
				count =jo.getInt(COUNT);
			}
            JSONArray ja = jo.getJSONArray(LIST);
            for (int i = 0; i < ja.length(); i++) {  
                String es = ja.getString(i);  
                list.add(JsonUtil.jsonToJava(es, KankanEntity.class));
            }
        } catch (JSONException e) {
			LogUtil.e("CommunityEntityUtil:"+e.getMessage());
		}
		returnList.setCount(count);
		returnList.setList(list);
		return returnList;
	}
	
	/**
	 * 单个kankan对象解析
	 * @param kankan
	 * @return KankanEntity
	 */
	public static KankanEntity getKankan(String kankan){
		// Returned unchanged if the input or its List field fails to parse.
		KankanEntity entity =new KankanEntity();
		try {
			JSONObject jo = new JSONObject(kankan);			
			// Unlike the list parsers, List is read here as a single JSON string holding one
			// entity.
			entity =JsonUtil
					.jsonToJava(jo.getString(LIST), KankanEntity.class);
		} catch (JSONException e) {
			LogUtil.e("CommunityEntityUtil:"+e.getMessage());
		}
		return entity;
	}
	
	/**
	 * 我的喜欢列表解析
	 * @param kankanDetail
	 * @return KankanList
	 */
	public static KankanList getFCList(String kankanDetail){
		// Reads no count fields, so the returned KankanList carries only items.
		KankanList returnList =new KankanList();	
		List<KankanEntity> list =new ArrayList<KankanEntity>();
		try {
			JSONObject jo = new JSONObject(kankanDetail);
			JSONArray ja =jo.getJSONArray(LIST);
			for (int i = 0; i < ja.length(); i++) {  
                String es = ja.getString(i);  
                list.add(JsonUtil.jsonToJava(es, KankanEntity.class));
            }		
        } catch (JSONException e) {
			LogUtil.e("CommunityEntityUtil:"+e.getMessage());
		}		
		returnList.setList(list);
		return returnList;
	}
	
	/**
	 * @我的列表解析
	 * @param kankanDetail
	 * @return KankanList
	 */
	public static KankanList getAtmeList(String kankanDetail){
		KankanList returnList =new KankanList();
		int count =0;
		int pageCount =0;
		List<KankanEntity> list =new ArrayList<KankanEntity>();
		try {
			JSONObject jo = new JSONObject(kankanDetail);
			// Total and RecordTotal are both required: if Total is missing, the exception skips
			// both of them and the list, leaving 0, 0 and empty.
			count =jo.getInt(TOTAL);
			pageCount =jo.getInt(RECORDTOTAL);
            JSONArray ja = jo.getJSONArray(LIST);
            for (int i = 0; i < ja.length(); i++) {  
                String es = ja.getString(i);  
                list.add(JsonUtil.jsonToJava(es, KankanEntity.class));
            }
        } catch (JSONException e) {
			LogUtil.e("CommunityEntityUtil:"+e.getMessage());
		}
		returnList.setCount(count);
		returnList.setPageCount(pageCount);
		returnList.setList(list);
		return returnList;
	}
	
	/**
	 * 我的评论列表解析
	 * @param kankanDetail
	 * @return KankanList
	 */
	public static KankanList getMyCommentList(String kankanDetail){
		KankanList returnList =new KankanList();
		int count =0;
		int pageCount =0;
		List<KankanEntity> list =new ArrayList<KankanEntity>();
		try {
			JSONObject jo = new JSONObject(kankanDetail);
			// Same flow as getAtmeList, but the total comes from CountAll.
			count =jo.getInt(COUNTALL);
			pageCount =jo.getInt(RECORDTOTAL);
            JSONArray ja = jo.getJSONArray(LIST);
            for (int i = 0; i < ja.length(); i++) {  
                String es = ja.getString(i);  
                list.add(JsonUtil.jsonToJava(es, KankanEntity.class));
            }
        } catch (JSONException e) {
			LogUtil.e("CommunityEntityUtil:"+e.getMessage());
		}
		returnList.setCount(count);
		returnList.setPageCount(pageCount);
		returnList.setList(list);
		return returnList;
	}
	
	/**
	 * 群组列表解析
	 * @param kankanDetail
	 * @return List<GroupEntity>
	 */
	public static List<GroupEntity> getGroupList(String kankanDetail){		
		List<GroupEntity> returnList =new LinkedList<GroupEntity>();
		try {
			JSONObject jo = new JSONObject(kankanDetail);
            JSONArray ja = jo.getJSONArray(LIST);
            for (int i = 0; i < ja.length(); i++) {  
                String es = ja.getString(i);  
                GroupEntity ge = JsonUtil.jsonToJava(es, GroupEntity.class);
                returnList.add(ge);
                // Writes to the shared name cache only when the parsed name differs from the
                // cached one, which includes groups not cached yet.
                if(!ge.getName().equals(MyApplication.groupNames.get(ge.getID())))
                	MyApplication.groupNames.put(ge.getID(),ge.getName());
            }
        } catch (JSONException e) {
			LogUtil.e("CommunityEntityUtil:"+e.getMessage());
		}
		return returnList;
	}
	
	public static String parseImMessage(String msg){
		String message;
		// Null input yields an empty string rather than null.
		if(msg==null)
			message="";		
		else{
			message = msg;
			// Bracketed tokens for which FaceConversionUtil.getFaceStr returns non-null are
			// replaced by that result; other tokens are kept as they are.
			if(message.indexOf("[")>=0&&message.indexOf("]")>=0){
				StringBuffer bf =new StringBuffer();			
				int sta = message.indexOf("[");
				int en = message.indexOf("]");
				// Each pass takes the first [ and the first ] of the remaining text. For example,
				// "hi[a]x[b" emits "hi" and the converted "[a]", then stops because the remaining
				// "x[b" has no ], and "x[b" is appended after the loop. A ] before the next [ also
				// ends the loop.
				while(sta>=0&&en>sta){
					String pre = message.substring(0, sta);
					String content = message.substring(sta,en+1);
					if(FaceConversionUtil.getFaceStr(content)!=null)
						content=FaceConversionUtil.getFaceStr(content);
					bf.append(pre);
					bf.append(content);
					// The guard avoids a substring past the end when ] is the last character.
					if(message.length()-1>en)
					message = message.substring(en+1);
					else
						message = "";
					sta = message.indexOf("[");
					en = message.indexOf("]");
				}
				bf.append(message);
				message = bf.toString();
			}
		}
		return message;
	}
	
	public static String parseMessage(String msg){
		String message;
		if(msg==null)
			message="";		
		else{
			// Escaping happens first, so only the user text is escaped and the anchors added below
			// stay as markup.
			message = escapeHtml(msg);
			if(message.indexOf("[")>=0&&message.indexOf("]")>=0){
				StringBuffer bf =new StringBuffer();			
				int sta = message.indexOf("[");
				int en = message.indexOf("]");
				while(sta>=0&&en>sta){
					String pre = message.substring(0, sta);
					String content = message.substring(sta,en+1);
					if(FaceConversionUtil.getFaceStr(content)!=null)
						content=FaceConversionUtil.getFaceStr(content);
					bf.append(pre);
					bf.append(content);
					if(message.length()-1>en)
					message = message.substring(en+1);
					else
						message = "";
					sta = message.indexOf("[");
					en = message.indexOf("]");
				}
				bf.append(message);
				message = bf.toString();
			}
			if(message.indexOf("#")>=0){
				StringBuffer bf =new StringBuffer();
				// The "$%$" suffix keeps a final segment present even when the text ends with #,
				// because split drops trailing empty strings. It is cut off again from an even
				// last segment. For example, "a#t#b" splits into "a", "t" and "b$%$", giving a, an
				// anchor for #t#, then b.
				String[] ds = (message+"$%$").split("#");
				for (int i = 0; i < ds.length; i++) {
					if(i!=ds.length-1){
						// Even segments lie outside a #...# pair and odd ones inside it.
						if(i%2==0){
							bf.append(ds[i]);
						}else{
							bf.append("<a href=\"#"+ds[i]+"\">#"+ds[i]+"#</a>");
						}
					}
					else{
						if(i%2==0){
							bf.append(ds[i].substring(0,ds[i].length()-3));
						}else{
							bf.append("#"+ds[i]);
						}
					}					
				}
				message = bf.toString();
			}
			if(message.indexOf("$%$")>=0){
				StringBuffer bf =new StringBuffer();
				// Odd segments lie between markers and are read as name,target: "$%$x,7$%$"
				// becomes an anchor with href $%$7 and text x.
				String[] ds = message.split("\\$\\%\\$");	
				for (int i = 0; i < ds.length; i++) {
					if(i%2==0){
						bf.append(ds[i]);
					}else{
						bf.append("<a href=\"$%$"+ds[i].split(",")[1]+"\">"+ds[i].split(",")[0]+"</a>");
					}
				}
				message = bf.toString();
			}
			if(message.indexOf("%$%")>=0){
				StringBuffer bf =new StringBuffer();
				// Odd segments become links to a fixed address, using the part after a comma when
				// there is one and the whole segment otherwise.
				String[] ds = message.split("\\%\\$\\%");	
				for (int i = 0; i < ds.length; i++) {
					if(i%2==0){
						bf.append(ds[i]);
					}else{
						if(ds[i].split(",").length>1){
							bf.append("<a href=\"%$%http://link.example/"+ds[i].split(",")[1]+"\">http://link.example/"+ds[i].split(",")[1]+"</a>");
						}else{
							bf.append("<a href=\"%$%http://link.example/"+ds[i]+"\">http://link.example/"+ds[i]+"</a>");
						}
					}
				}
				message = bf.toString();
			}			
		}
		return message;
	}
	
	private static String escapeHtml(String text){
		// Each of & < > and " becomes its entity; every other character is copied unchanged.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public static String getMessage(String msg){
		String message;
		if(msg==null)
			message="";		
		else{
			message = msg;
			// Plain-text counterpart of parseMessage: a marked name,target pair becomes "@name "
			// and a link segment becomes the bare address.
			if(message.indexOf("$%$")>=0){
				StringBuffer bf =new StringBuffer();
				String[] ds = message.split("\\$\\%\\$");	
				for (int i = 0; i < ds.length; i++) {
					if(i%2==0){
						bf.append(ds[i]);
					}else{
						bf.append("@"+ds[i].split(",")[0]+" ");
					}
				}
				message = bf.toString();
			}
			if(message.indexOf("%$%")>=0){
				StringBuffer bf =new StringBuffer();
				String[] ds = message.split("\\%\\$\\%");	
				for (int i = 0; i < ds.length; i++) {
					if(i%2==0){
						bf.append(ds[i]);
					}else{
						if(ds[i].split(",").length>1){
							bf.append("http://link.example/"+ds[i].split(",")[1]);
						}else{
							bf.append("http://link.example/"+ds[i]);
						}
					}
				}
				message = bf.toString();
			}			
		}
		return message;
	}
	
	public static ArrayList<String[]> getAtInfo(String msg){
		ArrayList<String[]> mAtList = new ArrayList<String[]>();
		if(msg!=null){
			String message = msg;
			if(message.indexOf("$%$")>=0){
				String[] ds = message.split("\\$\\%\\$");	
				for (int i = 0; i < ds.length; i++) {
					if(i%2==1){
						// Each pair is stored reversed, with the part after the comma first:
						// "$%$x,7$%$" splits into "" and "x,7" and yields {"7","x"}.
						String[]ag={ds[i].split(",")[1],ds[i].split(",")[0]};
						mAtList.add(ag);
					}
				}
			}
		}
		return mAtList;
	}	
}
