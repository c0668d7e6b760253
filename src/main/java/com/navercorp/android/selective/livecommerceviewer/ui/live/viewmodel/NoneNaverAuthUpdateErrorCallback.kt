/*
 * Acts as a function value that takes a RetrofitError and passes it to the agreement helper's
 * canceled handler, together with the stored id as tag and the auth types.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError

internal class NoneNaverAuthUpdateErrorCallback(

    private val viewModel: ShoppingLiveViewerLiveHeadsUpViewModel,

    private val id: String,

    private val authTypes: Array<String>

) :  (RetrofitError) -> Unit {

    override fun invoke(it: RetrofitError) {

        onUpdateError(it)
    }

    private fun onUpdateError(it: RetrofitError) = viewModel.agreementHelper.onNoneNaverAuthTypeAgreementCanceled(
        tag = id,
        types = authTypes,
        error = it
    )
}
