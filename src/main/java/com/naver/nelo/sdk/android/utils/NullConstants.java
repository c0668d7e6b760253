/*
 * Holds the literal text null as a non-null string constant.
 */
package com.naver.nelo.sdk.android.utils;

import androidx.annotation.NonNull;

public final class NullConstants {
    public NullConstants() {}

    public final static @NonNull String nullString = "null";
}
