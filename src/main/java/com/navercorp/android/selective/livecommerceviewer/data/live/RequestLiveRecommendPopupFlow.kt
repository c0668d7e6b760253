/*
 * Fetches the recommend popups for a live within a time limit and emits exactly one value per
 * collection: the result, or null when the limit runs out.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeoutOrNull

internal fun requestLiveRecommendPopupFlow(
    timeout: Long,
    liveId: Long,
    lastSeenRecommendationWinnerCreatedAt: String,
): Flow<ShoppingLiveViewerRecommendPopupListResult?> =
    flow {
        val result =
            withTimeoutOrNull(timeout) {
                ShoppingLiveViewerSandBoxRetrofit
                    .liveApi
                    .requestLiveRecommendPopup(
                        liveId,
                        lastSeenRecommendationWinnerCreatedAt,
                    )
            }

        emit(result)
    }
