/*
 * Requests count data for one short clip from the sandbox short-clip API and passes the returned
 * result straight to the supplied flow collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipCountResult

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestShortClipCount(
    private val shortClipId: Long,
) {
    suspend fun emitTo(
        collector: FlowCollector<ShoppingLiveViewerShortClipCountResult>,
    ) {
        ShoppingLiveViewerSandBoxRetrofit
            .shortClipApi
            .requestShortClipCount(
                shortClipId = shortClipId
            )
            .also { collector.emit(it) }
    }
}
