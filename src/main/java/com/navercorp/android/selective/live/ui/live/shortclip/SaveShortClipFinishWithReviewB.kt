/*
 * Same body as SaveShortClipFinishWithReviewA: it passes the review visibility flag given at
 * construction to onFinishSave.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class SaveShortClipFinishWithReviewB(
    private val viewModel: ShortClipDetailViewModel,
    private val visibilityInAppReview: Boolean,
) : () -> Unit {

    override fun invoke() {
        viewModel.onFinishSave(visibilityInAppReview)
    }
}
