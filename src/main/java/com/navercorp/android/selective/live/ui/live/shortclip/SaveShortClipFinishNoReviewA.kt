/*
 * A callback that ends the save flow by calling onFinishSave with false.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class SaveShortClipFinishNoReviewA(
    private val viewModel: ShortClipDetailViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.onFinishSave(false)
    }
}
