/*
 * Requests the lounge data for a live ID and lounge key inside a cold flow, which emits one result
 * per collection and then completes.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun requestLoungeFlow(
    liveId: Long,
    loungeKey: String,
): Flow<ShoppingLiveLoungeResult> =
    flow {
        // Both arguments pass through unchanged, and an empty lounge key is not checked here.
        val result =
            ShoppingLiveViewerSandBoxRetrofit
                .liveApi
                .requestLounge(
                    liveId,
                    loungeKey,
                )

        emit(result)
    }
