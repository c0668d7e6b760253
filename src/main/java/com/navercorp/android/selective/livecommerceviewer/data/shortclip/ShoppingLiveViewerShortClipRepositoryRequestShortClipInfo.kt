/*
 * Loads info for one short clip from the sandbox short-clip API, sends the stored text as the tr
 * parameter, and emits the result to the collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestShortClipInfo(
    private val shortClipId: Long,
    private val text: String,
) {
    /**
     * Nothing is cached, so every call sends a new request with the same id and text.
     */
    suspend fun emitTo(
        collector: FlowCollector<ShoppingLiveViewerShortClipResult>,
    ) {
        ShoppingLiveViewerSandBoxRetrofit
            .shortClipApi
            .requestShortClipInfo(
                shortClipId = shortClipId,
                tr = text,
            )
            .also { collector.emit(it) }
    }
}
