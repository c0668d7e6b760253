package com.naver.prismplayer.videoadvertise;

/**
 * 광고 리소스 노출 타입(countdown, videoclick...)
 */
public interface AdDisplayType {

    /**
     * Holds the name constants and one shared AdDisplayType per name. Both shared instances carry
     * a null payload.
     */
    final class Companion {
        public static final @oc.k_2 String COUNTDOWN = "countdown";
        public static final @oc.k_2 String VIDEO_CLICK = "videoclick";

        /**
         * The single instance, exposed to callers as AdDisplayType.COMPANION.
         */
        static final Companion INSTANCE = new Companion();

        /**
         * Built once when Companion loads. countdownType() returns this same object on every call.
         */
        @oc.k_2
        private static final AdDisplayType countdownInstance =
            new EventSnippet(COUNTDOWN, null);

        @oc.k_2
        private static final AdDisplayType videoClickInstance =
            new EventSnippet(VIDEO_CLICK, null);

        private Companion() {
        }

        public @oc.k_2 AdDisplayType countdownType() {
            return countdownInstance;
        }

        public @oc.k_2 AdDisplayType videoClickType() {
            return videoClickInstance;
        }
    }

    /**
     * value
     */
    @oc.k_2 String COUNTDOWN_VALUE = Companion.COUNTDOWN;

    /**
     * value
     */
    @oc.k_2 String VIDEO_CLICK_VALUE = Companion.VIDEO_CLICK;

    /**
     * instance
     */
    Companion COMPANION = Companion.INSTANCE;

    /**
     * getName
     *
     * @return name
     */
    @oc.k_2 String getName();

    /**
     * getPayload
     *
     * @return payload(Object)
     */
    @oc.l_2 Object getPayload();
}
