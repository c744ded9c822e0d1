/*
 * Build-time constants of the library: a non-debug release build, its package name and its version
 * fields.
 */
package com.lvrenyang.nzio;

public final class NZBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.lvrenyang.nzio";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
