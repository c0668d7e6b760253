package com.navercorp.vtech.media.codec;

import com.navercorp.vtech.media.extractor.TrackInfo;

/**
 * Asks the codec to run as fast as it can, so that editing and seeking don't wait for real time.
 */
public final class DefaultOperatingRateSelector implements OperatingRateSelector {
    private static final DefaultOperatingRateSelector INSTANCE = new DefaultOperatingRateSelector();

    private DefaultOperatingRateSelector() {
    }

    public static DefaultOperatingRateSelector getInstance() {
        return INSTANCE;
    }

    @Override
    public int getOperatingRate(TrackInfo trackInfo) {
        return Short.MAX_VALUE;
    }
}
