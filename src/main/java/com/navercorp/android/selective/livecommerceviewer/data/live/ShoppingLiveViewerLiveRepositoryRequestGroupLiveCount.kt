/*
 * Requests the live count for a group from liveApi and returns it as a cold Flow with one value,
 * written as an expression body.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerGroupLiveCountResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun shoppingLiveViewerLiveRepositoryRequestGroupLiveCount(
    groupKey: Long,
): Flow<ShoppingLiveViewerGroupLiveCountResult> = flow {

    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    // groupKey is forwarded as the API's groupId, and the result is emitted as received, with no
    // mapping.
    val result = api.requestGroupLiveCount(
        groupId = groupKey,
    )

    emit(result)
}
