/*
 * Adapts an untyped source flow into a Boolean flow: each collect subscribes to the source through
 * a new DrawerHelperMap5Collector that feeds the downstream collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DrawerHelperMap5(
    private val source: Flow<Any?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Collection is cold, so each downstream collector triggers its own run of the source.
        source.collect(DrawerHelperMap5Collector(collector = collector))
    }
}
