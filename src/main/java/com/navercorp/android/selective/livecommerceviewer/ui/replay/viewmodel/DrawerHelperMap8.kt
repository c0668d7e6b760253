/*
 * Exposes the source as a Boolean flow whose values come from a new DrawerHelperMap8Collector each
 * time it is collected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DrawerHelperMap8(
    private val source: Flow<Any?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Cold collection means the source restarts for every downstream collector.
        source.collect(DrawerHelperMap8Collector(collector = collector))
    }
}
