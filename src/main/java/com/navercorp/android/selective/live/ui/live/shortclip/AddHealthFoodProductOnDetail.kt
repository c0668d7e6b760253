/*
 * Run as a no-argument callback, it takes the first element of the health-food overseas-shipping
 * pair from a notification result and adds it to the view model's product list.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.domain.shortclip.InitShortClipInfoUseCase

internal class AddHealthFoodProductOnDetail(
    private val viewModel: ShortClipDetailViewModel,
    private val result: InitShortClipInfoUseCase.UseCaseResult,
) : () -> Unit {

    override fun invoke() {
        // The cast throws unless the result is ShowNotiForProduct, so callers must pass only that
        // case.
        val overSeasShippingProduct = (result as InitShortClipInfoUseCase.UseCaseResult.ShowNotiForProduct)
            .info.healthFoodOverSeasShippingProductInfo
        val productInfo = overSeasShippingProduct?.first
        // A null pair or a null first element adds nothing.
        if (productInfo != null) {
            viewModel.addProductListFromDetailView(productInfo)
        }
    }
}
