/*
 * Serializable pair of process-name lists, one under Auth and one under Fav, each replaced or read
 * as a whole through its accessor.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class WFSubmitProcEntity implements Serializable{

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize into this class.
	 */
	private static final long serialVersionUID = 1713819216975026372L;
	
	private List<WFProcNameEntity> Auth;

	private List<WFProcNameEntity> Fav;

	public void setAuth(List<WFProcNameEntity> value) { 
		this.Auth = value;
	}

	public List<WFProcNameEntity> getAuth() {
		return this.Auth;
	}

	public void setFav(List<WFProcNameEntity> value) { 
		this.Fav = value;
	}

	public List<WFProcNameEntity> getFav() {
		return this.Fav;
	}
}
