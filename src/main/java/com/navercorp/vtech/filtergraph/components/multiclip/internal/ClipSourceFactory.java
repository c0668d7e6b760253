/*
 * Checks an extractor and period pair once, then builds ClipSources from them. A silent audio
 * extractor is passed straight through; any other extractor is wrapped in a TimeScaledExtractor
 * set from the clip's start time, duration and speed rate.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.filtergraph.components.multiclip.ImageClip;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.MediaExtractor;
import com.navercorp.vtech.vodsdk.previewer.Timeline.Period2;

class ClipSourceFactory {
    private final Extractor extractor;

    private final Period2 period;

    /**
     * True for image clips and for reversed clips.
     */
    private static boolean requiresSurface(MovieClip clip) {
        return clip instanceof ImageClip || clip.isReversed();
    }

    /**
     * Each call builds a new ClipSource and, for non-silent input, a new wrapper around the same
     * shared extractor.
     */
    public ClipSource createSource() {
        Extractor src = extractor;

        if (src instanceof SilentAudioExtractor) {
            return new ClipSource(src, period);
        } else {
            MovieClip clip = period.getClip();

            Extractor timeScaledVideo = new TimeScaledExtractor(extractor, clip.getStartTimeUs(), clip.getDurationUs(), clip.getSpeedRate());
            return new ClipSource(timeScaledVideo, period);
        }
    }

    /**
     * Only a MediaExtractor or a SilentAudioExtractor is accepted, and a MediaExtractor is refused
     * for clips that requiresSurface reports true for.
     */
    ClipSourceFactory(Extractor org, Period2 period) {
        if (!(org instanceof MediaExtractor)) {
            if (!(org instanceof SilentAudioExtractor)) {
                throw new IllegalArgumentException();
            }
        }

        MovieClip clip = period.getClip();

        if (org instanceof MediaExtractor) {
            if (requiresSurface(clip)) {
                throw new IllegalArgumentException();
            }
        }

        extractor = org;
        this.period = period;
    }
}
