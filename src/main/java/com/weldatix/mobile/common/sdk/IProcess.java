/*
 * Request contract: set a Method and path parameters, then call for a typed IResult.
 */
package com.weldatix.mobile.common.sdk;

public interface IProcess<T> {

	public IResult<T> call();

	public void setMethod(Method method);

	public void addParams(String[] params);

}
