/*
 * Discards backup data first, then marks the view model's backup process complete.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class DeleteBackUpAndComplete(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.deleteBackUpData()
        viewModel.completeBackUpProcess()
    }
}
