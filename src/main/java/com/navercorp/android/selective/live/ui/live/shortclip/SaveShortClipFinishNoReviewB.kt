/*
 * Same body as SaveShortClipFinishNoReviewA: it calls onFinishSave with false when invoked.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class SaveShortClipFinishNoReviewB(
    private val viewModel: ShortClipDetailViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.onFinishSave(false)
    }
}
