package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

/**
 * Wraps a RetrofitError callback for the agreement update request; the error, stored key, updated
 * types and follow-up action all go to the agreement helper's failure handler.
 */
private class NoneNaverAuthUpdateError(
    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel,
    private val key: String,
    private val updateList: Array<String>,
    private val onUpdate: () -> Unit
) : Function1<RetrofitError, Unit> {
    override fun invoke(
        error: RetrofitError
    ) = liveChatViewModel.agreementHelper.onNoneNaverAuthTypeAgreementFailure(
        tag = key,
        types = updateList,
        actionAfterAgreement = onUpdate,
        error = error
    )
}
