/*
 * Success callback for the agreement update: ignores the Unit value and passes the requestKey,
 * agreements and onUpdated callback on to the helper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

internal class NoneNaverAuthUpdatedHandler(
    private val viewModel: ShoppingLiveViewerLivePromotionViewModel,
    private val requestKey: String,
    private val agreements: Array<String>,
    private val onUpdated: () -> Unit,
) : (Unit) -> Unit {
    override fun invoke(value: Unit) {
        viewModel.agreementHelper.onNoneNaverAuthTypeAgreementSuccess(requestKey, agreements, onUpdated)
    }
}
