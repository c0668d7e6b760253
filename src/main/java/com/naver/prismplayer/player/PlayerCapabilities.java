package com.naver.prismplayer.player;

import androidx.annotation.NonNull;

public interface PlayerCapabilities {

    boolean isReady();

    boolean isEnded();

    boolean isStalled();

    int getBufferedPercent();

    boolean isLooping();

    boolean isLive();

    void attachTo(@NonNull PlayerControls controls, int start, int end);

    /**
     * Every boolean default is false and the buffered percent default is 1, not 0. attachTo has no
     * default here.
     */
    final class PlayerCapabilitiesDefaults {
        public static boolean  defaultIsReady(@NonNull PlayerCapabilities playerCapabilities) {
            return false;
        }

        public static boolean defaultIsEnded(@NonNull PlayerCapabilities playerCapabilities) {
            return false;
        }

        public static boolean defaultIsStalled(@NonNull PlayerCapabilities playerCapabilities) {
            return false;
        }

        public static int defaultBufferedPercent(@NonNull PlayerCapabilities playerCapabilities) {
            return 1;
        }

        public static boolean defaultIsLooping(@NonNull PlayerCapabilities playerCapabilities) {
            return false;
        }

        public static boolean defaultIsLive(@NonNull PlayerCapabilities playerCapabilities) {
            return false;
        }

        /**
         * Backs isPrepared, which is declared after this class.
         */
        public static boolean defaultIsPrepared(@NonNull PlayerCapabilities playerCapabilities) {
            return false;
        }
    }

    boolean isPrepared();
}
