/*
 * Carries one stored chat message between the local table and the screens, and can travel as an
 * Intent extra because it is Serializable. Every field is set through a constructor, and
 * successState is the only one that can change afterwards.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * IM消息(本地库mymessage表的一行)，作为Intent extra传递
 */
public class IMMessageEntity implements Serializable {

	/**
	 * Fixes the serialized form, so a message put into an Intent extra can be read back even if
	 * this class is rebuilt with the same fields.
	 */
	private static final long serialVersionUID = 4102749364851327093L;

	private String id;// 本地_id
	private String messageID;// 消息ID
	private String passportID;// 所属用户
	private String accountID;// 社区ID
	private String senderID;// 发送人
	private String receiverID;// 接收方(会话ID)
	private String type;// 会话类型
	private String attachment;// 附件JSON
	private String content;// 内容
	private Date messageDate;// 发送时间
	private Date lastUpdateTime;// 最后更新时间
	/**
	 * Taken as given from the constructor; this class never changes it.
	 */
	private boolean readed;// 是否已读
	/**
	 * The only mutable field; the class gives the numbers no meaning, so their meaning comes from
	 * the code that sets and reads them.
	 */
	private int successState;// 发送状态

	/**
	 * Full form used when the message already has a local row, so id holds that row's key.
	 */
	public IMMessageEntity(String id, String messageID, String passportID, String accountID, String senderID,
			String receiverID, String type, String attachment, String content, Date messageDate,
			Date lastUpdateTime, boolean readed, int successState) {
		this.id = id;
		this.messageID = messageID;
		this.passportID = passportID;
		this.accountID = accountID;
		this.senderID = senderID;
		this.receiverID = receiverID;
		this.type = type;
		this.attachment = attachment;
		this.content = content;
		this.messageDate = messageDate;
		this.lastUpdateTime = lastUpdateTime;
		this.readed = readed;
		this.successState = successState;
	}

	/**
	 * 尚未入库的消息，没有本地_id
	 */
	public IMMessageEntity(String messageID, String passportID, String accountID, String senderID,
			String receiverID, String type, String attachment, String content, Date messageDate,
			Date lastUpdateTime, boolean readed, int successState) {
		// Delegates with a null id, so a message created this way is marked as having no local row
		// until it is read back from the table.
		this(null, messageID, passportID, accountID, senderID, receiverID, type, attachment, content,
				messageDate, lastUpdateTime, readed, successState);
	}

	public String getMessageID() {
		return messageID;
	}
	public String getPassportID() {
		return passportID;
	}
	public String getAccountID() {
		return accountID;
	}
	public String getSenderID() {
		return senderID;
	}
	public String getReceiverID() {
		return receiverID;
	}
	public String getType() {
		return type;
	}
	public String getAttachment() {
		return attachment;
	}
	public String getContent() {
		return content;
	}
	public Date getMessageDate() {
		return messageDate;
	}
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}
	public boolean isReaded() {
		return readed;
	}
	public int getSuccessState() {
		return successState;
	}
	/**
	 * The only setter, so a message object can record the result of a send attempt without being
	 * rebuilt from all its other fields.
	 */
	public void setSuccessState(int successState) {
		this.successState = successState;
	}
}
