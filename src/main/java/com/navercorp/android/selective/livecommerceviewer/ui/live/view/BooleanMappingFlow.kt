/*
 * Wraps a Flow of Boolean so that every collection runs the upstream flow through
 * BooleanMappingCollector, which re-emits each value after isTrue.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanMappingFlow(
    private val flow: Flow<Boolean>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a fresh upstream collection with its own wrapping collector.
        this@BooleanMappingFlow.flow.collect(
            com.navercorp.android.selective.livecommerceviewer.ui.live.view.BooleanMappingCollector(collector),
        )
    }
}
