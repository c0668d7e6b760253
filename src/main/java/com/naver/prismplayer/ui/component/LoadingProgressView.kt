package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The spinning indicator shown while a thumbnail or video is loading.
 */
open class LoadingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {
    init {
        isIndeterminate = true
    }
}
