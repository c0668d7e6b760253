/*
 * Function object for a failed agreement update: it passes the key, the key array, the completion
 * callback and the RetrofitError to the helper's failure path, which decides whether onDone runs.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class AgreementUpdateErrorHandler(
    private val viewModel: ShoppingLiveViewerLiveViewModel,
    private val key: String,
    private val keys: Array<String>,
    private val onDone: () -> Unit,
) : (RetrofitError) -> Unit {
    override fun invoke(e: RetrofitError) {
        viewModel.getAgreementHelper().onNoneNaverAuthTypeAgreementFailure(key, keys, onDone, e)
    }
}
