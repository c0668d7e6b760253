/*
 * Sends a RetrofitError from an agreement update to the helper's canceled path with the key and
 * key array; unlike the update error handler, it passes on no completion callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementUpdateFailureHandler(
    private val viewModel: ShoppingLiveViewerLiveViewModel,
    private val key: String,
    private val keys: Array<String>,
) : (RetrofitError) -> Unit {
    override fun invoke(e: RetrofitError) {
        viewModel.getAgreementHelper().onNoneNaverAuthTypeAgreementCanceled(key, keys, e)
    }
}
