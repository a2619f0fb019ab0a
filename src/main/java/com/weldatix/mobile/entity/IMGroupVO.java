/*
 * Read-only Gson target for a conversation group returned by the server. It has no setters, so its
 * fields are filled only by reflection, and both timestamps stay as unparsed strings.
 */
package com.weldatix.mobile.entity;

/**
 * 服务端返回的IM会话/讨论组(Gson解析)
 */
public class IMGroupVO {

	private String ID;
	private String Name;
	private String Type;// 首字符为会话类型
	private String PassportID;// 创建者(管理员)
	private String CreateTimeString;
	private String LastUpdateTimeString;

	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public String getType() {
		return Type;
	}
	public String getPassportID() {
		return PassportID;
	}
	public String getCreateTimeString() {
		return CreateTimeString;
	}
	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}
}
