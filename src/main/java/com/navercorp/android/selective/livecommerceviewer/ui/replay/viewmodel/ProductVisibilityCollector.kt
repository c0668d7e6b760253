/*
 * Hands the first non-null live status's product visibility, with the viewer request info, to the
 * view model's auto-show helper, then stops collecting.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun collectProductVisibility(
    statusSource: Flow<ShoppingLiveStatus?>,
    model: ShoppingLiveViewerReplayProductViewModel,
) {
    // Only the first non-null status is applied.
    statusSource
        .filterNotNull()
        .firstOrNull { liveStatus ->
            model.autoShowHelper.autoShowProductDetail(
                model.viewerRequestInfo,
                liveStatus.isProductVisible,
            )
            // Returning true ends firstOrNull at once, and a flow that emits only nulls never
            // calls the helper.
            true
        }
}
