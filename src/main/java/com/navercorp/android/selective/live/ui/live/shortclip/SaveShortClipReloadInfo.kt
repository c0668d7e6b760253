/*
 * Closes the preview fragment, then reloads the short clip info by the current clip's id.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class SaveShortClipReloadInfo(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.finishPreviewFragment()
        val id = viewModel.shortClipInfo.value?.id
        // No reload happens when the info or its id is null.
        if (id != null) {
            viewModel.initShortClipInfo(id)
        }
    }
}
