/*
 * Success callback for the none-Naver-auth-type agreement update: it ignores its Unit argument and
 * passes the key, keys and onUpdated to agreementHelper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

internal class NoneNaverAuthTypeAgreementUpdateSuccessCallback(
    private val viewModel: ShoppingLiveViewerReplayViewModel,
    private val key: String,
    private val keys: Array<String>,
    private val onUpdated: () -> Unit
) : Function1<Unit, Unit> {
    override fun invoke(it: Unit) {
        viewModel.agreementHelper.onNoneNaverAuthTypeAgreementSuccess(key, keys, onUpdated)
    }
}
