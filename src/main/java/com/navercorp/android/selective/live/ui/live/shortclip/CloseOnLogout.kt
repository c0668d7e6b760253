/*
 * Confirm callback for the Logout dialog; finishes the activity passing false.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class CloseOnLogout(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.finishActivity(false)
    }
}
