/*
 * Function object that sends a RetrofitError to the agreement helper's canceled-acceptance path,
 * along with the key it was built with.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementErrorHandler(
    private val viewModel: ShoppingLiveViewerLiveViewModel,
    private val key: String,
) : (RetrofitError) -> Unit {
    override fun invoke(e: RetrofitError) {
        viewModel.getAgreementHelper().onAgreementIsAcceptedCanceled(key, e)
    }
}
