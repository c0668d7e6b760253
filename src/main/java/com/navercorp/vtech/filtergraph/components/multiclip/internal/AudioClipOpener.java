/*
 * Turns an AudioClip into an extractor that is ready to read. Zero-padded clips get a
 * SilentAudioExtractor. Other clips open their URI through the inherited createExtractor(Uri), and
 * their first audio track is selected.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import android.net.Uri;

import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.ExtractorUtils;
import com.navercorp.vtech.media.extractor.TrackInfo;
import com.navercorp.vtech.vodsdk.previewer.AudioClip;

import java.io.IOException;

class AudioClipOpener extends ExtractorFactoryBase {
    private final AudioClip clip;

    AudioClipOpener(AudioClip clip) {
        this.clip = clip;
    }

    public Extractor createExtractor() throws IOException {
        if (this.clip.isZeroPadded()) {
            return new SilentAudioExtractor();
        } else {
            Uri uri = this.clip.getPath();
            Extractor extractor = createExtractor(uri);
            TrackInfo audioTrackInfo = ExtractorUtils.findFirstAudioTrack(extractor);
            // When a file has no audio track, its extractor is released before the IOException is
            // thrown, so the caller never receives it.
            if (audioTrackInfo == null) {
                extractor.release();
                throw new IOException(uri + "doesn't contain audio");
            }
            extractor.selectTrack(audioTrackInfo.getTrackIndex());
            return extractor;
        }
    }
}
