/*
 * Sends a like request for one live number with a caller-supplied request body and emits the
 * returned like result into the collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.like.ShoppingLiveViewerLikeResult
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal class RequestLikeCollector(
    private val liveNo: Long,
    private val body: RequestBody,
) : suspend (FlowCollector<ShoppingLiveViewerLikeResult>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ShoppingLiveViewerLikeResult>) {
        val liveApi = ShoppingLiveViewerSandBoxRetrofit.liveApi
        // The body is passed as given, so its content and media type are set by whoever builds
        // this instance.
        val like = liveApi.requestLike(liveNo, body)
        collector.emit(like)
    }
}
