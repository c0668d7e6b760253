/*
 * Closes the preview fragment and switches the expose time type to IMMEDIATE. It then posts a
 * toast string resource.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.R

internal class SaveShortClipResetTime(
    private val viewModel: ShortClipDetailViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.finishPreviewFragment()
        viewModel.onClickExposeTimeType(ShortClipExposeTimeType.IMMEDIATE)
        viewModel._showToast.value = R.string.short_clip_time_reseted
    }
}
