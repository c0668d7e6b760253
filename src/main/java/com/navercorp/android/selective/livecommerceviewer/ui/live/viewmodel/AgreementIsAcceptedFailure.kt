/*
 * Wraps a RetrofitError callback as a one-argument function that passes the error, with the stored
 * key, to the live chat view model's agreement helper failure handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

private class AgreementIsAcceptedFailure(
    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel,
    private val key: String
) : Function1<RetrofitError, Unit> {
    override fun invoke(
        error: RetrofitError
    ) = liveChatViewModel.agreementHelper.onAgreementIsAcceptedFailure(key, error)
}
