/*
 * Wraps the success callback of the agreement-accepted request: the list of agreement results,
 * together with the stored key, goes to the live chat view model's agreement helper success
 * handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult

private class AgreementIsAcceptedSuccess(
    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel,
    private val key: String
) : Function1<List<ShoppingLiveViewerAgreementResult>, Unit> {
    override fun invoke(
        results: List<ShoppingLiveViewerAgreementResult>
    ) = liveChatViewModel.agreementHelper.onAgreementIsAcceptedSuccess(key, results)
}
