/*
 * Wraps an Extractor so that one clip's audio is read on a speed-scaled clock that starts at 0.
 * Samples from startTimeUs to startTimeUs + durationUs are re-stamped as (pts - startTimeUs) /
 * speedRate, and seeks take scaled times and convert them back. readSample skips samples of other
 * tracks and ends the stream at the first sample past the end. seekTo maps the seek mode and may
 * set a lower pts bound.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import com.navercorp.vtech.media.MediaType;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.util.List;

public class TimeScaledExtractor implements ExtractorHelper {
    private long minSamplePtsUs = -1;

    private final Extractor extractor;
    private final TrackInfo audioTrack;
    private final long startTimeUs;
    private final long endTimeUs;
    private final float speedRate;

    private static TrackInfo findAudioTrack(List<TrackInfo> trackInfos) {
        return findTrack(trackInfos, MediaType.AUDIO);
    }

    private static TrackInfo findVideoTrack(List<TrackInfo> trackInfos) {
        return findTrack(trackInfos, MediaType.VIDEO);
    }

    private static TrackInfo findTrack(List<TrackInfo> trackInfos, MediaType type) {
        for (TrackInfo trackInfo : trackInfos) {
            if (trackInfo.getMediaType() == type) {
                return trackInfo;
            }
        }

        return null;
    }

    private static boolean isEosSample(Sample sample) {
        return sample == Sample.eosSample();
    }

    /**
     * Inverse of toScaledPts: startTimeUs 1,000,000, a scaled time of 500,000 and speed 2 give
     * 1,999,999.5, truncated to 1,999,999.
     */
    private long toOriginalPts(long scaledTimeUs) {
        return (long) (startTimeUs + ((double) scaledTimeUs) * speedRate - 0.5);
    }

    /**
     * Rounds half up for positive results: startTimeUs 1,000,000, pts 1,000,001 and speed 2 give
     * 0.5 + 0.5, so 1. The cast truncates toward zero, so a pts just before startTimeUs, such as
     * 999,999 at speed 1, gives 0, not -1.
     */
    private long toScaledPts(long originalPts) {
        return (long) ((originalPts - startTimeUs) / ((double) speedRate) + 0.5);
    }

    private boolean isPastEnd(Sample sample) {
        long scaledSamplePts = toScaledPts(sample.getPtsUs());
        long scaledEndTime = toScaledPts(endTimeUs);

        return scaledSamplePts > scaledEndTime;
    }

    @Override
    public Extractor getExtractor() {
        return extractor;
    }

    /**
     * Needs an audio track, and without one it releases the extractor before throwing. The video
     * track is also selected when present, and the extractor is positioned with
     * SEEK_TO_PREVIOUS_SYNC at startTimeUs.
     */
    TimeScaledExtractor(Extractor extractor, long startTimeUs, long durationUs, float speedRate) {
        TrackInfo audioTrack = findAudioTrack(extractor.getTrackInfos());
        if (audioTrack == null) {
            extractor.release();
            throw new IllegalStateException("Can't find audio stream");
        }

        extractor.selectTrack(audioTrack.getTrackIndex());

        TrackInfo videoTrack = findVideoTrack(extractor.getTrackInfos());
        if (videoTrack != null) {
            extractor.selectTrack(videoTrack.getTrackIndex());
        }

        this.extractor = extractor;
        this.audioTrack = audioTrack;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = startTimeUs + durationUs;
        this.speedRate = speedRate;

        extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    @Override
    public List<TrackInfo> getSelectedTrackInfos() {
        return extractor.getSelectedTrackInfos();
    }

    @Override
    public List<TrackInfo> getTrackInfos() {
        return extractor.getTrackInfos();
    }

    @Override
    public Sample readSample() {
        while (true) {
            Sample sample = extractor.readSample();

            // A sample from any selected track, video included, can end the stream here; the value
            // returned is the shared eosSample.
            if (isEosSample(sample) || isPastEnd(sample)) {
                return Sample.eosSample();
            }

            // Samples from other tracks fall through and the loop reads on, so video samples are
            // consumed and dropped.
            if (sample.getTrackInfo().getTrackIndex() == audioTrack.getTrackIndex()) {
                long ptsUs = toScaledPts(sample.getPtsUs());
                long endPtsUs = toScaledPts(endTimeUs);
                int flags = sample.getFlags();

                // A negative pts means the seek landed before startTimeUs. minSamplePtsUs drops
                // samples before a SEEK_TO_CLOSEST_SYNC seek target.
                if (ptsUs < 0 || ptsUs > endPtsUs || ptsUs < minSamplePtsUs) {
                    continue;
                }

                return new InternalSample(sample, ptsUs, flags);
            }
        }
    }

    @Override
    public void release() {
        extractor.release();
    }

    /**
     * timeUs is on the scaled clock. minSamplePtsUs stays in force for every read until the next
     * seekTo.
     */
    @Override
    public void seekTo(long timeUs, int seekMode) {
        // the underlying extractor only gets SEEK_TO_NEXT_SYNC or SEEK_TO_PREVIOUS_SYNC
        int recommendedSeekMode = seekMode != MediaExtractor.SEEK_TO_NEXT_SYNC ? MediaExtractor.SEEK_TO_PREVIOUS_SYNC : MediaExtractor.SEEK_TO_NEXT_SYNC;

        // SEEK_TO_CLOSEST_SYNC drops samples before the requested time
        minSamplePtsUs = seekMode == MediaExtractor.SEEK_TO_CLOSEST_SYNC ?
                timeUs : -1;

        extractor.seekTo(toOriginalPts(timeUs), recommendedSeekMode);
    }

    @Override
    public void selectTrack(int trackIndex) {
        extractor.selectTrack(trackIndex);
    }

    @Override
    public void unselectTrack(int trackIndex) {
        extractor.unselectTrack(trackIndex);
    }
}
