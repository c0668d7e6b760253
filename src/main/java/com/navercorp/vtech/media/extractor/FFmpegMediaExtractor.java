package com.navercorp.vtech.media.extractor;

import android.media.MediaFormat;
import android.net.Uri;

import org.welnorel.FFmpegExtractor;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A media file extractor over the FFmpeg-based extractor.
 */
public class FFmpegMediaExtractor extends MediaExtractor {
    private final FFmpegExtractor extractor;

    public FFmpegMediaExtractor(Uri uri) throws IOException {
        extractor = new FFmpegExtractor(uri);
    }

    @Override
    protected int getTrackCount() {
        return extractor.getTrackCount();
    }

    @Override
    protected MediaFormat getTrackFormat(int index) {
        return extractor.getTrackFormat(index);
    }

    @Override
    protected void selectTrackInternal(int index) {
        extractor.selectTrack(index);
    }

    @Override
    protected void unselectTrackInternal(int index) {
        extractor.unselectTrack(index);
    }

    @Override
    protected void seekToInternal(long timeUs, int seekMode) {
        extractor.seekTo(timeUs, seekMode);
    }

    @Override
    protected int readSampleData(ByteBuffer buffer, int offset) {
        return extractor.readSampleData(buffer, offset);
    }

    @Override
    protected long getSampleTime() {
        return extractor.getSampleTime();
    }

    @Override
    protected int getSampleFlags() {
        return extractor.getSampleFlags();
    }

    @Override
    protected int getSampleTrackIndex() {
        return extractor.getSampleTrackIndex();
    }

    @Override
    protected boolean advance() {
        return extractor.advance();
    }

    @Override
    protected void releaseInternal() {
        extractor.release();
    }
}
