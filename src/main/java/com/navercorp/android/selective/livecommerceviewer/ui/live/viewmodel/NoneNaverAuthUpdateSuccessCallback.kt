/*
 * Acts as a (Unit) -> Unit success callback that passes the stored id, the auth types and
 * onComplete to the agreement helper's success handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

internal class NoneNaverAuthUpdateSuccessCallback(

    private val viewModel: ShoppingLiveViewerLiveHeadsUpViewModel,

    private val id: String,

    private val authTypes: Array<String>,

    private val onComplete: () -> Unit

) : (Unit) -> Unit {

    override fun invoke(it: Unit) {

        onSuccess(it)
    }

    /**
     * The Unit argument is ignored.
     */
    private fun onSuccess(it: Unit) = viewModel.agreementHelper.onNoneNaverAuthTypeAgreementSuccess(
        tag = id,
        types = authTypes,
        actionAfterAgreement = onComplete
    )
}
