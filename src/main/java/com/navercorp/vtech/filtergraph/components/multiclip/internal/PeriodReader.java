/*
 * Reads the samples of one timeline period through a clip-timing wrapper extractor and moves them
 * onto the timeline clock. The constructor and switchPeriod both rewind the wrapper to clip time
 * 0. seekToTimeline turns timeline time into clip-relative time, and nextSample adds the period
 * start back to each pts. switchPeriod lets one reader move to another period of the same clip,
 * and it re-wraps the inner extractor when the clip's timing changes.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;
import com.navercorp.vtech.vodsdk.previewer.Timeline;

class PeriodReader {
    private Extractor extractor;
    private Timeline.Period2 period;

    public MovieClip getClip() {
        return this.period.getClip();
    }

    public void switchPeriod(Timeline.Period2 newPeriod) {
        MovieClip oldClip = this.period.getClip();
        MovieClip newClip = newPeriod.getClip();
        if (!isSameClip(oldClip, newClip)) {
            throw new IllegalArgumentException();
        }

        this.extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        // A timing change is applied by unwrapping the inner extractor and wrapping it again with
        // the new clip's start, duration and speed. A ProfileState extractor is kept as it is.
        if (!oldClip.isSameTiming(newClip) && !isReversed()) {
            Extractor extractor = ((ExtractorHelper) this.extractor).getExtractor();
            if (newClip.isReversed()) {
                this.extractor = new SpeedAdjustedExtractor(extractor,
                        newClip.getStartTimeUs(),
                        newClip.getDurationUs(),
                        newClip.getSpeedRate());
            } else {
                this.extractor = new EventSnippetShifter(extractor,
                        newClip.getStartTimeUs(),
                        newClip.getDurationUs(),
                        newClip.getSpeedRate());
            }
        }
        this.period = newPeriod;
    }

    /**
     * Two clips match when their UUIDs are equal and their paths are either both null or have the
     * same string form.
     */
    private static boolean isSameClip(MovieClip clip1, MovieClip clip2) {
        return clip1.getUuid().contentEquals(clip2.getUuid()) &&
                ((clip1.getPath() == null) ? clip2.getPath() == null :
                        (clip2.getPath() != null && clip1.getPath().toString().contentEquals(clip2.getPath().toString())));
    }

    public void seekToTimeline(long timeUs, int seekMode) {
        // Example: for a period starting at 10,000,000 µs, timeline 12,500,000 maps to clip
        // 2,500,000, and timeline 9,000,000 clamps to 0.
        long posInClip = timeUs - this.period.getStartTimeUs();
        if (posInClip < 0) posInClip = 0;
        this.extractor.seekTo(posInClip, seekMode);
    }

    PeriodReader(Extractor extractor, Timeline.Period2 period) {
        if (!(extractor instanceof EventSnippetShifter)
                && !(extractor instanceof SpeedAdjustedExtractor)
                && !(extractor instanceof ProfileState)) {
            throw new IllegalArgumentException();
        }
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        this.extractor = extractor;
        this.period = period;
    }

    public Timeline.Period2 getPeriod() {
        return this.period;
    }

    public TrackInfo getTrackInfo() {
        return this.extractor.getSelectedTrackInfos().get(0);
    }

    public boolean isReversed() {
        return extractor instanceof ProfileState;
    }

    public Sample nextSample() {
        Sample sample = this.extractor.readSample();
        // The end-of-stream marker is compared by identity and passed through without a shift.
        if (sample == Sample.eosSample()) return sample;
        return new InternalSample(sample, (sample.getPtsUs() + this.period.getStartTimeUs()));
    }

    public void release() {
        this.extractor.release();
    }
}
