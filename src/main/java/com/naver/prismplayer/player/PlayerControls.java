package com.naver.prismplayer.player;

import androidx.annotation.NonNull;

/**
 * The [PlayerControls] interface provides a generalized way of controlling player behavior:
 *
 * [setRepeatMode], [setPlayWhenReady], [setVolumeMultiplier]
 */
public interface PlayerControls {

    void setRepeatMode(int repeatMode);

    void setPlayWhenReady(boolean playing);

    void setVolumeMultiplier(float volume);

    final class PlayerControlsDefaults {

        /**
         * The default ignores the repeat mode; the other two setters have no default.
         */
        public static void defaultSetRepeatMode(@NonNull PlayerControls playerControls,
                int repeatMode) {
        }
    }
}
