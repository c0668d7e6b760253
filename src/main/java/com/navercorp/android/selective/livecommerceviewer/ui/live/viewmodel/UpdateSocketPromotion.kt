/*
 * Handles a socket promotion update: when the promotion is in progress and the live is not blind,
 * it builds the live promotions URL and hands a PromotionStart heads-up layer to
 * filterHeadsUpLayer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionStatus
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer

internal fun ShoppingLivePromotionDataResult?.updateSocketPromotion(viewModel: ShoppingLiveViewerLiveHeadsUpViewModel) {

    // Through the safe call, a null receiver fails this check, so nothing happens.
    if(this?.status == ShoppingLivePromotionStatus.PROGRESS) {

        val isBlind = viewModel.fullDataStore.statusData.value?.isBlind

        // Null status data or a null isBlind counts as not blind.
        if(isBlind != true) {

            val url = ShoppingLiveViewerUrl.instance.getPromotionsUrl(
                liveId = viewModel.viewerRequestInfo.viewerId,
                isLive = true
            )

            viewModel.filterHeadsUpLayer(
                ShoppingLiveHeadsUpLayer.PromotionStart(
                    link = url
                )
            )
        }
    }
}
