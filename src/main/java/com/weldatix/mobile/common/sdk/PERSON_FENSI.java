/*
 * Carries one passport id with fans and follows counts as Integer objects, so unset counts stay
 * null rather than zero.
 */
package com.weldatix.mobile.common.sdk;

public class PERSON_FENSI {
	private String PassportID;
	private Integer Fans; //粉丝数
	private Integer Follows;//关注数
	
	public String getPassportID() {
		return PassportID;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public Integer getFans() {
		return Fans;
	}
	public void setFans(Integer fans) {
		Fans = fans;
	}
	public Integer getFollows() {
		return Follows;
	}
	public void setFollows(Integer follows) {
		Follows = follows;
	}
}
