/*
 * Models an ad display type as a name plus an optional payload. The nested Companion keeps the two
 * known names, countdown and videoclick, and one shared instance per name, each an EventSnippet
 * with a null payload. The interface constants copy those names, and COMPANION exposes the single
 * Companion.
 */
package com.naver.prismplayer.videoadvertise;

/**
 * 광고 리소스 노출 타입(countdown, videoclick...)
 */
public interface AdDisplayType {

    final class Companion {
        public static final @androidx.annotation.NonNull String COUNTDOWN = "countdown";
        public static final @androidx.annotation.NonNull String VIDEO_CLICK = "videoclick";

        static final Companion INSTANCE = new Companion();

        /**
         * Created once when Companion is first set up, so countdownType() and videoClickType()
         * return the same object on every call.
         */
        @androidx.annotation.NonNull
        private static final AdDisplayType countdownInstance =
            new EventSnippet(COUNTDOWN, null);

        @androidx.annotation.NonNull
        private static final AdDisplayType videoClickInstance =
            new EventSnippet(VIDEO_CLICK, null);

        private Companion() {
        }

        public @androidx.annotation.NonNull AdDisplayType countdownType() {
            return countdownInstance;
        }

        public @androidx.annotation.NonNull AdDisplayType videoClickType() {
            return videoClickInstance;
        }
    }

    /**
     * value
     */
    @androidx.annotation.NonNull String COUNTDOWN_VALUE = Companion.COUNTDOWN;

    /**
     * value
     */
    @androidx.annotation.NonNull String VIDEO_CLICK_VALUE = Companion.VIDEO_CLICK;

    /**
     * instance
     */
    Companion COMPANION = Companion.INSTANCE;

    /**
     * getName
     *
     * @return name
     */
    @androidx.annotation.NonNull String getName();

    /**
     * getPayload
     *
     * @return payload(Object)
     */
    @androidx.annotation.Nullable Object getPayload();
}
