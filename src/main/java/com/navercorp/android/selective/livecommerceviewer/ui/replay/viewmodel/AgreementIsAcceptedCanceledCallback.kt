/*
 * Wraps the canceled outcome of the agreement-accepted request as a function object that forwards
 * each RetrofitError, together with the key bound at construction, to the view model's
 * agreementHelper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementIsAcceptedCanceledCallback(
    private val viewModel: ShoppingLiveViewerReplayViewModel,
    private val key: String
) : Function1<RetrofitError, Unit> {
    override fun invoke(it: RetrofitError) {
        viewModel.agreementHelper.onAgreementIsAcceptedCanceled(key, it)
    }
}
