/*
 * Holds the signed-in account's ID and name, a token string and three boolean flags, each with a
 * plain getter and setter. The booleans read false until they are set.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 登录用户信息实体类
 */
public class LoginAccount implements Serializable{
	
	private String ID;// ID
	private String Name;// 用户名
	/**
	 * TokenSNFlag and TokenSN are set independently, so a true flag does not guarantee that
	 * TokenSN is non-null.
	 */
	private  boolean TokenSNFlag;//凭证标志
	private  String TokenSN;//凭证标识
	/**
	 * Through their is-prefixed getters these become the JavaBeans properties baseInfoFlag and
	 * defaultCommunity.
	 */
	private  boolean BaseInfoFlag;
	private  boolean DefaultCommunity;
	
	public boolean isDefaultCommunity() {
		return DefaultCommunity;
	}
	public void setDefaultCommunity(boolean defaultCommunity) {
		DefaultCommunity = defaultCommunity;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public boolean isTokenSNFlag() {
		return TokenSNFlag;
	}
	public void setTokenSNFlag(boolean tokenSNFlag) {
		TokenSNFlag = tokenSNFlag;
	}
	public String getTokenSN() {
		return TokenSN;
	}
	public void setTokenSN(String tokenSN) {
		TokenSN = tokenSN;
	}
	public boolean isBaseInfoFlag() {
		return BaseInfoFlag;
	}
	public void setBaseInfoFlag(boolean baseInfoFlag) {
		BaseInfoFlag = baseInfoFlag;
	}
	private static final long serialVersionUID = 619497258759737614L;
}
