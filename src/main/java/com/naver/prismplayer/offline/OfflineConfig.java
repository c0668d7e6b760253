/*
 * Offline download settings with built-in defaults: an implementer that overrides nothing gets
 * concurrency 10 and resumable true. The default methods call the static helpers in
 * OfflineConfigDefaultImpls, which OfflineParams.DefaultImpls also calls, so both routes yield the
 * same values.
 */
package com.naver.prismplayer.offline;

import androidx.annotation.NonNull;

public interface OfflineConfig {
    int DEFAULT_CONCURRENCY = 10;
    boolean DEFAULT_RESUMABLE = true;
    @NonNull
    OfflineDefaults DEFAULTS = OfflineDefaults.INSTANCE;

    // Defaults (Java 8) over the DefaultImpls below, so that Kotlin classes implementing this
    // interface (the audio download params) need not override them.
    default int getConcurrency() {
        return OfflineConfigDefaultImpls.getConcurrency(this);
    }

    default boolean isResumable() {
        return OfflineConfigDefaultImpls.isResumable(this);
    }


    final class OfflineDefaults {
        public static final int CONCURRENCY = 10;
        public static final boolean RESUMABLE = true;
        /**
         * DEFAULTS exposes this single instance, though the values themselves are static
         * constants.
         */
        static final OfflineDefaults INSTANCE = new OfflineDefaults();

        private OfflineDefaults() {
        }
    }


    final class OfflineConfigDefaultImpls {
        /**
         * Ignores the instance it is given.
         */
        public static boolean isResumable(@NonNull OfflineConfig $this) {
            return true;
        }

        public static int getConcurrency(@NonNull OfflineConfig $this) {
            return OfflineDefaults.CONCURRENCY;
        }
    }
}
