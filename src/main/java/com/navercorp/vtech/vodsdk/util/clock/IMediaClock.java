package com.navercorp.vtech.vodsdk.util.clock;

/**
 * A playback position that advances at a rate (0 stops it, 1 is real time).
 */
public interface IMediaClock {
    void setRate(float rate);

    float getRate();

    void setPositionUs(long positionUs);

    long getPositionUs();
}
