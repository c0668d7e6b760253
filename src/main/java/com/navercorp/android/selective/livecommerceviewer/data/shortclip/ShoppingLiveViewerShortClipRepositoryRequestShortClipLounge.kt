/*
 * Loads lounge data for one short clip from the sandbox short-clip API, sends the stored text as
 * the tr parameter, and forwards the result to the collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestShortClipLounge(
    private val shortClipId: Long,
    private val text: String,
) {
    suspend fun emitTo(
        collector: FlowCollector<ShoppingLiveLoungeResult>
    ) {
        ShoppingLiveViewerSandBoxRetrofit
            .shortClipApi
            .requestShortClipLounge(
                shortClipId = shortClipId,
                tr = text,
            )
            .also { collector.emit(it) }
    }
}
