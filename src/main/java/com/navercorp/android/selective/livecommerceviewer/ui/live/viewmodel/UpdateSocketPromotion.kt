package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionStatus
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer

fun ShoppingLivePromotionDataResult?.updateSocketPromotion(viewModel: ShoppingLiveViewerLiveHeadsUpViewModel) {

    // A null receiver or any status other than PROGRESS enqueues nothing.
    if(this?.status == ShoppingLivePromotionStatus.PROGRESS) {

        val isBlind = viewModel.fullDataStore.liveStatus.value?.isBlind

        // isBlind is null while liveStatus has no value, so only an explicit true suppresses the
        // layer.
        if(isBlind != true) {

            val url = ShoppingLiveViewerUrl.getPromotionsUrl(
                viewerId = viewModel.viewerRequestInfo.viewerId,
                isNeedWinningStatus = true
            )

            viewModel.enqueueHeadsUpLayerFor(
                ShoppingLiveHeadsUpLayer.PromotionStart(
                    landingUrl = url
                )
            )
        }
    }
}
