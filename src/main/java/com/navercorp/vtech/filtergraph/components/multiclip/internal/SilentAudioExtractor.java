/*
 * Describes one fixed audio track without reading any media, for clips that are zero-padded. The
 * track list is built once, made unmodifiable and returned from both getters. Track selection
 * throws, while seeking and release do nothing.
 */
package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.extractor.Extractor;
import com.navercorp.vtech.media.extractor.Sample;
import com.navercorp.vtech.media.extractor.TrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SilentAudioExtractor implements Extractor {
    private final List<TrackInfo> tracks;

    SilentAudioExtractor() {
        // The defaults are 44100 Hz, two channels and 16 bits per sample.
        this(44100, 2, 16);
    }

    SilentAudioExtractor(int samplingRate, int channelCount, int bitsPerSample) {
        List<TrackInfo> tracks = new ArrayList<>();
        // The track has index 0, an AAC MIME type and an empty codec-specific data list.
        tracks.add(TrackInfo.createAudioTrackInfo(
                0, "audio/mp4a-latm",
                Collections.emptyList(),
                samplingRate, channelCount, bitsPerSample));
        this.tracks = Collections.unmodifiableList(tracks);
    }

    @Override
    public void seekTo(long timeUs, int seekMode) {
    }

    @Override
    public List<TrackInfo> getSelectedTrackInfos() {
        // The only track counts as already selected, since selectTrack is unsupported.
        return tracks;
    }

    @Override
    public List<TrackInfo> getTrackInfos() {
        return this.tracks;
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
        return null;
    }

    @Override
    public void release() {
    }
}
