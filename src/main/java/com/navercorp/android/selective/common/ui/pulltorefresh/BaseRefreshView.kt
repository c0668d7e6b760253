package com.navercorp.android.selective.common.ui.pulltorefresh

import android.content.Context
import android.widget.FrameLayout

/**
 * The indicator that PullToRefreshView shows while pulling (setProgress, 0..1) and refreshing (start, end).
 */
abstract class BaseRefreshView(context: Context) : FrameLayout(context) {
    abstract fun setProgress(progress: Float)

    abstract fun start()

    abstract fun end()
}
