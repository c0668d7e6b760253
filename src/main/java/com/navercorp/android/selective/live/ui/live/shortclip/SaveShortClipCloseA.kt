/*
 * A no-argument callback that finishes the activity using finishActivity's default argument.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class SaveShortClipCloseA(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.finishActivity()
    }
}
