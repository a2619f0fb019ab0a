/*
 * Common type for the wrapped result classes; it declares no methods.
 */
package com.weldatix.mobile.common.sdk.entity;

public interface IWrapResult {

}
