/*
 * Queries requestIsSubscribe on the sandbox short-clip API for the stored id and emits the
 * subscribe result to the supplied collector as its only value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipRepositoryRequestIsAlarmOn(
    private val id: Long,
) {
    suspend operator fun invoke(collector: FlowCollector<ShoppingLiveViewerSubscribeResult>) {
        with(ShoppingLiveViewerSandBoxRetrofit) {
            // No emit happens if the request throws; the error reaches whoever invoked this
            // object.
            collector.emit(shortClipApi.requestIsSubscribe(id))
        }
    }
}
