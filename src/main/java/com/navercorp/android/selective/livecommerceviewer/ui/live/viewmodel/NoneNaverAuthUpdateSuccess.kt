/*
 * Wraps the success callback of the agreement update request; the Unit result is ignored, and the
 * stored key, types and follow-up action go to the helper's success handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

private class NoneNaverAuthUpdateSuccess(
    private val liveChatViewModel: ShoppingLiveViewerLiveChatViewModel,
    private val key: String,
    private val updateList: Array<String>,
    private val onUpdate: () -> Unit
) : Function1<Unit, Unit> {
    override fun invoke(
        unit: Unit
    ) = liveChatViewModel.agreementHelper.onNoneNaverAuthTypeAgreementSuccess(
        tag = key,
        types = updateList,
        actionAfterAgreement = onUpdate
    )
}
