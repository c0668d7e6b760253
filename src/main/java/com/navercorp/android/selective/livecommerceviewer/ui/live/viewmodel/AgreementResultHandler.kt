/*
 * Function object that takes the list of agreement results and reports it to the agreement helper
 * as a successful acceptance under its stored key.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult

internal class AgreementResultHandler(
    private val viewModel: ShoppingLiveViewerLiveViewModel,
    private val key: String,
) : (List<ShoppingLiveViewerAgreementResult>) -> Unit {
    override fun invoke(result: List<ShoppingLiveViewerAgreementResult>) {
        viewModel.getAgreementHelper().onAgreementIsAcceptedSuccess(key, result)
    }
}
