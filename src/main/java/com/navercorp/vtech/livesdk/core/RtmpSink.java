package com.navercorp.vtech.livesdk.core;

/**
 * The buffer of a stream that the adaptive bitrate controller flushes when it holds too much.
 */
public interface RtmpSink {

    void emptyVideoBuffer();

    void emptyBuffer();
}
