/*
 * A no-argument callback that asks the view model to change the represent product image check
 * status.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class ChangeRepresentProductImageStatus(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.changeRepresentProductImageCheckStatus()
    }
}
