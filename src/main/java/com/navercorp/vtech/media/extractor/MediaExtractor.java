package com.navercorp.vtech.media.extractor;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An extractor of a media file: the tracks come from the container, and each sample read is copied
 * out of it with its track, time and flags. Subclasses bind it to a container reader.
 */
public abstract class MediaExtractor implements Extractor {
    private static final int DEFAULT_MAX_SAMPLE_SIZE = 1024 * 1024;

    private List<TrackInfo> trackInfos;
    private final List<TrackInfo> selectedTrackInfos = new ArrayList<>();
    private ByteBuffer readBuffer;

    protected abstract int getTrackCount();

    protected abstract MediaFormat getTrackFormat(int index);

    protected abstract void selectTrackInternal(int index);

    protected abstract void unselectTrackInternal(int index);

    protected abstract void seekToInternal(long timeUs, int seekMode);

    protected abstract int readSampleData(ByteBuffer buffer, int offset);

    protected abstract long getSampleTime();

    /**
     * MediaExtractor.SAMPLE_FLAG_* of the current sample.
     */
    protected abstract int getSampleFlags();

    protected abstract int getSampleTrackIndex();

    protected abstract boolean advance();

    protected abstract void releaseInternal();

    @Override
    public synchronized List<TrackInfo> getTrackInfos() {
        if (trackInfos == null) {
            List<TrackInfo> infos = new ArrayList<>();
            for (int i = 0; i < getTrackCount(); i++) {
                TrackInfo info = TrackInfo.fromMediaFormat(i, getTrackFormat(i));
                if (info != null) {
                    infos.add(info);
                }
            }
            trackInfos = Collections.unmodifiableList(infos);
        }
        return trackInfos;
    }

    @Override
    public synchronized List<TrackInfo> getSelectedTrackInfos() {
        return Collections.unmodifiableList(new ArrayList<>(selectedTrackInfos));
    }

    @Override
    public synchronized void selectTrack(int trackIndex) {
        TrackInfo info = findTrack(trackIndex);
        if (!selectedTrackInfos.contains(info)) {
            selectTrackInternal(trackIndex);
            selectedTrackInfos.add(info);
        }
    }

    @Override
    public synchronized void unselectTrack(int trackIndex) {
        TrackInfo info = findTrack(trackIndex);
        if (selectedTrackInfos.remove(info)) {
            unselectTrackInternal(trackIndex);
        }
    }

    @Override
    public synchronized void seekTo(long timeUs, int seekMode) {
        seekToInternal(timeUs, seekMode);
    }

    @Override
    public synchronized Sample readSample() {
        int trackIndex = getSampleTrackIndex();
        if (trackIndex < 0) {
            return Sample.eosSample();
        }
        TrackInfo info = findTrack(trackIndex);
        if (readBuffer == null) {
            readBuffer = ByteBuffer.allocateDirect(maxSampleSize());
        }
        readBuffer.clear();
        int size = readSampleData(readBuffer, 0);
        if (size < 0) {
            return Sample.eosSample();
        }
        ByteBuffer data = ByteBuffer.allocateDirect(size);
        ByteBuffer src = readBuffer.duplicate();
        src.position(0);
        src.limit(size);
        data.put(src);
        data.flip();
        int flags = (getSampleFlags() & android.media.MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        Sample sample = new FileSample(info, data, size, flags, getSampleTime());
        advance();
        return sample;
    }

    @Override
    public synchronized void release() {
        releaseInternal();
    }

    private TrackInfo findTrack(int trackIndex) {
        for (TrackInfo info : getTrackInfos()) {
            if (info.getTrackIndex() == trackIndex) {
                return info;
            }
        }
        throw new IllegalArgumentException("no track " + trackIndex);
    }

    private int maxSampleSize() {
        int max = 0;
        for (TrackInfo info : getTrackInfos()) {
            MediaFormat format = getTrackFormat(info.getTrackIndex());
            if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                max = Math.max(max, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
        }
        return max > 0 ? max : DEFAULT_MAX_SAMPLE_SIZE;
    }

    private static final class FileSample extends Sample {
        private final TrackInfo trackInfo;
        private final ByteBuffer data;
        private final int dataSize;
        private final int flags;
        private final long ptsUs;

        FileSample(TrackInfo trackInfo, ByteBuffer data, int dataSize, int flags, long ptsUs) {
            this.trackInfo = trackInfo;
            this.data = data;
            this.dataSize = dataSize;
            this.flags = flags;
            this.ptsUs = ptsUs;
        }

        @Override
        public TrackInfo getTrackInfo() {
            return trackInfo;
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
        public String toString() {
            return "Sample(track=" + trackInfo.getTrackIndex() + ", ptsUs=" + ptsUs + ", flags=" + flags
                    + ", size=" + dataSize + ")";
        }
    }
}
