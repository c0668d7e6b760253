/*
 * Failure callback for the agreement update: forwards the error, requestKey, agreements and the
 * onUpdated callback to the helper. It never calls onUpdated itself; the helper decides.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class NoneNaverAuthUpdateFailureHandler(
    private val viewModel: ShoppingLiveViewerLivePromotionViewModel,
    private val requestKey: String,
    private val agreements: Array<String>,
    private val onUpdated: () -> Unit,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        viewModel.agreementHelper.onNoneNaverAuthTypeAgreementFailure(requestKey, agreements, onUpdated, error)
    }
}
