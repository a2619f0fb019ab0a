/*
 * Read-only Gson target for one recent conversation from the server, holding only an ID, a name
 * and a type.
 */
package com.weldatix.mobile.entity;

/**
 * 服务端返回的最近会话(Gson解析)
 */
public class IMHistoryVO {

	private String ID;
	private String Name;
	private String Type;

	public String getID() {
		return ID;
	}
	public String getName() {
		return Name;
	}
	public String getType() {
		return Type;
	}
}
