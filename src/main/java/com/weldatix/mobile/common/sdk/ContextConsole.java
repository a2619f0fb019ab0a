/*
 * Subclasses inspect an HttpContext in console(); result is static, so every instance shares and
 * reads the same value.
 */
package com.weldatix.mobile.common.sdk;

import org.apache.http.protocol.HttpContext;

public abstract class ContextConsole {

    protected static Object result;

    public abstract void console(HttpContext context) throws IllegalException;

    public Object getResult() {
        return result;
    }
}
