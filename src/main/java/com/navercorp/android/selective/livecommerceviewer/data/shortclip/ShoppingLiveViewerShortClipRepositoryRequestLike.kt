/*
 * Sends a like request for an id with a caller-built request body through the sandbox short-clip
 * API and emits the returned like result to the given collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.like.ShoppingLiveViewerShortClipLikeResult
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

class ShoppingLiveViewerShortClipRepositoryRequestLike(
    private val id: Long,
    private val body: RequestBody,
) {
    suspend operator fun invoke(
        collector: FlowCollector<ShoppingLiveViewerShortClipLikeResult>
    ) {
        with(ShoppingLiveViewerSandBoxRetrofit) {
            // The id and the body go to requestLike unchanged; the response object is emitted
            // once, after the call returns.
            collector.emit(shortClipApi.requestLike(id, body))
        }
    }
}
