package com.navercorp.android.selective.common.ui.pulltorefresh

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The indicator PullToRefreshView uses when no other is given: a spinner of the given size, placed margin px
 * from the pulled edge (top when vertical, start otherwise). Pulling turns and fades it in; start spins it.
 */
class DefaultRefreshView(
    context: Context,
    isVertical: Boolean,
    width: Int,
    height: Int,
    margin: Int,
) : BaseRefreshView(context) {
    private val progressBar = ProgressBar(context).apply {
        isIndeterminate = false
    }

    init {
        val params = LayoutParams(width, height)
        if (isVertical) {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
            params.topMargin = margin
        } else {
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.START
            params.marginStart = margin
        }
        addView(progressBar, params)
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun setProgress(progress: Float) {
        progressBar.alpha = progress.coerceIn(0f, 1f)
        progressBar.rotation = progress * 360f
    }

    override fun start() {
        progressBar.alpha = 1f
        progressBar.isIndeterminate = true
    }

    override fun end() {
        progressBar.isIndeterminate = false
        progressBar.rotation = 0f
    }
}
