package com.navercorp.vtech.media.extractor;

import java.util.List;

/**
 * Reads the encoded samples of the selected tracks of a media, in decoding order.
 */
public interface Extractor {
    void seekTo(long timeUs, int seekMode);

    List<TrackInfo> getSelectedTrackInfos();

    List<TrackInfo> getTrackInfos();

    void selectTrack(int trackIndex);

    void unselectTrack(int trackIndex);

    /**
     * The next sample of the selected tracks, or {@link Sample#eosSample()} after the last one.
     */
    Sample readSample();

    void release();
}
