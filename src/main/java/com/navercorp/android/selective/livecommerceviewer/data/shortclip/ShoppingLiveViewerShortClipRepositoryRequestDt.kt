/*
 * Posts a prepared request body through requestDt on the short-clip API and emits Unit once the
 * call has returned.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

class ShoppingLiveViewerShortClipRepositoryRequestDt(
    private val body: RequestBody,
) {
    suspend operator fun invoke(collector: FlowCollector<Unit>) {
        with(ShoppingLiveViewerSandBoxRetrofit) {
            shortClipApi.requestDt(
                body,
            )
            // The response is not forwarded, so collectors learn only that the request completed
            // without throwing.
            collector.emit(Unit)
        }
    }
}
