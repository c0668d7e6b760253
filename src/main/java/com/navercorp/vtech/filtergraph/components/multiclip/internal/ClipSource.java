/*
 * Reads samples from one clip's extractor and shifts their timestamps from clip time into timeline
 * time using the start of the clip's Period2; seekInTimeline goes the other way by subtracting
 * that start. setPeriod lets the same clip move to a new period, rebuilding the
 * TimeScaledExtractor over the same inner extractor when the clip's timing differs. The extractor
 * must be a TimeScaledExtractor or a SilentAudioExtractor, or construction fails.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.media.MediaExtractor;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;
import com.navercorp.vtech.vodsdk.previewer.Timeline.Period2;

public class ClipSource {
    private Extractor extractor;

    private Period2 period;

    public Period2 getPeriod() {
        return period;
    }

    /**
     * The new period must hold the same clip (see isSameClip), else IllegalArgumentException; the
     * period field is replaced only after the extractor has been rewound and, if needed, rebuilt.
     */
    public void setPeriod(Period2 period) {
        MovieClip oldClip = this.period.getClip();
        MovieClip newClip = period.getClip();

        if (!isSameClip(oldClip, newClip)) {
            throw new IllegalArgumentException();
        }

        // Rewinds before a possible rebuild; a rebuilt extractor wraps the same inner extractor.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        if (!oldClip.isSameTiming(newClip)) {
            Extractor src = extractor;
            // Only a TimeScaledExtractor is rebuilt; a silent extractor is kept as it is.
            if (src instanceof TimeScaledExtractor) {
                Extractor inner = ((TimeScaledExtractor) src).getExtractor();

                extractor = new TimeScaledExtractor(inner, newClip.getStartTimeUs(), newClip.getDurationUs(), newClip.getSpeedRate());
            }
        }

        this.period = period;
    }

    /**
     * Clips match when their UUIDs are equal and either both paths are null, or both are non-null
     * with equal string forms and the same reversed flag; when the paths are null the reversed
     * flag is not compared.
     */
    private static boolean isSameClip(MovieClip oldClip, MovieClip newClip) {
        if (!oldClip.getUuid().contentEquals(newClip.getUuid())) {
            return false;
        } else if (oldClip.getPath() == null) {
            return newClip.getPath() == null;
        } else {
            return newClip.getPath() != null
                    && oldClip.getPath().toString().contentEquals(newClip.getPath().toString())
                    && oldClip.isReversed() == newClip.isReversed();
        }
    }

    /**
     * Example: with a period start of 2,000,000, timeline position 5,000,000 seeks the clip to
     * 3,000,000; positions before the period start clamp to 0.
     */
    public void seekInTimeline(long ptsInTimelineUs, int mode) {
        long pts = Math.max(ptsInTimelineUs - period.getStartTimeUs(), 0L);

        extractor.seekTo(pts, mode);
    }

    ClipSource(Extractor extractor, Period2 period) {
        if (!(extractor instanceof TimeScaledExtractor)) {
            if (!(extractor instanceof SilentAudioExtractor)) {
                throw new IllegalArgumentException();
            }
        }

        // Reading starts from the beginning of clip time.
        extractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        this.extractor = extractor;
        this.period = period;
    }

    public TrackInfo getFirstTrackInfo() {
        return extractor.getSelectedTrackInfos().get(0);
    }

    public boolean isSilent() {
        return extractor instanceof SilentAudioExtractor;
    }

    public Sample readTimelineSample() {
        Sample sample = extractor.readSample();

        // The end-of-stream marker is compared by identity and passed through unshifted.
        if (sample == Sample.eosSample()) {
            return sample;
        } else {
            // Example: a clip sample at 40,000 in a period starting at 2,000,000 comes out at
            // 2,040,000.
            return new InternalSample(sample, sample.getPtsUs() + period.getStartTimeUs());
        }
    }

    public void release() {
        extractor.release();
    }
}
