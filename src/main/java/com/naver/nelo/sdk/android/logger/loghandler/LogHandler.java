/*
 * Interface for receiving a log call with level, message, optional throwable, attributes, optional
 * timestamp and an attachState flag, plus setting a tag and reading or adding string attributes.
 * DefaultImpls.handleLog fills omitted arguments according to a bit mask, then forwards to the
 * instance.
 */
package com.naver.nelo.sdk.android.logger.loghandler;

import com.naver.nelo.sdk.android.LogLevel;

import java.util.Map;

import kotlin.collections.MapsKt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LogHandler {
    // region Handle
    void handleLog(
            @NonNull LogLevel logLevel,
            @NonNull String message,
            @Nullable Throwable throwable,
            @NonNull Map<String, ?> attributes,
            @Nullable Long timestamp,
            boolean attachState
    );

    @Nullable String getAttribute(@NonNull String key);

    void setTag(@NonNull String tag);

    void addAttribute(@NonNull String key, @Nullable String value);

    // region Default Parameters
    final class DefaultImpls {
        /**
         * Each mask bit marks an omitted argument: 4 gives a null throwable, 8 an empty map, 16 a
         * null timestamp, 32 a false attachState. For example mask 12 forwards a null throwable
         * and an empty map, keeping timestamp and attachState.
         */
        public static void handleLog(
                LogHandler instance,
                LogLevel logLevel,
                String message,
                Throwable throwable,
                Map attributes,
                Long timestamp,
                boolean attachState,
                int mask,
                Object marker
        ) {
            // Any non-null marker throws UnsupportedOperationException.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: handleLog");
            }
            instance.handleLog(logLevel, message,
                    (mask & 4) != 0 ? null : throwable,
                    (mask & 8) != 0 ? MapsKt.emptyMap() : attributes,
                    (mask & 16) != 0 ? null : timestamp,
                    (mask & 32) != 0 ? false : attachState
            );
        }
    }
    // endregion
}
