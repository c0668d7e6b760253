package com.navercorp.vtech.livesdk.core;

import com.navercorp.vtech.broadcast.stats.model.BroadcastQualityStats;

/**
 * The quality statistics of the current broadcast and the buffer of live logs published with
 * them; callers synchronize on the holder.
 */
public final class QualityStatsHolder {
    public final BroadcastQualityStats qualityStats = new BroadcastQualityStats();

    /**
     * A {@link LiveLogBuffer}, set when the logger initializes.
     */
    public Object liveLogBuffer = new LiveLogBuffer();
}
