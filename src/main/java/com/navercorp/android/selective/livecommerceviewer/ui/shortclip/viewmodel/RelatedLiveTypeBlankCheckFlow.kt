/*
 * Each collect subscribes to upstream through RelatedLiveTypeBlankCheckCollector, so every string
 * emitted becomes one Boolean.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

class RelatedLiveTypeBlankCheckFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<String?>
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        upstream.collect(RelatedLiveTypeBlankCheckCollector(collector))
    }
}
