/*
 * Shared constant strings: an empty value and the text used when rotation is unknown.
 */
package com.naver.nelo.sdk.android.utils;

import androidx.annotation.NonNull;

public final class CommonConstants {
    public CommonConstants() {}

    /**
     * Zero-length string, not null.
     */
    public static final @NonNull String empty = "";
    public static final @NonNull String rotationUnknown = "ROTATION_UNKNOWN";
}
