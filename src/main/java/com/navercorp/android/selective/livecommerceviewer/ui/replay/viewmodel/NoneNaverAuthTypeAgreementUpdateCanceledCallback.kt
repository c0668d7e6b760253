/*
 * Cancel callback for the none-Naver-auth-type agreement update: it keeps a key and an array of
 * keys and passes both, with the RetrofitError, to
 * agreementHelper.onNoneNaverAuthTypeAgreementCanceled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class NoneNaverAuthTypeAgreementUpdateCanceledCallback(
    private val viewModel: ShoppingLiveViewerReplayViewModel,
    private val key: String,
    private val keys: Array<String>
) : Function1<RetrofitError, Unit> {
    override fun invoke(it: RetrofitError) {
        // The keys array is held by reference, so changes the creator later makes to it are seen
        // here.
        viewModel.agreementHelper.onNoneNaverAuthTypeAgreementCanceled(key, keys, it)
    }
}
