/*
 * Compile-time build settings for the tracker SDK: debug off, release build type, and the SDK name
 * and version.
 */
package com.navercorp.ntracker.ntrackersdk;

public final class SdkConstants {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.navercorp.ntracker.ntrackersdk";
    public static final String BUILD_TYPE = "release";
    public static final String SDK_NAME = "ntracker";
    public static final String VERSION_NAME = "2.5.0";
}
