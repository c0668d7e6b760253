/*
 * Acts as a function value that receives the agreement result list and hands it to the agreement
 * helper's success handler, tagged with the stored id.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult

internal class AgreementsReceivedCallback(

    private val viewModel: ShoppingLiveViewerLiveHeadsUpViewModel,
    private val id: String

) : (List<ShoppingLiveViewerAgreementResult>) -> Unit {

    override fun invoke(it: List<ShoppingLiveViewerAgreementResult>) {

        onAgreementsReceived(it)
    }

    /**
     * An empty list is forwarded unchanged.
     */
    private fun onAgreementsReceived(it: List<ShoppingLiveViewerAgreementResult>) =
        viewModel.agreementHelper.onAgreementIsAcceptedSuccess(
            tag = id,
            response = it
        )
}
