/*
 * Takes Unit, so it fits a success callback with no payload; it reports the update's success to
 * the helper with key, keys and onDone.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

internal class AgreementUpdatedHandler(
    private val viewModel: ShoppingLiveViewerLiveViewModel,
    private val key: String,
    private val keys: Array<String>,
    private val onDone: () -> Unit,
) : (Unit) -> Unit {
    override fun invoke(v: Unit) {
        viewModel.getAgreementHelper().onNoneNaverAuthTypeAgreementSuccess(key, keys, onDone)
    }
}
