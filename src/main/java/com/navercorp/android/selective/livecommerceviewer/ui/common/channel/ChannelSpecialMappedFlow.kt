/*
 * Boolean flow that collects its source through ChannelSpecialMappedCollector, so each source list
 * arrives as true when it has elements and false when empty.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelSpecialMappedFlow(
    private val source: Flow<Any>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        source.collect(ChannelSpecialMappedCollector(collector))
    }
}
