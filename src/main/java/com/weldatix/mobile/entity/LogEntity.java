/*
 * Carries one crash report: device model, OS version, screen resolution, network, region, user,
 * crash time, error type and detail, and account. Every field is a String with a plain getter and
 * setter, so times and codes are kept as text with no parsing or validation. The object can be
 * serialized whole.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

/**
 * 崩溃日志实体类
 */
public class LogEntity implements Serializable{
	
	private String ID;// ID
	private String PhoneType;// 手机型号
	private String PhoneOS;// 系统版本
	private String PhoneRes;// 分辨率
	private String PhoneNet;//网络环境
	private String Region;//手机区域
	private String UserID;//用户ID
	/**
	 * BreakTime and CreateTime are plain strings, so their format is whatever the caller supplies.
	 * Sorting them as text gives time order only if every value uses the same fixed-width layout,
	 * year first.
	 */
	private String BreakTime;//崩溃时间
	private String ErrorType;//错误类型
	/**
	 * ErrorInfo has no length limit here, so a long stack trace is kept in full.
	 */
	private String ErrorInfo;//错误信息
	private String CreateTime;//创建时间
	private String AccountID;//帐套ID
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPhoneType() {
		return PhoneType;
	}
	public void setPhoneType(String phoneType) {
		PhoneType = phoneType;
	}
	public String getPhoneOS() {
		return PhoneOS;
	}
	public void setPhoneOS(String phoneOS) {
		PhoneOS = phoneOS;
	}
	public String getPhoneRes() {
		return PhoneRes;
	}
	public void setPhoneRes(String phoneRes) {
		PhoneRes = phoneRes;
	}
	public String getPhoneNet() {
		return PhoneNet;
	}
	public void setPhoneNet(String phoneNet) {
		PhoneNet = phoneNet;
	}
	public String getRegion() {
		return Region;
	}
	public void setRegion(String region) {
		Region = region;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	
	public String getBreakTime() {
		return BreakTime;
	}
	public void setBreakTime(String breakTime) {
		BreakTime = breakTime;
	}
	public String getErrorType() {
		return ErrorType;
	}
	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}
	public String getErrorInfo() {
		return ErrorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	
	/**
	 * Fixed stream version for serialized crash reports. Changing it stops instances written
	 * earlier from deserializing.
	 */
	private static final long serialVersionUID = 8724994945675002857L;
}
