/*
 * Pairs a source extractor with a timeline period and builds PeriodReaders for it. The constructor
 * enforces the pairing: a MediaExtractor must serve a non-image clip, a ProfileState must serve an
 * ImageClip, and any other extractor type is rejected. createReader wraps a MediaExtractor in a
 * speed-adjusting layer or a snippet-shifting layer, depending on the clip's reverse flag.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.filtergraph.components.multiclip.ImageClip;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.MediaExtractor;
import com.navercorp.vtech.vodsdk.previewer.Timeline;

class PeriodReaderFactory {
    private final Extractor extractor;
    private final Timeline.Period2 period;

    PeriodReaderFactory(Extractor extractor, Timeline.Period2 period) {
        if ((!(extractor instanceof MediaExtractor)
                && !(extractor instanceof ProfileState))) {
            throw new IllegalArgumentException();
        }
        if (extractor instanceof MediaExtractor && period.getClip() instanceof ImageClip) {
            throw new IllegalArgumentException();
        }
        if (extractor instanceof ProfileState && !(period.getClip() instanceof ImageClip)) {
            throw new IllegalArgumentException();
        }
        this.extractor = extractor;
        this.period = period;
    }

    /**
     * Every call wraps the same stored extractor instance, so readers made by repeated calls share
     * one underlying source.
     */
    public PeriodReader createReader() {
        Extractor actor;
        // ProfileState extractors, which only image clips can have, go to the reader without a
        // wrapper.
        if (this.extractor instanceof ProfileState) {
            actor = this.extractor;
        } else {
            MovieClip clip = this.period.getClip();
            if (clip.isReversed()) {
                actor = new SpeedAdjustedExtractor(this.extractor,
                        clip.getStartTimeUs(),
                        clip.getDurationUs(),
                        clip.getSpeedRate());
            } else {
                actor = new EventSnippetShifter(this.extractor,
                        clip.getStartTimeUs(),
                        clip.getDurationUs(),
                        clip.getSpeedRate());
            }
        }
        return new PeriodReader(actor, this.period);
    }
}
