/*
 * Flattens workflow form XML into a list of WFFormElement objects in a single pull-parser pass.
 * Parsing starts at the first element named form. From then on the tag name, title, control,
 * totalcount, text content, table columns and rows, and user-info values build up in local
 * variables until an end tag flushes them into one element and resets them. Elements whose control
 * attribute names a list, grid, vacation summary, user-info or subset control are read by nested
 * loops that pull events directly, so the events they consume never reach the outer switch.
 */
package com.weldatix.mobile.tool;

import android.util.Xml;

import com.weldatix.mobile.common.WFEnums;
import com.weldatix.mobile.entity.WFFormElement;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtil {
	/**
	 * Returns the elements read so far even when parsing throws; a null xml makes the StringReader
	 * constructor throw, giving an empty list.
	 */
	public static List<WFFormElement> parseWfForm(String xml) {
		List<WFFormElement> elememts = new LinkedList<WFFormElement>();

		try {
			XmlPullParser xParser = Xml.newPullParser();
			xParser.setInput(new StringReader(xml));
			int event = xParser.getEventType();

			String tag = ""; // 标签名
			String title = ""; // 标题
			String control = ""; // 控件
			String content = ""; // 内容
			List<String> columns = new LinkedList<String>();// 列头
			List<List<String>> rows = new LinkedList<List<String>>(); // 行
			Map<String, String> userinfos = new HashMap<String, String>(); // 用户信息
			String totalCount = ""; //合计
			
			// Set at the first form start tag and never cleared, so text and end tags before it
			// are ignored.
			boolean begin = false;
			while (event != XmlPullParser.END_DOCUMENT) {
				
				switch (event) {
				case XmlPullParser.START_TAG:
					tag = xParser.getName();
					if ("form".equals(tag.toLowerCase())) {
						begin = true;
					}
					
					if (begin) {
						// Attributes are not cleared for each start tag: a control or title set on
						// one element stays until the next flush, and the form element's own
						// attributes are read too.
						for (int i = 0; i < xParser.getAttributeCount(); i++) {
							String an = xParser.getAttributeName(i);
							String av = xParser.getAttributeValue(i);
							if (an.toLowerCase().equals("control")) {
								control = av;
							} else if (an.toLowerCase().equals("title")) {
								title = av;
							} else if(an.toLowerCase().equals("totalcount")){
								totalCount = av;
							}
						}
					}
					
					// 列表控件 
					if (begin
							&& (control.toLowerCase().equals(WFEnums.FormControl.List.toString().toLowerCase())
							|| control.toLowerCase().equals(WFEnums.FormControl.Grid.toString().toLowerCase()) 
							|| control.toLowerCase().equals(WFEnums.FormControl.VacationSummaryComponent.toString().toLowerCase()))) {
						// Consumes events up to the closing rows tag. Each text event inside
						// columns becomes one column header, and text inside rows goes into the
						// current row, which is added at each closing item. The outer END_TAG case
						// later flushes the element with the control element's name as tag,
						// because these inner start tags do not update it.
						boolean stop = false;
						String t = "";
						List<String> row = new LinkedList<String>();
						
						while (!stop) {
							
							switch (xParser.next()) {
							case XmlPullParser.START_TAG:
								if (xParser.getName().toLowerCase().equals("columns") || xParser.getName().toLowerCase().equals("rows")) {
									t = xParser.getName().toLowerCase();
								}
								
								if (t.equals("rows") && xParser.getName().toLowerCase().equals("item")) {
									row = new LinkedList<String>();
								}
								break;
							case XmlPullParser.TEXT:
								if (t.equals("columns")) {
									columns.add(xParser.getText());
								} else if (t.equals("rows")) {
									row.add(xParser.getText());
								}
								break;
							case XmlPullParser.END_TAG:
								if (xParser.getName().toLowerCase().equals("rows")) {
									stop = true;
								}
								
								if (t.equals("rows") && xParser.getName().toLowerCase().equals("item")) {
									rows.add(row);
								}
								break;
							case XmlPullParser.END_DOCUMENT:
								stop = true;
								break;
							}
						}
					}
					
					//用户信息
					if (begin && control.toLowerCase().equals(WFEnums.FormControl.userinfocomponent.toString().toLowerCase())) {
						// Stores the division, departmentid and userid text. Their closing tags
						// keep the loop going, and any other closing tag ends the loop and flushes
						// the element here, so the outer END_TAG case never sees that tag.
						boolean stop = false;
						String t = "";
						while (!stop) {
							
							switch (xParser.next()) {
							case XmlPullParser.START_TAG:
								t = xParser.getName().toLowerCase();
								break;
							case XmlPullParser.END_TAG:
								t = xParser.getName().toLowerCase();
								if (t.equals("division") || t.equals("departmentid") || t.equals("userid")) {
									// continue resumes the while loop and skips the flush below.
									continue;
								}
								stop = true;
								WFFormElement el = new WFFormElement();
								
								el.setTag(tag);
								el.setControl(control);
								el.setTitle(title);
								el.setContent(content);
								el.setColumns(columns);
								el.setRows(rows);
								el.setTotalCount(totalCount);
								el.setUserinfos(userinfos);
								
								elememts.add(el);
								
								tag = "";
								title = "";
								control = "";
								content = "";
								// Fresh collections are assigned rather than cleared because the
								// emitted element keeps references to the old ones.
								columns = new LinkedList<String>();
								rows = new LinkedList<List<String>>();
								userinfos = new HashMap<String, String>(); // 用户信息
								totalCount = "";
								break;
							case XmlPullParser.TEXT:
								if (t.equals("division")) {
									userinfos.put("division", xParser.getText());
								} else if (t.equals("departmentid")) {
									userinfos.put("departmentid", xParser.getText());
								} else if (t.equals("userid")) {
									userinfos.put("userid", xParser.getText());
								} 
								break;
							case XmlPullParser.END_DOCUMENT:
								stop = true;
								break;
							}
						}
					}
					
					// 子表控件
					if (begin && control.toLowerCase().equals(WFEnums.FormControl.Subset.toString().toLowerCase())) {
						// Appends all nested text, each piece followed by two spaces, to any
						// content already gathered, until the end tag matching the subset's own
						// name. From <s control="Subset"><a>1</a><b>2</b></s>, content gets "1  2
						// "; nested start tags and their attributes are skipped.
						boolean stop = false;
						while (!stop) {
							
							switch (xParser.next()) {
							case XmlPullParser.TEXT:
								content += xParser.getText() + "  ";
								break;
							case XmlPullParser.END_TAG:
								if (xParser.getName().toLowerCase().equals(tag.toLowerCase())) {
									stop = true;
									WFFormElement el = new WFFormElement();
									
									el.setTag(tag);
									el.setControl(control);
									el.setTitle(title);
									el.setContent(content);
									el.setColumns(columns);
									el.setRows(rows);
									el.setTotalCount(totalCount);
									el.setUserinfos(userinfos);
									
									elememts.add(el);
									
									tag = "";
									title = "";
									control = "";
									content = "";
									columns = new LinkedList<String>();
									rows = new LinkedList<List<String>>();
									userinfos = new HashMap<String, String>(); // 用户信息
									totalCount = "";
								}
								break;
							case XmlPullParser.END_DOCUMENT:
								stop = true;
								break;
							}
						}
					}
					break;
				case XmlPullParser.TEXT:
					if (begin) {
					    // Content is not reset by start tags, so text between tags since the last
					    // flush, such as line breaks, becomes part of the next element's content.
					    content += xParser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (begin) {
						// Every other end tag emits an element; <field title="A">x</field> yields
						// tag field, title A and content x.
						if ((!xParser.getName().toLowerCase().equals("form")) && !xParser.getName().toLowerCase().equals("workflowdata"))
						{
							WFFormElement el = new WFFormElement();
							
							el.setTag(tag);
							el.setControl(control);
							el.setTitle(title);
							el.setContent(content);
							el.setColumns(columns);
							el.setRows(rows);
							el.setTotalCount(totalCount);
							el.setUserinfos(userinfos);
							
							elememts.add(el);
							
							tag = "";
							title = "";
							control = "";
							content = "";
							columns = new LinkedList<String>();
							rows = new LinkedList<List<String>>();
							userinfos = new HashMap<String, String>(); // 用户信息
							totalCount = "";
						}
					}
					
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				
				// Advancing here also moves past the end tag on which a nested loop stopped, so
				// the outer switch does not handle that tag again.
				event = xParser.next();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return elememts;
	}
}
