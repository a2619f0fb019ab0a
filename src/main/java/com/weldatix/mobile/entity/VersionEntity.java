/*
 * Holds the latest release information that Gson reads from the server: version number, package
 * URL, release notes and a force-update flag.
 */
package com.weldatix.mobile.entity;

/**
 * 最新版本信息(Gson解析)
 */
public class VersionEntity {

	private int V;// 版本号(versionCode)
	private String Url;// 安装包地址
	private String Description;// 更新说明
	/**
	 * A primitive, so it reads as false when the server omits it.
	 */
	private boolean Force;// 是否强制更新

	public int getV() {
		return V;
	}
	public String getUrl() {
		return Url;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public boolean isForce() {
		return Force;
	}
}
