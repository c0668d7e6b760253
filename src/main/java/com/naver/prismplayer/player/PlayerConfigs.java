package com.naver.prismplayer.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PlayerConfigs {

    /**
     * Builds on PlaybackParams.DEFAULT with zero, false or null for every override except the
     * trailing -1 and 3.
     */
    @NonNull
    public final static PlaybackParams createDefaultConfig() {

        return PlaybackParams.Companion(PlaybackParams.DEFAULT,
                0L,
                0,
                0, 0, 0,
                0L,
                0L,
                0,
                0,
                0,
                0,
                0,
                0,
                0, 0,
                0.0f,
                0.0f,
                0L, 0L,
                null,
                null,
                null,
                false,
                false, 0L, false, 0, 0, null, null, null,
                false,
                null,
                false, -1, 3, null);
    }

    /**
     * A null config falls back to PlaybackParams.DEFAULT. This differs from createDefaultConfig
     * only in the 10000/1000 values, 0.6f, and -40833 in place of -1.
     */
    @NonNull
    public final static PlaybackParams withDefaults(@Nullable PlaybackParams config) {
        return PlaybackParams.Companion(config == null ? PlaybackParams.DEFAULT : config,
                0L,
                0,
                0,
                0, 0,
                0L,
                0L,
                10000,
                10000,
                1000,
                1000,
                1000,
                1000,
                0, 0,
                0.6f,
                0.0f,
                0L, 0L,
                null,
                null,
                null,
                false,
                false, 0L, false, 0, 0, null, null, null,
                false,
                null,
                false, -40833, 3, null);
    }

    /**
     * Only bit 1 of the mask is read; when set, the result is built on DEFAULT.
     */
    public static PlaybackParams withDefaults$default(PlaybackParams config,
                                                      int i,
                                                      Object obj) {
        if ((i & 1) != 0) {
            config = null;
        }

        return PlayerConfigs.withDefaults(config);
    }
}
