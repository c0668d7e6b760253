package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.media.MediaType;
import com.navercorp.vtech.media.codec.OperatingRateSelector;
import com.navercorp.vtech.media.extractor.TrackInfo;

/**
 * The operating rates of a real-time preview: a video track is decoded at its own frame rate, as
 * it is shown; other tracks as fast as the codec can (like DefaultOperatingRateSelector).
 */
public class PreviewContext implements OperatingRateSelector {
    @Override
    public int getOperatingRate(TrackInfo trackInfo) {
        if (trackInfo.getMediaType() == MediaType.VIDEO) {
            return trackInfo.getFps();
        }
        return Short.MAX_VALUE;
    }
}
