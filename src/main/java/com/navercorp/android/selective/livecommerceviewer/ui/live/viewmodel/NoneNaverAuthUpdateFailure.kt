package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

/**
 * Wraps a RetrofitError callback for the agreement update request that passes the error, stored
 * key and updated types to the agreement helper's cancel handler; unlike the error wrapper, it
 * carries no follow-up action.
 */
private class NoneNaverAuthUpdateFailure(
    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel,
    private val key: String,
    private val updateList: Array<String>
) : Function1<RetrofitError, Unit> {
    override fun invoke(
        error: RetrofitError
    ) = liveChatViewModel.agreementHelper.onNoneNaverAuthTypeAgreementCanceled(
        tag = key,
        types = updateList,
        error = error
    )
}
