/*
 * Declares no members, so it serves only as a marker type.
 */
package com.weldatix.mobile.common.sdk;

public interface IWrapResult {

}
