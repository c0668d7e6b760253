/*
 * Takes the list type that AgreementIsAcceptedRequest's Flow emits and hands that list, with the
 * key bound at construction, to agreementHelper.onAgreementIsAcceptedSuccess.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult

internal class AgreementIsAcceptedSuccessCallback(
    private val viewModel: ShoppingLiveViewerReplayViewModel,
    private val key: String
) : Function1<List<ShoppingLiveViewerAgreementResult>, Unit> {
    override fun invoke(it: List<ShoppingLiveViewerAgreementResult>) {
        // The list is passed on as received, so an empty list reaches the helper unchanged.
        viewModel.agreementHelper.onAgreementIsAcceptedSuccess(key, it)
    }
}
