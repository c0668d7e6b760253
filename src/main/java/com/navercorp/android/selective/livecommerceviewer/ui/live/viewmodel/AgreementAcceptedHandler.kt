/*
 * Success callback for the agreement query: hands the received result list, unchanged, to the view
 * model's agreementHelper together with the requestKey fixed at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult

internal class AgreementAcceptedHandler(
    private val viewModel: ShoppingLiveViewerLivePromotionViewModel,
    private val requestKey: String,
) : (List<ShoppingLiveViewerAgreementResult>) -> Unit {
    override fun invoke(
        result: List<ShoppingLiveViewerAgreementResult>,
    ) {
        viewModel.agreementHelper.onAgreementIsAcceptedSuccess(requestKey, result)
    }

}
