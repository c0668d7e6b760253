/*
 * Fetches short clip details, short clip counts and video info through the card short clip API of
 * the sandbox Retrofit client. Each method wraps one response in a cold Flow that emits it once
 * per successful collection. The methods share no state.
 */
package com.navercorp.android.selective.livecommerceviewer.data.card

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerVideoInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipCountResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class ShoppingLiveViewerCardShortClipRepository {

    /**
     * Nothing is requested until the flow is collected, and each collection repeats the request. A
     * failed call is thrown to the collector.
     */
    suspend fun requestShortClipInfo(shortClipId: Long, tr: String): Flow<ShoppingLiveViewerShortClipResult> = flow {
        ShoppingLiveViewerSandBoxRetrofit.cardShortClipApi.requestShortClipInfo(shortClipId, tr).run {
            emit(this)
        }
    }

    suspend fun requestShortClipCount(shortClipId: Long): Flow<ShoppingLiveViewerShortClipCountResult> = flow {
        ShoppingLiveViewerSandBoxRetrofit.cardShortClipApi.requestShortClipCount(shortClipId).run {
            emit(this)
        }
    }

    suspend fun requestVideoInfo(vid: String): Flow<ShoppingLiveViewerVideoInfoResult> = flow {
        ShoppingLiveViewerSandBoxRetrofit.cardShortClipApi.requestVideoInfo(vid).run {
            emit(this)
        }
    }
}
