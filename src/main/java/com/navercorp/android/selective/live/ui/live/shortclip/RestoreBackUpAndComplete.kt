/*
 * Restores the backup data first, then marks the view model's backup process complete.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class RestoreBackUpAndComplete(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.restoreBackUpData()
        viewModel.completeBackUpProcess()
    }
}
