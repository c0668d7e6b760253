/*
 * Confirm callback for the NoAuthority dialog; finishes the activity passing false.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class CloseOnNoAuthority(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.finishActivity(false)
    }
}
