/*
 * Wraps an operation outcome: a success flag, an error code, type and description, and a typed
 * entity payload; when the stored description is empty or generic, getDescription falls back to a
 * localized text looked up from the error code.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.common.constants.ErrorDescription;
import com.weldatix.mobile.common.error.ErrorType;
import com.weldatix.mobile.common.sdk.entity.ResultWebapi;
import com.weldatix.mobile.tool.StringUtils;

import java.io.Serializable;

/**
 * T is the payload type and is stored as given.
 */
public class CommonResult<T> implements Serializable {
	private static final long serialVersionUID = -5781303199113022851L;
	/**
	 * result starts false, so a new instance reads as failed until setResult(true) is called.
	 */
	private boolean result;
	private String description;
	/**
	 * errorCode starts at 0 and changes only through setErrorCode or the ResultWebapi overload of
	 * setError.
	 */
	private int errorCode;
	private T entity;
	private ErrorType errorType;

	public String getDescription() {
		// fall back to the localized text for the error code when the description is missing or generic
		if (StringUtils.isEmpty(this.description) || this.description.contains("未知错误")) {
			// The lookup key is built from the code, so errorCode 404 gives ErrorDesc_404; if no
			// entry matches, the stored description is returned, even when it is null or empty.
			ErrorDescription err = ErrorDescription.lookup("ErrorDesc_" + errorCode);
			if (err != null)
				return err.getText();
			else
				return this.description;
		} else {
			return this.description;
		}
	}

	public T getEntity() {
		return entity;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public boolean isResult() {
		return result;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

	/**
	 * Marks the result as failed and stores the given type and message; errorCode keeps its
	 * earlier value.
	 */
	public void setError(ErrorType errorType, String error) {
		this.result = false;
		this.errorType = errorType;
		this.description = error;
	}

    /**
     * Copies the type, return code and description from a web API result and marks this one
     * failed; the argument must be non-null, since its getters are called directly.
     */
    public void setError(ResultWebapi<?> result) {
        this.result = false;
        this.errorType = result.getErrorType();
        this.errorCode = result.getRetCode();
        this.description = result.getDescription();
    }

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
	
}
