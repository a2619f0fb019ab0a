package com.weldatix.mobile.entity;

/**
 * 服务端推送的IM消息(Gson解析，字段名即JSON键)
 */
public class IMMessageVO {

	private String ID;
	private String AccountID;
	private String SenderID;
	private String ReceiverID;
	private String Type;
	private String Attachment;
	private String Content;
	private String CreateTimeString;// yyyy-MM-dd HH:mm:ss.SSS
	private String LastUpdateTimeString;// yyyy-MM-dd HH:mm:ss.SSS

	public String getID() {
		return ID;
	}
	public String getAccountID() {
		return AccountID;
	}
	public String getSenderID() {
		return SenderID;
	}
	public String getReceiverID() {
		return ReceiverID;
	}
	public String getType() {
		return Type;
	}
	public String getAttachment() {
		return Attachment;
	}
	public String getContent() {
		return Content;
	}
	public String getCreateTimeString() {
		return CreateTimeString;
	}
	public String getLastUpdateTimeString() {
		return LastUpdateTimeString;
	}

	/**
	 * Two messages are the same when their IDs are, so a message pushed twice is found by
	 * List.contains in the unread lists.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof IMMessageVO) || ID == null)
			return false;
		return ID.equals(((IMMessageVO) o).ID);
	}

	@Override
	public int hashCode() {
		return ID == null ? 0 : ID.hashCode();
	}
}
