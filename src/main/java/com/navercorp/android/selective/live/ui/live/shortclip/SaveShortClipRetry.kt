/*
 * A callback that retries by calling saveShortClip on the view model again.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class SaveShortClipRetry(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.saveShortClip()
    }
}
