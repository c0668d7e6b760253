/*
 * Each collect re-collects source and relays every value inverted by NegatedFlow4Collector; source
 * errors and completion reach the caller unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class NegatedFlow4<T>(private val source: Flow<T>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NegatedFlow4Collector(collector))
    }
}
