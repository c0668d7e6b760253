/*
 * Sample that takes another sample's track info, data buffer and size while replacing its
 * presentation time, and optionally its flags. Wrappers use it to move samples between time bases
 * or mark them without changing the original object.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.nio.ByteBuffer;

class InternalSample extends Sample {
    private final TrackInfo trackInfo;
    private final ByteBuffer data;
    private final int dataSize;
    private final int flags;
    private final long ptsUs;

    /**
     * Replaces both the PTS and the flags.
     */
    InternalSample(Sample origin, long ptsUs, int flags) {
        trackInfo = origin.getTrackInfo();
        data = origin.getData();
        dataSize = origin.getDataSize();
        this.ptsUs = ptsUs;
        this.flags = flags;
    }

    /**
     * Replaces the PTS only and keeps the original flags.
     */
    InternalSample(Sample origin, long ptsUs) {
        trackInfo = origin.getTrackInfo();
        data = origin.getData();
        dataSize = origin.getDataSize();
        flags = origin.getFlags();
        this.ptsUs = ptsUs;
    }

    @Override
    public ByteBuffer getData() {
        return data;
    }

    @Override
    public int getDataSize() {
        return dataSize;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public long getPtsUs() {
        return ptsUs;
    }

    @Override
    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    @Override
    public String toString() {
        return "InternalSample(TrackInfo=" + trackInfo + ", ptsUs=" + ptsUs + ", flags=" + flags + ", size=" + dataSize + ")";
    }
}
