/*
 * Groups what one login returns: the current account, its session, a list of accounts, pending
 * invitations and a key string. It only stores references, so the nested objects and lists are the
 * same instances that were passed to the setters.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户信息实体类
 */
public class LoginResult implements Serializable{
	
	private LoginAccount Account;//账号
	private LoginSession Session;//会话密钥
	/**
	 * AccountList reuses LoginAccount, so each entry has the same fields as Account.
	 */
	private List<LoginAccount> AccountList;//组织列表
	private List<InvitationEntity> InvitationList;//邀请列表
	/**
	 * Key has no comment of its own; it is stored and returned as a plain string.
	 */
	private String Key;
	
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public LoginAccount getAccount() {
		return Account;
	}
	public void setAccount(LoginAccount account) {
		Account = account;
	}
	public LoginSession getSession() {
		return Session;
	}
	public void setSession(LoginSession session) {
		Session = session;
	}
	public List<LoginAccount> getAccountList() {
		return AccountList;
	}
	public void setAccountList(List<LoginAccount> accountList) {
		AccountList = accountList;
	}
	public List<InvitationEntity> getInvitationList() {
		return InvitationList;
	}
	public void setInvitationList(List<InvitationEntity> invitationList) {
		InvitationList = invitationList;
	}
	
	private static final long serialVersionUID = -6909684731703977234L;
}
