/*
 * Sends a delete request for one notice of a live through liveApi, in a cold Flow that emits Unit
 * once the call completes.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun shoppingLiveViewerLiveRepositoryRequestDeleteLiveNotice(
    liveId: Long,
    noticeId: Long,
): Flow<Unit> {

    return flow {

        val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
        // liveId goes in as broadcastId, and neither id is checked here.
        api.requestDeleteLiveNotice(broadcastId = liveId, noticeId = noticeId)

        emit(Unit)
    }
}
