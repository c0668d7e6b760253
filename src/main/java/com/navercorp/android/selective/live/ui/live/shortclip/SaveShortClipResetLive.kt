/*
 * Closes the preview fragment, removes the related live from the view model, then posts a toast
 * string resource.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.R

internal class SaveShortClipResetLive(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.finishPreviewFragment()
        viewModel.removeRelatedLive()
        viewModel._showToast.value = R.string.short_clip_live_reseted
    }
}
