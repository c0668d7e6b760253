/*
 * Acts as a function value that takes a RetrofitError and forwards it to the agreement helper's
 * failure handler, tagged with the stored id.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementsRequestFailedCallback(

    private val viewModel: ShoppingLiveViewerLiveHeadsUpViewModel,
    private val id: String

) : (RetrofitError) -> Unit {

    override fun invoke(it: RetrofitError) {

        onAgreementsRequestFailed(it)
    }

    /**
     * Errors are routed to the failure handler rather than the canceled one.
     */
    private fun onAgreementsRequestFailed(it: RetrofitError) = viewModel.agreementHelper.onAgreementIsAcceptedFailure(
        tag = id,
        error = it
    )
}
