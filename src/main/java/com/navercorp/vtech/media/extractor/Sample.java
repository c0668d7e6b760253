package com.navercorp.vtech.media.extractor;

import java.nio.ByteBuffer;

/**
 * One encoded sample read from a track.
 */
public abstract class Sample {

    private static final Sample EOS = new Sample() {
        @Override
        public TrackInfo getTrackInfo() {
            return null;
        }

        @Override
        public ByteBuffer getData() {
            return ByteBuffer.allocate(0);
        }

        @Override
        public int getDataSize() {
            return 0;
        }

        @Override
        public int getFlags() {
            return android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        }

        @Override
        public long getPtsUs() {
            return -1L;
        }

        @Override
        public String toString() {
            return "Sample(EOS)";
        }
    };

    /**
     * The one sample that marks the end of the stream; compare with ==.
     */
    public static Sample eosSample() {
        return EOS;
    }

    public abstract TrackInfo getTrackInfo();

    public abstract ByteBuffer getData();

    public abstract int getDataSize();

    public abstract int getFlags();

    public abstract long getPtsUs();
}
