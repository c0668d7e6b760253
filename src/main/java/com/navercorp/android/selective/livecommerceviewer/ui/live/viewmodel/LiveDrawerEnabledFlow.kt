/*
 * Each collect re-collects source and maps every value through LiveDrawerEnabledCollector, giving
 * one Boolean per source value, in order.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class LiveDrawerEnabledFlow<T>(private val source: Flow<T>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(LiveDrawerEnabledCollector(collector))
    }
}
