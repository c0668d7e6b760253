/*
 * Fetches card replay data (live info, replay counts and video info) through the shared sandbox
 * Retrofit's cardReplayApi, wrapping each call in a cold flow that emits exactly one response.
 * Nothing is cached here, so each collection is a separate network request.
 */
package com.navercorp.android.selective.livecommerceviewer.data.card

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerVideoInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ShoppingLiveViewerCardReplayRepository {

    suspend fun requestLiveInfo(
        liveId: Long,
        tr: String,
    ): Flow<ShoppingLiveViewerLiveInfoResult> {
        // The request is made only when the returned flow is collected, not when this function is
        // called. An exception from the API call reaches the collector instead of completing the
        // flow.
        return flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.cardReplayApi.requestLiveInfo(liveId, tr))
        }
    }

    suspend fun requestReplayCount(
        liveId: Long,
    ): Flow<ShoppingLiveViewerReplayCountResult> {
        return flow {
            // The replay count is looked up by liveId alone, without the tr value that
            // requestLiveInfo sends.
            emit(ShoppingLiveViewerSandBoxRetrofit.cardReplayApi.requestReplayCount(liveId))
        }
    }

    suspend fun requestVideoInfo(
        vid: String,
    ): Flow<ShoppingLiveViewerVideoInfoResult> {
        return flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.cardReplayApi.requestVideoInfo(vid))
        }
    }
}
