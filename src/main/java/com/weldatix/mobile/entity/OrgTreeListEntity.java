/*
 * Bundles a list of FullOrgDic entries with a list of OrgTreeEntity nodes so both travel as one
 * Serializable object; it stores and returns the given lists as they are, with no sorting and no
 * cross-check between them.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class OrgTreeListEntity implements Serializable {
	
	/**
	 * 结构集合
	 */
	private final long serialVersionUID = 2637345678676751648L;
	private List<FullOrgDic> fullOrgDic;
	private List<OrgTreeEntity> orgTreeTimeLine;
	
	public List<FullOrgDic> getFullOrgDic() {
		return fullOrgDic;
	}
	public List<OrgTreeEntity> getOrgTreeTimeLine() {
		return orgTreeTimeLine;
	}
	public void setFullOrgDic(List<FullOrgDic> fullOrgDic) {
		this.fullOrgDic = fullOrgDic;
	}
	public void setOrgTreeTimeLine(List<OrgTreeEntity> orgTreeTimeLine) {
		this.orgTreeTimeLine = orgTreeTimeLine;
	}
	
	
	
}
