/*
 * Layout, timing and message constants for the overlay layer. Positions and sizes are written in
 * dp and turned into pixels through DisplayUnitUtil while the class initializes, so they depend on
 * the display settings at that moment. Nested classes group Giphy limits, overlay message codes
 * and webview/chat-widget sizing and scale ranges.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core;

import android.graphics.PointF;

import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil;

import kotlin.Pair;

public class OverlayConstants {
    /**
     * Two seconds before overlays lose focus automatically.
     */
    public static final long OVERLAY_AUTO_DEFOCUS_DELAY_TIME_MS = 2000L;
    public static final long DEFAULT_ANIMATING_DURATION = 120L;

    /**
     * Boxed Float values, unlike the primitive constants around them.
     */
    public static final Float DEFAULT_SHOPPING_LIVE_MEDIA_WIDTH = 240f;
    public static final Float DEFAULT_SHOPPING_LIVE_MEDIA_HEIGHT = 320f;

    //기본 Object 생성 지점
    public static final PointF DEFAULT_OBJECT_COORDINATES = new PointF(
            DisplayUnitUtil.convertDpToPx(20F),
            DisplayUnitUtil.convertDpToPx(72F)
    );

    //댓글 고정하기 기본 위치
    public static final PointF PICKED_COMMENT_DEFAULT_COORDINATES = new PointF(
            DisplayUnitUtil.convertDpToPx(10F),
            DisplayUnitUtil.convertDpToPx(63.5F)
    );

    //댓글 + 유튜브 낚아채기 기본 위치
    public static final PointF PICKED_COMMENT_WITH_YOUTUBE_DEFAULT_COORDINATES = new PointF(
            DisplayUnitUtil.convertDpToPx(10F),
            DisplayUnitUtil.convertDpToPx(81.5F)
    );

    //웹뷰 기본 위치
    public static final PointF WEBVIEW_DEFAULT_COORDINATES = new PointF(
            DisplayUnitUtil.convertDpToPx(20F),
            DisplayUnitUtil.convertDpToPx(92F)
    );

    /**
     * Both margins already hold the converted pixel result despite the _DP suffix.
     */
    public static class GiphyConstants {
        public static final float PORTRAIT_BOTTOM_MARGIN_DP = DisplayUnitUtil.convertDpToPxFloat(196f);
        public static final float LANDSCAPE_BOTTOM_MARGIN_DP = DisplayUnitUtil.convertDpToPxFloat(165f);

        /**
         * Upper limit on GIFs.
         */
        public static final int MAX_GIF_COUNTS = 4;
    }

    /**
     * Converted radius in pixels. The diameter below doubles it and rounds, so a radius of 52.5
     * gives 105.
     */
    public static final float MANUAL_FOCUS_INDICATOR_RADIUS = DisplayUnitUtil.convertDpToPxFloat(35F);
    public static final int MANUAL_FOCUS_INDICATOR_DIAMETER = Math.round(MANUAL_FOCUS_INDICATOR_RADIUS * 2);

    /**
     * Codes run in sequence from 2006188033 to 2006188054, which is AppConstant.Events.OVERLAY
     * plus 1 through plus 22. A new code should keep to that sequence and must not clash with an
     * existing one.
     */
    public static class Message {
        public static final int MESSAGE_WHAT_ON_TOUCH_SWIPE_ENABLED = 2006188033;
        public static final int MESSAGE_WHAT_ON_ACTIVATED = 2006188034;
        public static final int MESSAGE_WHAT_ON_RESPONSE_TOUCH = 2006188035;
        public static final int MESSAGE_WHAT_REQUEST_ENTER_VIDEO_EDIT_MODE = 2006188036;
        public static final int MESSAGE_WHAT_REQUEST_EXIT_EDIT_MODE = 2006188037;
        public static final int MESSAGE_WHAT_ONCLICK_OVERLAY = 2006188038;

        public static final int MESSAGE_WHAT_REQUEST_EXIT_EDIT_MODE_BY_MEDIA_CONTROLLER = 2006188039;
        public static final int MESSAGE_WHAT_ONREADY_OVERLAY_LAYOUT_DARWINGCACHE_BITMAP = 2006188040;
        public static final int MESSAGE_WHAT_OVERLAY_SHOW_TEXT= 2006188041;
        public static final int MESSAGE_WHAT_CLICK_OVERLAY_CLOSE= 2006188042;

        public static final int MESSAGE_WHAT_START_TIMER_DEFOCUS_ALL_VIEW = 2006188043;
        public static final int MESSAGE_WHAT_STOP_TIMER_DEFOCUS_ALL_VIEW = 2006188044;
        public static final int MESSAGE_WHAT_STOP_TIMER_DEFOCUS_ALL_VIEW_AND_SEEK = 2006188045;
        public static final int MESSAGE_WHAT_BRING_TARGET_VIEW_TO_FRONT = 2006188046;
        public static final int MESSAGE_WHAT_FIT_FULLSIZE = 2006188047;

        public static final int MESSAGE_WHAT_EXAMINE_DEFOCUS_ALL_VIEW = 2006188048;
        public static final int MESSAGE_WHAT_IMMEDIATE_DEFOCUS_ALL_VIEW = 2006188049;
        public static final int MESSAGE_WHAT_TIME_OUT_EDIT_MODE = 2006188050;

        public static final int MESSAGE_WHAT_ALL_GUIDE_LINE_GONE = 2006188051;
        public static final int MESSAGE_WHAT_ON_DRAW_GUIDE_LINE = 2006188052;
        public static final int MESSAGE_WHAT_OVERLAY_LAYOUT_SIZE_CHANGED= 2006188053;

        public static final int MESSAGE_WHAT_SHRINK_SIZE= 2006188054;
    }

    /**
     * Size pairs are width then height in pixels. Scale values are whole percentages.
     */
    public static class WebviewConstants {
        //웹뷰
        public static final Pair<Integer, Integer> DEFAULT_WEBVIEW_SIZE = new Pair(
                DisplayUnitUtil.convertDpToPx(240f),//px
                DisplayUnitUtil.convertDpToPx(170f)//px
        );
        //채팅 위젯
        public static final Pair<Integer, Integer> DEFAULT_CHAT_WIDGET_SIZE = new Pair(
                DisplayUnitUtil.convertDpToPx(240f),//px
                DisplayUnitUtil.convertDpToPx(250f)//px
        );

        /**
         * The default 150 lies within the webview range of 10 to 500.
         */
        public static final int WEBVIEW_DEFAULT_SCALE_PERCENT = 150;//기본 설정 스케일 퍼센트
        /**
         * The default 140 lies within the chat-widget range of 80 to 400.
         */
        public static final int CHAT_WIDGET_DEFAULT_FONT_SCALE_PERCENT = 140;//140%

        public static final int MIN_WEBVIEW_SCALE_PERCENT = 10;//최소 설정 스케일 퍼센트
        public static final int MAX_WEBVIEW_SCALE_PERCENT = 500;//최대 설정 스케일 퍼센트
        public static final int MAX_CHAT_WIDGET_SCALE_PERCENT = 400;

        public static final int MIN_CHAT_WIDGET_SCALE_PERCENT = 80;

        /**
         * A step of 10 percentage points: the webview range 10 to 500 spans 49 such steps, and the
         * chat-widget range 80 to 400 spans 32.
         */
        public static final int UNIT_SCALE_PERCENT = 10;
    }
}
