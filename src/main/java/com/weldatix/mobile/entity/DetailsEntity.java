/*
 * Groups a mail's participants and reply list; both lists are null until their setters run, and
 * the getters return the stored lists themselves.
 */
package com.weldatix.mobile.entity;

import java.util.List;

/**
 * 微邮件详情：参与人与回复列表
 */
public class DetailsEntity {

	private List<ContactsInfo> contactsInfos;
	private List<MicroMailDetail> microMailDetails;

	public List<ContactsInfo> getContactsInfos() {
		return contactsInfos;
	}
	public void setContactsInfos(List<ContactsInfo> contactsInfos) {
		this.contactsInfos = contactsInfos;
	}
	public List<MicroMailDetail> getMicroMailDetails() {
		return microMailDetails;
	}
	public void setMicroMailDetails(List<MicroMailDetail> microMailDetails) {
		this.microMailDetails = microMailDetails;
	}
}
