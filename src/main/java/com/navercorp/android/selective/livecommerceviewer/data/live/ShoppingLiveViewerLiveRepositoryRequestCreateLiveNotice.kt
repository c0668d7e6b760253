/*
 * Wraps one liveApi request that creates a live notice in a cold Flow, so nothing is sent until a
 * collector subscribes.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.RequestBody

fun shoppingLiveViewerLiveRepositoryRequestCreateLiveNotice(
    requestBody: RequestBody,
): Flow<Unit> {

    return flow {

        val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
        api.requestCreateLiveNotice(
            body = requestBody,
        )

        // This runs only after the request returns without throwing; otherwise the exception
        // reaches the collector.
        emit(Unit)
    }
}
