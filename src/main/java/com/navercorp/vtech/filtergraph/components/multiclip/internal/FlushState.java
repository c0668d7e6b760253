package com.navercorp.vtech.filtergraph.components.multiclip.internal;

/**
 * What a decoder tracks while it flushes after a seek: the seek itself, and how long samples and
 * frames have been refused since, to tell a stuck flush.
 */
interface FlushState {
    void onSeek(long seekPtsUs, int seekMode);

    long getSeekPtsUs();

    int getSeekMode();

    void onFlushComplete();

    void onSampleRejected();

    void onSampleSent();

    void onFrameRejected();

    boolean isFlushStuck();
}
