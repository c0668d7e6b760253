/*
 * Holds connect and read timeout constants, both 5000.
 */
package com.naver.nelo.sdk.android.utils;

public final class TimeoutConstants {
    public TimeoutConstants() {
    }

    public static final int connectTimeout = 5000;
    public static final int readTimeout = 5000;
}
