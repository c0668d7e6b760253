/*
 * Immutable value for one audio track. Its constructor is package-private, and MediaInfoExtractor
 * fills it from the track's MediaFormat, using 0 where the sample rate, channel count or duration
 * is missing.
 */
package com.navercorp.vtech.vodsdk.decoder;

import androidx.annotation.NonNull;

/**
 * One audio track of a media file: its mime type, sample rate, channel count and duration.
 */
public class AudioMediaInfo {
    /**
     * The index MediaExtractor assigned to this track within the file.
     */
    private final int trackIndex;
    private final String mime;
    private final int sampleRate;
    private final int channelCount;
    /**
     * Taken from MediaFormat.KEY_DURATION, which is in microseconds, or 0 when the format lacks
     * it.
     */
    private final long duration;

    AudioMediaInfo(int trackIndex, String mime, int sampleRate, int channelCount, long duration) {
        this.trackIndex = trackIndex;
        this.mime = mime;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.duration = duration;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public String getMime() {
        return mime;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public long getDuration() {
        return duration;
    }

    @NonNull
    @Override
    public String toString() {
        return "AudioMediaInfo(" + trackIndex + ", " + mime + ", " + sampleRate + " Hz, " + channelCount + " ch, duration=" + duration + ")";
    }
}
