/*
 * Ends the save flow by calling onFinishSave with the in-app review visibility flag that was fixed
 * at construction.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

internal class SaveShortClipFinishWithReviewA(
    private val viewModel: ShortClipDetailViewModel,
    private val visibilityInAppReview: Boolean,
) : () -> Unit {

    override fun invoke() {
        viewModel.onFinishSave(visibilityInAppReview)
    }
}
