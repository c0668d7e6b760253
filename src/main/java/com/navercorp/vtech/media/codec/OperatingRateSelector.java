package com.navercorp.vtech.media.codec;

import com.navercorp.vtech.media.extractor.TrackInfo;

/**
 * Picks the operating rate (frames per second the codec should be able to run at) for decoding a
 * track.
 */
@FunctionalInterface
public interface OperatingRateSelector {
    int getOperatingRate(TrackInfo trackInfo);
}
