/*
 * Finishes the activity using finishActivity's default argument, with the same body as
 * SaveShortClipCloseA.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class SaveShortClipCloseB(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.finishActivity()
    }
}
