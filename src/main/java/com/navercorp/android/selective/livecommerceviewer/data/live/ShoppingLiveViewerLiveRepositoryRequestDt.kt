/*
 * Forwards five values to liveApi.requestDt inside a cold Flow, emitting Unit once the call
 * returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun shoppingLiveViewerLiveRepositoryRequestDt(
    liveId: Long,
    dtValue: Int,
    blttTy: String,
    fileNm: String,
    isOpen: Boolean
): Flow<Unit> {

    return flow {

        val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
        // Arguments are positional, so their order must match requestDt. Swapping blttTy and
        // fileNm would still compile because both are String.
        api.requestDt(
            liveId,
            dtValue,
            blttTy,
            fileNm,
            isOpen,
        )
        emit(Unit)
    }
}
