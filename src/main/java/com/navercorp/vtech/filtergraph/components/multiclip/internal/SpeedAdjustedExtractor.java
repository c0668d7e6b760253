/*
 * Plays a clip range backwards by walking it one sync-to-sync segment at a time, from the clip end
 * toward its start. loadSamples records the sync at or before a position (firstSample) and the
 * next sync after it (secondSample). It then rewinds the inner extractor so that readSample reads
 * that segment forward. When readSample reaches secondSample or the inner end of stream, checkEnd
 * either marks the range finished or loads the previous segment. Output timestamps are mirrored
 * and divided by the speed rate, so the clip end maps to 0.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import android.util.Log;

import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.util.List;

final class SpeedAdjustedExtractor implements ExtractorHelper {
    private final Extractor extractor;
    private final long startTimeUs;
    private final long durationUs;
    private final long endTimeUs;
    private final float speedRate;

    private boolean finished;
    private Sample firstSample;
    private Sample secondSample;

    @Override
    public Extractor getExtractor() {
        return this.extractor;
    }

    SpeedAdjustedExtractor(Extractor extractor, long startTimeUs, long durationUs, float speedRate) {
        this.extractor = extractor;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.endTimeUs = startTimeUs + durationUs;
        this.speedRate = speedRate;
        this.finished = false;
        this.firstSample = null;
        this.secondSample = null;
        // The fields must be set before this call. Because firstSample is still null here, the
        // first segment loaded is the one around endTimeUs.
        this.seekToLastSample();
    }

    private void seekToLastSample() {
        // getFps must be nonzero, or the integer division throws. At 30 fps a frame lasts 33333
        // µs.
        long frameDurationUs = 1000000L / this.extractor.getSelectedTrackInfos().get(0).getFps();
        Sample adjPrevSampleFrameTimePoint = this.firstSample;
        // The first load starts at the clip end. Later loads sit one frame before the current
        // sync, so SEEK_TO_PREVIOUS_SYNC lands on the preceding sync.
        long second = adjPrevSampleFrameTimePoint == null ? endTimeUs : adjPrevSampleFrameTimePoint.getPtsUs() - frameDurationUs;
        loadSamples(second);
    }

    private void loadSamples(long positionUs) {
        this.extractor.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        Sample firstSample = this.extractor.readSample();

        this.extractor.seekTo(positionUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
        Sample secondSample = this.extractor.readSample();

        // A position exactly on a sync makes both seeks return that sync, so the search runs again
        // one microsecond later to reach the following sync.
        if (this.isSameSample(firstSample, secondSample)) {
            this.extractor.seekTo(positionUs + 1, MediaExtractor.SEEK_TO_NEXT_SYNC);
            secondSample = this.extractor.readSample();
        }

        this.firstSample = firstSample;
        this.secondSample = secondSample;

        // rewinds
        this.extractor.seekTo(positionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /**
     * The range is done when no segment was found, when the segment starts at pts 0, or when one
     * frame before its sync already reaches startTimeUs.
     */
    private boolean isAtEnd() {
        long frameDurationUs = 1000000 / this.getSelectedTrackInfos().get(0).getFps();
        return isEos(this.firstSample)
                || this.firstSample.getPtsUs() == 0
                || (firstSample.getPtsUs() - frameDurationUs) <= this.startTimeUs;
    }

    private boolean matchesSecond(Sample sample) {
        return isSameSample(this.secondSample, sample);
    }

    private boolean isSameSample(Sample sample1, Sample sample2) {
        if (sample1 == sample2) return true;
        if (isEos(sample1) || isEos(sample2)) return false;
        return (sample1.getTrackInfo().getTrackIndex() == sample2.getTrackInfo().getTrackIndex()
                && sample1.getPtsUs() == sample2.getPtsUs());
    }

    private static boolean isEos(Sample sample) {
        return sample == Sample.eosSample();
    }

    private long toOriginalPts(long timeUs) {
        // This is the inverse of toScaledPts. With start 1,000,000, duration 4,000,000 and speed
        // 2.0, time 0 gives 5,000,000 (the clip end), and time 500,000 gives 4,000,001.
        return startTimeUs + (this.durationUs - (long) ((double) timeUs * this.speedRate - 0.5));
    }

    private long toScaledPts(long timeUs) {
        // With the same numbers, source pts 4,000,000 maps to (4,000,000 - 3,000,000) / 2,
        // rounded, which gives 500,000.
        return (long) ((double) (this.durationUs - (timeUs - this.startTimeUs)) / this.speedRate + .5);
    }

    private void checkEnd() {
        if (this.isAtEnd()) {
            this.finished = true;
            return;
        }
        this.seekToLastSample();
    }

    @Override
    public List<TrackInfo> getSelectedTrackInfos() {
        return this.extractor.getSelectedTrackInfos();
    }

    @Override
    public List<TrackInfo> getTrackInfos() {
        return this.extractor.getTrackInfos();
    }

    @Override
    public void selectTrack(int trackIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unselectTrack(int trackIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Sample readSample() {
        if (this.finished) return Sample.eosSample();

        Sample sample = this.extractor.readSample();
        if (isEos(sample)) {
            // An inner end of stream inside a segment also either moves to the previous segment or
            // finishes the range. The recursive call then reads from the new position.
            this.checkEnd();
            return this.readSample();
        }

        int sampleFlag = sample.getFlags();
        long timeUs = toScaledPts(sample.getPtsUs());
        // This is the scaled clip length: 4,000,000 µs at speed 2.0 gives 2,000,000.
        long durationUs = (long) ((double) this.durationUs / this.speedRate + 0.5);

        // flag samples outside the clip range or at the following sync sample
        if (timeUs < 0 || timeUs >= durationUs || this.matchesSecond(sample)) {
            sampleFlag |= 8;
            // Reaching the next sync means the segment is complete, so the previous segment is
            // loaded before the following read.
            if (this.matchesSecond(sample)) {
                this.checkEnd();
            }
        }

        return new InternalSample(sample, timeUs, sampleFlag);
    }

    @Override
    public void release() {
        this.firstSample = null;
        this.secondSample = null;
        this.extractor.release();
    }

    @Override
    public void seekTo(long timeUs, int seekMode) {
        // Modes other than SEEK_TO_PREVIOUS_SYNC are only logged and handled like it. Seeking
        // clears the segment state and reloads around the mapped source time.
        if (seekMode != MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
            Log.w("VideoItem", "reverse supports only SEEK_TO_PREVIOUS_SYNC");
        }
        this.finished = false;
        this.firstSample = null;
        this.secondSample = null;
        loadSamples(toOriginalPts(timeUs));
    }
}
