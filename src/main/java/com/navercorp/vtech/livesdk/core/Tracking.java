/*
 * Pairs a quality stats object, created with each instance, with a listener that stays null until
 * assigned.
 */
package com.navercorp.vtech.livesdk.core;

import com.navercorp.vtech.broadcast.stats.model.BroadcastQualityStats;

public class Tracking {
    @androidx.annotation.NonNull public final BroadcastQualityStats stats= new BroadcastQualityStats();

    public QualityListener listener;
}
