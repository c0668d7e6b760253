/*
 * Adapts a Boolean flow into a Unit flow by collecting the source through
 * InitCollectorsUnitCollector on each collect call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class InitCollectorsUnitFlow(private val source: Flow<Boolean?>) :
    Flow<Unit?> {
    public override suspend fun collect(collector: FlowCollector<Unit?>) {
        source.collect(InitCollectorsUnitCollector(collector))

    }

}
