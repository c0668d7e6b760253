/*
 * Acts as a function value that takes a RetrofitError and forwards it to the agreement helper's
 * canceled handler, tagged with the stored id.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementAcceptFailedCallback(

    private val viewModel: ShoppingLiveViewerLiveHeadsUpViewModel,
    private val id: String

) : (RetrofitError) -> Unit {

    override fun invoke(it: RetrofitError) {

        onAgreementAcceptFailed(it)
    }

    /**
     * Errors are routed to the canceled handler rather than the failure one.
     */
    private fun onAgreementAcceptFailed(it: RetrofitError) = viewModel.agreementHelper.onAgreementIsAcceptedCanceled(
        tag = id,
        error = it
    )
}
