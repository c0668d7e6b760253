/*
 * Asks liveApi whether a report exists for the given live and emits that Boolean once, each time
 * the Flow is collected.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun shoppingLiveViewerLiveRepositoryRequestExistReport(
    liveId: Long,
): Flow<Boolean> {

    // The flow is cold, so collecting it twice sends the request twice.
    return flow {
        val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
        val result = api.requestExistReport(
            liveId = liveId,
        )

        emit(result)
    }
}
