package com.navercorp.vtech.livesdk.core;

/**
 * Statistics of a running stream, read by the adaptive bitrate controller and the analytics.
 */
public interface StreamStats {

    /**
     * The bitrate last set on the stream, or -1.0 when none was set.
     */
    double getBitrate();

    int getRtt();

    int getSendBytes();

    int getBufferBytes();

    int getBufferDuration();

    /**
     * The frame rate the stream measured, or -1 when it doesn't measure one (the caller then
     * asks the encoder).
     */
    default double getFps() {
        return -1;
    }
}
