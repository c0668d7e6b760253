/*
 * Extractor wrapper that maps an inner extractor's timestamps into the time base of one clip
 * segment, defined by a source start time, a duration and a playback speed. Each sample read has
 * its PTS shifted by the start and divided by the speed. Reading stops after the first key frame
 * at or past the segment end, and seeks convert clip time back to source time. Track selection is
 * fixed by the inner extractor.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.util.List;

final class EventSnippetShifter implements ExtractorHelper {
    private static boolean hasFlag(int flags, int expectFlag) {
        return (flags & expectFlag) != 0;
    }

    private static boolean isEosSample(Sample sample) {
        return sample == Sample.eosSample();
    }

    /**
     * The end test is made in scaled time, matching the range check in readSample.
     */
    private boolean isKeyFrameAtEnd(Sample sample) {
        // flag 1: key frame
        return toScaledPts(sample.getPtsUs()) >= toScaledPts(endTimeUs)
                && hasFlag(sample.getFlags(), 1);
    }

    //
    // Convert PTS to scaled PTS by (startTimeUs, speedRate)
    //
    private long toScaledPts(long originPtsUs) {
        // Using double for computation precision
        return (long) ((originPtsUs - startTimeUs) / (double) speed + 0.5);
    }

    //
    // Convert scaled PTS to source PTS by (startTimeUs, speedRate)
    //
    private long toSourcePts(long scaledPtsUs) {
        // Using double for computation precision
        return (long) (startTimeUs + (double) scaledPtsUs * speed - 0.5);
    }

    private final Extractor extractor;

    private final long startTimeUs;

    private final long durationUs;

    /**
     * End of the segment in source time.
     */
    private final long endTimeUs;

    private final float speed;

    /**
     * Set when the inner extractor reaches end of stream or a key frame at or past the end is
     * read; cleared by seekTo.
     */
    private boolean eosReached;

    @Override
    public Extractor getExtractor() {
        return extractor;
    }

    EventSnippetShifter(Extractor extractor, long startTimeUs, long durationUs, float speedRate) {
        this.extractor = extractor;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        endTimeUs = startTimeUs + durationUs;

        speed = speedRate;
        eosReached = false;

        // Positions the inner extractor at or before the segment start so reading begins at a sync
        // sample.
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
        if (eosReached) {
            return Sample.eosSample();
        }

        Sample sample = extractor.readSample();
        // Identity comparison with the shared end-of-stream marker.
        if (isEosSample(sample)) {
            // Inner extractor sample had reached end-of-stream
            eosReached = true;
            return Sample.eosSample();
        }

        // The key frame itself is still returned, and marked as outside the range; only the
        // following call reports end of stream.
        if (isKeyFrameAtEnd(sample)) {
            eosReached = true;
        }

        // Example: start 1,000,000 and speed 2.0 map source PTS 3,000,000 to 2,000,000 / 2.0 +
        // 0.5, truncated to 1,000,000; a PTS before the start gives a negative value.
        long pts = toScaledPts(sample.getPtsUs());

        int flags;

        // Example: start 1,000,000, duration 4,000,000 and speed 2.0 give an end of 2,000,000 in
        // scaled time.
        long endPts = toScaledPts(endTimeUs);

        // Samples outside the clip range are marked with flag 8
        if (pts < 0 || pts >= endPts) {
            flags = sample.getFlags() | 8;
        } else {
            flags = sample.getFlags();
        }

        return new InternalSample(sample, pts, flags);
    }

    @Override
    public void release() {
        extractor.release();
    }

    @Override
    public void seekTo(long positionUs, int mode) {
        // SEEK_TO_CLOSEST_SYNC is never passed to the inner extractor; it is replaced by
        // SEEK_TO_PREVIOUS_SYNC.
        if (mode == MediaExtractor.SEEK_TO_CLOSEST_SYNC) {
            mode = MediaExtractor.SEEK_TO_PREVIOUS_SYNC;
        }

        // positionUs is in scaled time; e.g. with start 1,000,000 and speed 2.0, position
        // 1,000,000 becomes 2,999,999.5, truncated to 2,999,999 in source time.
        extractor.seekTo(toSourcePts(positionUs), mode);
        // Clearing lets reading resume after a seek even if the end had been reached.
        eosReached = false;
    }

    @Override
    public void selectTrack(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unselectTrack(int index) {
        throw new UnsupportedOperationException();
    }
}
