/*
 * Handles a successful v1/promotions response in two steps. It first reports the requested liveId
 * and the response, serialized to JSON, through reportDebug. It then writes the result into the
 * view model's fullDataStore.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * liveId is used only in the log text. model is where the promotions are stored.
 */
internal class PromotionResponseHandler(
    private val liveId: Long,
    private val model: ShoppingLiveViewerLivePromotionViewModel
) : (ShoppingLivePromotionsResult) -> Unit {

    override fun invoke(response: ShoppingLivePromotionsResult) {
        ShoppingLiveViewerLogger.reportDebug(
            ShoppingLiveViewerLivePromotionViewModel.TAG,
            "API 응답(성공) : " + "v1/promotions" +
                " - ${ShoppingLiveViewerLivePromotionViewModel.TAG}" +
                " > requestPromotion() : " +
                "\n(1) 요청데이터 : liveId=$liveId" +
                "\n(2) 응답데이터 : response=${response.toJsonString()}",
        )

        // The report runs first, so the response is logged even if the store update throws.
        model.fullDataStore.updatePromotions(response)
    }
}
