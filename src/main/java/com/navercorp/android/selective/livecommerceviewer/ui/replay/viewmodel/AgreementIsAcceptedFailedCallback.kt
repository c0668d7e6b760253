/*
 * Failure counterpart of the agreement-accepted callbacks: each RetrofitError it receives goes,
 * with the key fixed at construction, to agreementHelper.onAgreementIsAcceptedFailure on the held
 * view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementIsAcceptedFailedCallback(
    private val viewModel: ShoppingLiveViewerReplayViewModel,
    private val key: String
) : Function1<RetrofitError, Unit> {
    override fun invoke(it: RetrofitError) {
        viewModel.agreementHelper.onAgreementIsAcceptedFailure(key, it)
    }
}
