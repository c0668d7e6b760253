/*
 * Sends a report for one short clip to the sandbox short-clip API as a JSON body, then signals
 * completion by emitting Unit; the server's reply is dropped.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipReportCreate
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString

import kotlinx.coroutines.flow.FlowCollector

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ShoppingLiveViewerShortClipRepositoryRequestReport(
    private val reportCreate: ShoppingLiveViewerShortClipReportCreate,
    private val shortClipId: Long,
) {
    suspend fun emitTo(
        collector: FlowCollector<Unit>,
    ) {
        // Serializes the report object to a JSON string and wraps it as a request body typed
        // application/json.
        val reportCreateBodyStream = reportCreate.toJsonString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        ShoppingLiveViewerSandBoxRetrofit
            .shortClipApi
            .requestReport(
                shortClipId = shortClipId,
                request = reportCreateBodyStream,
            )
            .also { collector.emit(Unit) }
    }
}
