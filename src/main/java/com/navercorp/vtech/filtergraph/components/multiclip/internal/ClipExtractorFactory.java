/*
 * Opens the extractor for one movie clip: an ImageClip gets a ProfileState built from its path,
 * and any other clip gets a file extractor with its first video track selected, so later reads
 * come from that track alone.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.filtergraph.components.multiclip.ImageClip;
import com.navercorp.vtech.filtergraph.components.multiclip.MovieClip;
import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.ExtractorUtils;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.io.IOException;

class ClipExtractorFactory extends ExtractorFactoryBase {
    private final MovieClip clip;

    ClipExtractorFactory(MovieClip clip) {
        this.clip = clip;
    }

    public Extractor createExtractor() throws IOException {
        if (clip instanceof ImageClip) {
            return new ProfileState(clip.getPath());
        } else {
            final Extractor extractor = ExtractorFactoryBase.createExtractor(clip.getPath());
            final TrackInfo trackInfo = ExtractorUtils.findFirstVideoTrack(extractor);
            // A file with no video track is released before IllegalArgumentException is thrown, so
            // the caller never receives it.
            if (trackInfo == null) {
                extractor.release();
                throw new IllegalArgumentException(this.clip.getPath() + " doesn't have video stream");
            }
            extractor.selectTrack(trackInfo.getTrackIndex());
            return extractor;
        }
    }
}
