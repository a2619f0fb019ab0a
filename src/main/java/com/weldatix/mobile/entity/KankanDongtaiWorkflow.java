/*
 * Holds one workflow process summary filled through setters: an ID, a title, two status strings, a
 * title URL and a shortened title, plus typed lists of strings for users and approvers. Both lists
 * are List<String> values stored and returned by reference, so callers share them with this
 * object. ProcTitleSubStr is stored apart from ProcTitle and nothing here cuts the title down, so
 * whoever sets ProcTitle must also set the shorter form.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class KankanDongtaiWorkflow implements Serializable{
	private final long serialVersionUID;

	private String ProcID;
	private String ProcTitle;
	/**
	 * ProcStatus and ProcApprovalStatus are separate free-form Strings with no shared set of
	 * values defined here.
	 */
	private String ProcStatus;
	private String ProcApprovalStatus ; 
	private List<String>  ProcUserList;
	private List<String>  ProcApproverList;
	private String ProcTitleUrl;
	private String ProcTitleSubStr;
	public KankanDongtaiWorkflow(){
		serialVersionUID = 6114027950459393383L;
	}
	
	public String getProcApprovalStatus() {
		return ProcApprovalStatus;
	}
	public List<String>  getProcApproverList() {
		return ProcApproverList;
	}
	public String getProcID() {
		return ProcID;
	}
	public String getProcStatus() {
		return ProcStatus;
	}
	public String getProcTitle() {
		return ProcTitle;
	}
	public String getProcTitleSubStr() {
		return ProcTitleSubStr;
	}
	public String getProcTitleUrl() {
		return ProcTitleUrl;
	}
	public List<String>  getProcUserList() {
		return ProcUserList;
	}
	public void setProcApprovalStatus(String procApprovalStatus) {
		ProcApprovalStatus = procApprovalStatus;
	}
	public void setProcApproverList(List<String>  procApproverList) {
		ProcApproverList = procApproverList;
	}
	public void setProcID(String procID) {
		ProcID = procID;
	}
	public void setProcStatus(String procStatus) {
		ProcStatus = procStatus;
	}
	public void setProcTitle(String procTitle) {
		ProcTitle = procTitle;
	}
	public void setProcTitleSubStr(String procTitleSubStr) {
		ProcTitleSubStr = procTitleSubStr;
	}
	public void setProcTitleUrl(String procTitleUrl) {
		ProcTitleUrl = procTitleUrl;
	}
	public void setProcUserList(List<String>  procUserList) {
		ProcUserList = procUserList;
	}

}
