/*
 * Shared constants: two thread-count limits of 3, and integer event identifiers grouped by screen
 * area.
 */
package com.navercorp.android.selective.live.ui.live.overlay;

public class AppConstant {
    public static final int MAX_THREAD = 3;
    public static final int MAX_DOWNLOAD_THREAD = 3;

    public static class Events {

        public static final int ROOT = 2004090880;

        public static final int MYSTUDIO = 2004353024;

        public static final int MEDIA_CONTROLLER = 2004484096;

        public static final int BROADCAST = 2005139456;

        public static final int MESSAGE_SET = 2005401600;

        public static final int CAMLAYOUT = 2005532672;

        public static final int COMMENT = 2006319104;

        /**
         * Overlay message codes in OverlayConstants.Message are this value plus 1 through plus 22.
         */
        public static final int OVERLAY = 2006188032;

        public static final int APP_MAIN_BRANCH = 2006777856;
    }
}
