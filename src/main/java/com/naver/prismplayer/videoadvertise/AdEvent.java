package com.naver.prismplayer.videoadvertise;

import java.util.Map;

/**
 * One event of an ad session: its type, the ad it concerns and the schedule values the ad system
 * sent with it (phase roll, progress offset...).
 */
public interface AdEvent {

    @androidx.annotation.NonNull AdEventType getType();

    @androidx.annotation.Nullable AdInfo2 getAdInfo();

    @androidx.annotation.Nullable Object getAdData();

    @androidx.annotation.NonNull Map<String, Object> getAdSchedule();

    /**
     * The schedule values, under the name the analytics read them by.
     */
    @androidx.annotation.NonNull
    default Map<String, Object> getData() {
        return getAdSchedule();
    }

    /**
     * The ad data, under the name the views read it by (ad metadata, the touch event...).
     */
    @androidx.annotation.Nullable
    default Object getPayload() {
        return getAdData();
    }

    enum AdEventType {
        LOADED,
        AD_META_LOADED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        PROGRESS,
        CLICKED,
        ICON_CLICKED,
        STREAM_AD_CLICKED,
        TOUCH_EVENT,
        SKIPPED,
        COMPLETED,
        ALL_ADS_COMPLETED,
        SHOW_AD_BREAK_NOTICE,
        HIDE_AD_BREAK_NOTICE,
        LOG,
        HOST_PAUSED,
        HOST_RESUMED,
        HOST_SUSPENDED,
        HOST_RESTORED
    }

    interface AdEventListener {
        void onAdEvent(@androidx.annotation.NonNull AdEvent adEvent);
    }

    /**
     * The same callback, under the shorter name some players register with.
     */
    interface Listener extends AdEventListener {
    }
}
