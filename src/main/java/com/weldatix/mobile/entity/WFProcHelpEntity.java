/*
 * Holds three descriptive texts for a process, covering step information, form information and
 * scope of use, each as a plain string behind a getter and setter.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;

public class WFProcHelpEntity implements Serializable {

	/**
	 * Shares its value with WFPersonInfoEntity's UID; only its own stability matters for
	 * deserializing this class.
	 */
	private static final long serialVersionUID = 1713819216975026372L;
	private String ActDesc;// 环节信息
	private String FormDesc;// 表单信息
	private String ScopeDesc;// 应用范围

	public String getActDesc() {
		return ActDesc;
	}

	public String getFormDesc() {
		return FormDesc;
	}

	public String getScopeDesc() {
		return ScopeDesc;
	}

	public void setActDesc(String actDesc) {
		ActDesc = actDesc;
	}

	public void setFormDesc(String formDesc) {
		FormDesc = formDesc;
	}

	public void setScopeDesc(String scopeDesc) {
		ScopeDesc = scopeDesc;
	}
	
	
}
