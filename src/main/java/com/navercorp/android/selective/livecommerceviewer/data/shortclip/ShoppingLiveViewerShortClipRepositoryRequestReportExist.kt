/*
 * Asks the sandbox short-clip API whether a report exists for one short clip, and emits the
 * Boolean answer to the collector unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestReportExist(
    private val shortClipId: Long,
) {
    suspend fun emitTo(
        collector: FlowCollector<Boolean>,
    ) {
        ShoppingLiveViewerSandBoxRetrofit
            .shortClipApi
            .requestExistReport(
                shortClipId = shortClipId,
            )
            .also { collector.emit(it) }
    }
}
