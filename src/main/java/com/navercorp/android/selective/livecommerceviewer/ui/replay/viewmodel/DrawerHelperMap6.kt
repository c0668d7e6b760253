/*
 * Turns an untyped source flow into a Boolean flow by collecting the source through a new
 * DrawerHelperMap6Collector for each downstream collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DrawerHelperMap6(
    private val source: Flow<Any?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Values flow in source order and suspend while downstream handles each emit.
        source.collect(DrawerHelperMap6Collector(collector = collector))
    }
}
