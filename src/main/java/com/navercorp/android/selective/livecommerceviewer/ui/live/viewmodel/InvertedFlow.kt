/*
 * A cold Boolean flow that sends each source value to the collector negated, by collecting the
 * source through an InvertedCollector on every collect call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InvertedFlow(
    private val source: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(InvertedCollector(collector))
    }
}
