/*
 * Error callback for the agreement update: forwards the error to the helper's cancellation path
 * with the requestKey and the same agreements array given to the update request.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class NoneNaverAuthUpdateErrorHandler(
    private val viewModel: ShoppingLiveViewerLivePromotionViewModel,
    private val requestKey: String,
    private val agreements: Array<String>,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        viewModel.agreementHelper.onNoneNaverAuthTypeAgreementCanceled(requestKey, agreements, error)
    }
}
