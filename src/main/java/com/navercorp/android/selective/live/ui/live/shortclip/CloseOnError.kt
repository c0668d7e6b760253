/*
 * Confirm callback for the Error dialog; finishes the activity passing false.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class CloseOnError(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.finishActivity(false)
    }
}
