/*
 * Failure callback for the none-Naver-auth-type agreement update: it forwards the key, the keys
 * array, the onUpdated function and the RetrofitError to
 * agreementHelper.onNoneNaverAuthTypeAgreementFailure.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class NoneNaverAuthTypeAgreementUpdateFailedCallback(
    private val viewModel: ShoppingLiveViewerReplayViewModel,
    private val key: String,
    private val keys: Array<String>,
    private val onUpdated: () -> Unit
) : Function1<RetrofitError, Unit> {
    override fun invoke(it: RetrofitError) {
        // This class never calls onUpdated itself; whether it runs is up to the helper.
        viewModel.agreementHelper.onNoneNaverAuthTypeAgreementFailure(key, keys, onUpdated, it)
    }
}
