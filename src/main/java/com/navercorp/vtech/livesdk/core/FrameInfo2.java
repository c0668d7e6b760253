/*
 * Timing of a media frame: presentation time and duration, both in microseconds.
 */
package com.navercorp.vtech.livesdk.core;

public interface FrameInfo2 {
    long getPtsUs();

    long getDurationUs();
}
