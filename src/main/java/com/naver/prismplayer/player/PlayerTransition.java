package com.naver.prismplayer.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PlayerTransition {

    /**
     * Same value as PlayerTransitionConstants.DEFAULT_DELAY (500); change both together, since
     * getDefaultDuration reads this one.
     */
    long DEFAULT_DELAY = 500L;

    @NonNull
    PlayerTransitionConstants Companion = PlayerTransitionConstants.INSTANCE;

    /**
     * Switches playback from srcPlayer to dstPlayer.
     */
    void switchPlayer(
            @NonNull Player srcPlayer,
            @NonNull Player dstPlayer,
            @Nullable Function2<? super Player, ? super Player, Unit> onSwitched
    );

    /**
     * Stops the transition.
     */
    void stop();

    final class PlayerTransitionConstants {

        /**
         * The only instance, since the constructor is private; Companion refers to it.
         */
        static final PlayerTransitionConstants INSTANCE = new PlayerTransitionConstants();

        public static final long DEFAULT_DELAY = 500L;

        /**
         * One shared NoEffect, built once; getEmptyState returns this same object on every call.
         */
        @NonNull
        private static final NoEffect EMPTY_STATE = new NoEffect(0L);

        @NonNull
        public final NoEffect getEmptyState() {
            return EMPTY_STATE;
        }

        private PlayerTransitionConstants() {
            super();
        }
    }

    interface PlayerItem {
        final class PlayerItemDefaults {
            public static long getDefaultDuration(@NonNull PlayerItem playerItem) {
                // The item is not consulted, so every item gets DEFAULT_DELAY, 500.
                return PlayerTransition.DEFAULT_DELAY;
            }
        }

        /**
         * Sets the volume of the given player, from 0 to 1.
         */
        void setVolume(
                @NonNull Player player,
                @androidx.annotation.FloatRange(from = 0.0, to = 1.0) float volume
        );

        long getDuration();
    }

    /**
     * Default-argument bridge for switchPlayer(); bit 4 of the mask leaves onSwitched null.
     */
    final class PlayerTransitionDefaults {
        public static void switchPlayer(PlayerTransition playerTransition,
                                        Player originPlayer,
                                        Player destinationPlayer,
                                        Function2 onSwitched,
                                        int i,
                                        Object obj) {

            // A non-null obj marks a super call with default arguments, which is always rejected.
            if (obj != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: start");
            }

            if ((i & 4) != 0) {
                onSwitched = null;
            }

            // Mask bits other than 4 have no effect here.
            playerTransition.switchPlayer(originPlayer, destinationPlayer, onSwitched);

        }
    }
}
