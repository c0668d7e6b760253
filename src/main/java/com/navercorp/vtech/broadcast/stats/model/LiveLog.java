/*
 * Immutable record of one live-streaming log event, such as an ABP bitrate or fps change or a
 * health check, built through a fluent Builder. The Builder collects raw values and build() stamps
 * the current wall-clock time. The constructor then reads everything back through the Builder's
 * static getters, validates it and copies it into final fields, throwing IllegalArgumentException
 * when any rule is broken.
 */
package com.navercorp.vtech.broadcast.stats.model;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * contains live log
 */
public class LiveLog {
    /**
     * Source-retained, so only lint checks callers against this set; the constructor itself
     * accepts any non-empty event type string.
     */
    @StringDef({
            EVENT_TYPE_ABP_STATE_BITRATE_UP,
            EVENT_TYPE_ABP_STATE_BITRATE_STABLE,
            EVENT_TYPE_ABP_STATE_BITRATE_DOWN,
            EVENT_TYPE_ABP_STATE_BITRATE_INSUFFICIENT_BANDWIDTH,
            EVENT_TYPE_ABP_STATE_FPS_UP,
            EVENT_TYPE_ABP_STATE_FPS_DOWN,
            EVENT_TYPE_HEALTH_CHECK,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }

    public static final String EVENT_TYPE_ABP_STATE_BITRATE_UP = "ABP_STATE_BITRATE_UP";
    public static final String EVENT_TYPE_ABP_STATE_BITRATE_STABLE = "ABP_STATE_BITRATE_STABLE";
    public static final String EVENT_TYPE_ABP_STATE_BITRATE_DOWN = "ABP_STATE_BITRATE_DOWN";
    public static final String EVENT_TYPE_ABP_STATE_BITRATE_INSUFFICIENT_BANDWIDTH = "ABP_STATE_BITRATE_INSUFFICIENT_BANDWIDTH";
    public static final String EVENT_TYPE_ABP_STATE_FPS_UP = "ABP_STATE_FPS_UP";
    public static final String EVENT_TYPE_ABP_STATE_FPS_DOWN = "ABP_STATE_FPS_DOWN";
    public static final String EVENT_TYPE_HEALTH_CHECK = "HEALTH_CHECK";

    /**
     * One of the EVENT_TYPE_* strings in normal use; the constructor guarantees it is non-null and
     * non-empty.
     */
    public final String eventType;

    /**
     * May be null or empty for event types that the constructor does not require data for.
     */
    public final String eventData;

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis() when Builder.build()
     * runs.
     */
    public final long timestamp;

    /**
     * rtt of the connection
     */
    public final int connectionRtt;

    /**
     * input frames per second
     */
    public final double fps;

    /**
     * ABP level
     */
    public final int level;

    /**
     * media data buffered by the connection that is not yet flushed to network
     */
    public final int rtmpBufferedDurationMillis;

    /**
     * media data buffered by the connection that is not yet flushed to network
     */
    public final int rtmpBufferedBytes;

    /**
     * Public, so it can also be called directly with a Builder; build() is the only path that sets
     * the timestamp.
     */
    public LiveLog(Builder builder) {
        final String eventType = Builder.getEventType(builder);
        final String eventData = Builder.getEventData(builder);

        // Rejects a Builder whose setEventType was never called, since the field then stays null.
        if (eventType == null || eventType.isEmpty()) {
            throw new IllegalArgumentException("eventType should be a non-empty string");
        }

        // Only the up and down transitions of bitrate and fps need data; STABLE,
        // INSUFFICIENT_BANDWIDTH and HEALTH_CHECK may come without it.
        boolean isEventDataRequired =
                eventType.equals(EVENT_TYPE_ABP_STATE_BITRATE_UP)
                        || eventType.equals(EVENT_TYPE_ABP_STATE_BITRATE_DOWN)
                        || eventType.equals(EVENT_TYPE_ABP_STATE_FPS_UP)
                        || eventType.equals(EVENT_TYPE_ABP_STATE_FPS_DOWN);

        if (isEventDataRequired && (eventData == null || eventData.isEmpty())) {
            throw new IllegalArgumentException("eventData should be a non-empty string for eventType " + eventType);
        }

        // Unset numeric Builder fields default to 0 and pass these checks; level is not checked
        // and may be negative.
        if (Builder.getConnectionRtt(builder) < 0) {
            throw new IllegalArgumentException("connectionRtt should be a non-negative integer");
        }

        if (Builder.getFps(builder) < 0) {
            throw new IllegalArgumentException("fps should be a non-negative double");
        }

        if (Builder.getRtmpBufferedDurationMillis(builder) < 0) {
            throw new IllegalArgumentException("rtmpBufferedDurationMillis should be a non-negative integer");
        }

        if (Builder.getRtmpBufferedBytes(builder) < 0) {
            throw new IllegalArgumentException("rtmpBufferedBytes should be a non-negative integer");
        }

        // Fields are assigned only after every check passes, so a thrown exception leaves no
        // partly built object.
        this.eventType = eventType;
        this.eventData = eventData;
        this.timestamp = Builder.getTimestamp(builder);
        this.connectionRtt = Builder.getConnectionRtt(builder);
        this.fps = Builder.getFps(builder);
        this.level = Builder.getLevel(builder);
        this.rtmpBufferedDurationMillis = Builder.getRtmpBufferedDurationMillis(builder);
        this.rtmpBufferedBytes = Builder.getRtmpBufferedBytes(builder);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("\neventType:").append(eventType)
                .append("\neventData:").append(eventData)
                .append("\ntimestamp:").append(timestamp)
                .append("\nconnectionRtt:").append(connectionRtt)
                .append("\nfps:").append(fps)
                .append("\nlevel:").append(level)
                .toString();
    }

    /**
     * Mutable and unvalidated; values are checked only when build() hands them to the LiveLog
     * constructor, and one Builder can be built again after changing a setter, each time with a
     * fresh timestamp.
     */
    public static final class Builder {
        private String eventType;
        private @Nullable String eventData;
        private long timestamp;
        private int connectionRtt;
        private double fps;
        private int level;
        private int rtmpBufferedDurationMillis;
        private int rtmpBufferedBytes;

        /**
         * Static accessors that take the Builder as an argument; the LiveLog constructor reads
         * every field through them.
         */
        public static String getEventType(Builder builder) {
            return builder.eventType;
        }

        public static String getEventData(Builder builder) {
            return builder.eventData;
        }

        public static int getConnectionRtt(Builder builder) {
            return builder.connectionRtt;
        }

        public static double getFps(Builder builder) {
            return builder.fps;
        }

        public static int getRtmpBufferedDurationMillis(Builder builder) {
            return builder.rtmpBufferedDurationMillis;
        }

        public static int getRtmpBufferedBytes(Builder builder) {
            return builder.rtmpBufferedBytes;
        }

        public static long getTimestamp(Builder builder) {
            return builder.timestamp;
        }

        public static int getLevel(Builder builder) {
            return builder.level;
        }

        /**
         * Each setter returns this so calls can be chained before build().
         */
        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setEventData(String eventData) {
            this.eventData = eventData;
            return this;
        }

        public Builder setConnectionRtt(int connectionRtt) {
            this.connectionRtt = connectionRtt;
            return this;
        }

        public Builder setFps(double fps) {
            this.fps = fps;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setRtmpBufferedDurationMillis(int rtmpBufferedDurationMillis) {
            this.rtmpBufferedDurationMillis = rtmpBufferedDurationMillis;
            return this;
        }

        public Builder setRtmpBufferedBytes(int rtmpBufferedBytes) {
            this.rtmpBufferedBytes = rtmpBufferedBytes;
            return this;
        }

        /**
         * Sets the timestamp before constructing, so a LiveLog made with new LiveLog(builder)
         * directly carries whatever timestamp the Builder last got here, or 0 if build() never
         * ran.
         */
        public LiveLog build() {
            this.timestamp = System.currentTimeMillis();
            return new LiveLog(this);
        }
    }
}
