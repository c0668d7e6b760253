/*
 * Forwards each RetrofitError to the agreement helper's failure handler, tagged with the stored id
 * and carrying the auth types and onComplete.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class NoneNaverAuthUpdateFailedCallback(

    private val viewModel: ShoppingLiveViewerLiveHeadsUpViewModel,

    private val id: String,

    private val authTypes: Array<String>,

    private val onComplete: () -> Unit

) : (RetrofitError) -> Unit {

    override fun invoke(it: RetrofitError) {

        onUpdateFailed(it)
    }

    /**
     * onComplete is handed over as actionAfterAgreement; this class never calls it itself.
     */
    private fun onUpdateFailed(it: RetrofitError) = viewModel.agreementHelper.onNoneNaverAuthTypeAgreementFailure(
        tag = id,
        types = authTypes,
        actionAfterAgreement = onComplete,
        error = it
    )
}
