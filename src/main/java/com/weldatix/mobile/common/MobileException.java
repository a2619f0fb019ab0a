/*
 * Unchecked exception tagged with a string id, returned by getId. Its message starts with the id
 * in brackets, for example [E_0001]timeout.
 */
package com.weldatix.mobile.common;

public class MobileException extends RuntimeException {
	private static final long serialVersionUID = 5297851764295946179L;
	private String id;

	public String getId() {
		return id;
	}

	public MobileException(String id) {
		super("[" + id + "]");
		this.id = id;
	}

	public MobileException(String id, String msg) {
		super("[" + id + "]" + msg);
		this.id = id;
	}

}
