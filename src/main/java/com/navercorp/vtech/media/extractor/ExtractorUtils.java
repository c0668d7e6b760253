package com.navercorp.vtech.media.extractor;

import com.navercorp.vtech.media.MediaType;

/**
 * Finds tracks of an extractor.
 */
public final class ExtractorUtils {

    private ExtractorUtils() {
    }

    /**
     * The first video track, or null when there is none.
     */
    public static TrackInfo findFirstVideoTrack(Extractor extractor) {
        return findFirstTrack(extractor, MediaType.VIDEO);
    }

    /**
     * The first audio track, or null when there is none.
     */
    public static TrackInfo findFirstAudioTrack(Extractor extractor) {
        return findFirstTrack(extractor, MediaType.AUDIO);
    }

    private static TrackInfo findFirstTrack(Extractor extractor, MediaType type) {
        for (TrackInfo trackInfo : extractor.getTrackInfos()) {
            if (trackInfo.getMediaType() == type) {
                return trackInfo;
            }
        }
        return null;
    }
}
