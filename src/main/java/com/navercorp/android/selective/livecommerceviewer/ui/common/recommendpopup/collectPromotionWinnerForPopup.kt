/*
 * Hides the recommend popup whenever a promotion winner arrives on the given flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Suspends while collecting; nulls are ignored and any non-null winner hides the popup, whatever
 * it holds.
 */
internal suspend fun ShoppingLiveViewerRecommendPopupViewModel.collectPromotionWinnerForPopup(
    flow: Flow<ShoppingLiveViewerPromotionWinnerData?>
) =
    flow.filterNotNull().collectLatest {
        setRecommendPopupShown(false)
    }
