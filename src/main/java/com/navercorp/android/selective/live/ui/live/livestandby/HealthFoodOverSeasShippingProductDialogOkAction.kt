/*
 * Click handler for the health food overseas shipping dialog's OK button; notifies the view model
 * unless skip is true.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

internal class HealthFoodOverSeasShippingProductDialogOkAction(
    private val skip: Boolean,
    private val dialogHelper: LiveDialogHelper
) : () -> Unit {
    override fun invoke() {
        if (skip.not()) dialogHelper.viewModel.onClickHealthFoodOverSeasShippingProductDialogOkButton()
    }
}
