/*
 * Wraps an untyped source flow as a Boolean flow, routing every collection of the source through a
 * new NonePlayerVisibleMap1Collector.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonePlayerVisibleMap1(
    private val source: Flow<Any?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each downstream collector starts its own collection of the source.
        source.collect(NonePlayerVisibleMap1Collector(collector = collector))
    }
}
