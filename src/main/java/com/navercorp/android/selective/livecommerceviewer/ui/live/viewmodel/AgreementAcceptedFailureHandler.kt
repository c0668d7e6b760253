/*
 * Adapts an error callback into a call on the view model's agreementHelper, reporting the error as
 * a failure under the requestKey fixed at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementAcceptedFailureHandler(
    private val viewModel: ShoppingLiveViewerLivePromotionViewModel,
    private val requestKey: String,
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        viewModel.agreementHelper.onAgreementIsAcceptedFailure(requestKey, error)
    }

}
