/*
 * Wraps the card live API exposed by ShoppingLiveViewerSandBoxRetrofit so callers get either an
 * RxJava Single or a cold Flow. Each Flow-returning method builds a flow whose body makes the
 * network call only when it is collected, emits that single result and completes. An exception
 * thrown by the Retrofit call reaches the collector. The class holds no state.
 */
package com.navercorp.android.selective.livecommerceviewer.data.card

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applySchedulers

import io.reactivex.Single

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ShoppingLiveViewerCardLiveRepository {
    /**
     * Hands back the deprecated Rx endpoint's Single after passing it through applySchedulers.
     */
    fun requestRxPlayback2(liveId: Long): Single<ShoppingLiveVideoPlayBackResult> {
        return ShoppingLiveViewerSandBoxRetrofit.cardLiveApi.requestRxPlayback(liveId).applySchedulers()
    }

    /**
     * Every collection of the returned flow sends a new request, so collecting it twice fetches
     * twice. size is left at the API default of 30.
     */
    suspend fun requestLiveChatList(
        liveId: Long,
        next: Long
    ): Flow<ShoppingLiveViewerLiveChatListResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.cardLiveApi.requestLiveChatList(
                liveId = liveId,
                next = next
            )
        )
    }

    /**
     * Copies the request params into separate query values one field at a time.
     */
    suspend fun requestLiveExtras(liveId: Long, requestParams: ShoppingLiveExtraRequestParams): Flow<ShoppingLiveExtraResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.cardLiveApi.requestLiveExtras(
                liveId = liveId,
                statUniqueId = requestParams.statUniqueId,
                extraCount = requestParams.extraCount,
                polling = requestParams.polling,
                tr = requestParams.tr
            )
        )
    }

    /**
     * Follows the same one-shot flow pattern as above, written with an explicit return.
     */
    suspend fun requestLiveInfo(liveId: Long, tr: String): Flow<ShoppingLiveViewerLiveInfoResult> {
        return flow {
            emit(
                ShoppingLiveViewerSandBoxRetrofit.cardLiveApi.requestLiveInfo(
                    liveId = liveId,
                    tr = tr
                )
            )
        }
    }
}
