/*
 * Groups three int mode values, 0, 1 and 2, with one shared instance; the private constructor
 * allows no others.
 */
package com.naver.prismplayer.video;

import androidx.annotation.NonNull;

public final class VideoModeConstants {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    private VideoModeConstants() {
    }

    @NonNull
    public static final VideoModeConstants INSTANCE = new VideoModeConstants();
}
