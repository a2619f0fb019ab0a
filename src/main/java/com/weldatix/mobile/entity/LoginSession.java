/*
 * Holds the session data from a login: identifiers, token and key strings, login and visit times,
 * counters and status codes. Every value passes through a plain getter and setter. Times,
 * including Expire, stay strings, and nothing here parses them, so any expiry check must parse
 * Expire first.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 会话密钥
 */
public class LoginSession implements Serializable{
	
	private String ID;//ID
	private String SessionID;//会话ID
	private String LastVisit;//访问时间
	private String LoginIP;//登录IP
	private String LoginTime;//登录时间
	private String Expire;
	private String AppID;
	/**
	 * LoginCount, SessionStatus and Status are ints that read 0 until set, and no range is
	 * enforced.
	 */
	private int LoginCount;
	private String PassportID;
	
	private String RequestUrl;
	private int SessionStatus;
	private int Status;
	/**
	 * Token, VKey and SessionID are separate strings. Setting one does not derive, check or clear
	 * another.
	 */
	private String Token;
	private String VKey;
	private String WebServerIP;
	private String LoginID;
	
	public String getSessionID() {
		return SessionID;
	}
	public void setSessionID(String sessionID) {
		SessionID = sessionID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getAppID() {
		return AppID;
	}
	public void setAppID(String appID) {
		AppID = appID;
	}
	public String getExpire() {
		return Expire;
	}
	public void setExpire(String expire) {
		Expire = expire;
	}
	public String getLastVisit() {
		return LastVisit;
	}
	public void setLastVisit(String lastVisit) {
		LastVisit = lastVisit;
	}
	public int getLoginCount() {
		return LoginCount;
	}
	public void setLoginCount(int loginCount) {
		LoginCount = loginCount;
	}
	public String getLoginIP() {
		return LoginIP;
	}
	public void setLoginIP(String loginIP) {
		LoginIP = loginIP;
	}
	public String getLoginTime() {
		return LoginTime;
	}
	public void setLoginTime(String loginTime) {
		LoginTime = loginTime;
	}
	public String getPassportID() {
		return PassportID;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public String getRequestUrl() {
		return RequestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		RequestUrl = requestUrl;
	}
	public int getSessionStatus() {
		return SessionStatus;
	}
	public void setSessionStatus(int sessionStatus) {
		SessionStatus = sessionStatus;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getVKey() {
		return VKey;
	}
	public void setVKey(String vKey) {
		VKey = vKey;
	}
	public String getWebServerIP() {
		return WebServerIP;
	}
	public void setWebServerIP(String webServerIP) {
		WebServerIP = webServerIP;
	}
	public String getLoginID() {
		return LoginID;
	}
	public void setLoginID(String loginID) {
		LoginID = loginID;
	}
	/**
	 * Fixed stream version for serialized sessions. Keeping it stable lets stored instances be
	 * read back after compatible changes.
	 */
	private static final long serialVersionUID = 1158005792358156220L;
}
