/*
 * Holds an upload result read by Gson; the fields' capitalized names must match the JSON keys.
 */
package com.weldatix.mobile.entity;

/**
 * 上传文件的结果(Gson解析服务端返回，State为HTTP状态码)
 */
public class AttachmentEntity {

	private String Ids;// 附件ID
	private String Filepath;// 服务端路径
	private String Filename;// 文件名
	private int State;// 200为成功
	private int Size;// 字节数

	public String getIds() {
		return Ids;
	}
	public String getFilepath() {
		return Filepath;
	}
	public String getFilename() {
		return Filename;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	// 新版界面读上传结果时的名字
	public String getFileId() {
		// getFileId, getUrl and getName return the same fields as getIds, getFilepath and
		// getFilename.
		return Ids;
	}
	public String getUrl() {
		return Filepath;
	}
	public String getName() {
		return Filename;
	}
	public int getSize() {
		return Size;
	}
}
