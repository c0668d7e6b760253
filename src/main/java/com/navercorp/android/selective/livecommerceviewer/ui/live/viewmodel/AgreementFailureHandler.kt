/*
 * Function object that sends a RetrofitError to the agreement helper's acceptance-failure path,
 * along with the key fixed at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementFailureHandler(
    private val viewModel: ShoppingLiveViewerLiveViewModel,
    private val key: String,
) : (RetrofitError) -> Unit {
    override fun invoke(e: RetrofitError) {
        viewModel.getAgreementHelper().onAgreementIsAcceptedFailure(key, e)
    }
}
