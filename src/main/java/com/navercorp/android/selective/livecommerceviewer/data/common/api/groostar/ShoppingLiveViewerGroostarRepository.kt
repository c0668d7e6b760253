/*
 * Converts two kinds of recommend log requests to JSON and sends both to the same recommend log
 * endpoint, each wrapped in a cold flow. The request body is built when the method is called, but
 * the network call runs only when the flow is collected.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.groostar

import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsRecommendLogRequest
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupRecommendLogRequest
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal class ShoppingLiveViewerGroostarRepository {

    suspend fun sendContentsRecommendLog(recommendLogRequest: ShoppingLiveViewerContentsRecommendLogRequest): Flow<Unit> {
        // toJsonObject converts the request model into a JSON object, and its string form becomes
        // the body sent with an application/json media type.
        val json = recommendLogRequest.toJsonObject().toString()
        val requestBody = json.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )

        // Every collection of this flow reuses the prebuilt body and sends the log again. Failures
        // reach the collector.
        return flow {
            emit(ShoppingLiveViewerGroostarRetrofit.getApi().requestRecommendLog(requestBody))
        }
    }

    suspend fun sendRecommendPopupLog(recommendLogRequest: ShoppingLiveViewerRecommendPopupRecommendLogRequest): Flow<Unit> {
        val json = recommendLogRequest.toJsonObject().toString()
        val requestBody = json.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )

        return flow {
            // This sends the same way as the contents log, so two kinds of request share one
            // endpoint.
            emit(ShoppingLiveViewerGroostarRetrofit.getApi().requestRecommendLog(requestBody))
        }
    }


}
