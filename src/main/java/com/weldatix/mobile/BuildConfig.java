package com.weldatix.mobile;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
