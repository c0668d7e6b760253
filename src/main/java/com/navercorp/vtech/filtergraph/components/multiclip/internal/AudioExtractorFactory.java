/*
 * Builds the audio Extractor for one clip. Image clips and reversed clips get a
 * SilentAudioExtractor. Other clips open their path through the base class and select the first
 * audio track, falling back to silence when the file has none.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.filtergraph.components.multiclip.ImageClip;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.ExtractorUtils;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.io.IOException;

class AudioExtractorFactory extends ExtractorFactoryBase {
    private final MovieClip clip;

    AudioExtractorFactory(MovieClip clip) {
        this.clip = clip;
    }

    public Extractor createExtractor() throws IOException {
        if (clip instanceof ImageClip || clip.isReversed()) {
            return new SilentAudioExtractor();
        }

        Extractor extractor = createExtractor(clip.getPath());

        TrackInfo audioTrack = ExtractorUtils.findFirstAudioTrack(extractor);
        if (audioTrack == null) {
            // Released here because the caller receives only the silent replacement.
            extractor.release();
            return new SilentAudioExtractor();
        }

        extractor.selectTrack(audioTrack.getTrackIndex());
        return extractor;
    }
}
