/*
 * Watches a window's visible display frame on every global layout pass and reports keyboard shown
 * (true) or hidden (false) when that frame's height shrinks or grows by more than a fixed
 * threshold. The constructor registers the listener on the decor view at once, and detach must be
 * called to remove it.
 */
package com.navercorp.android.selective.viewer

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.Window

/**
 * Detects when the system keyboard is shown or hidden.
 */
internal class KeyboardVisibilityDetector(
    private var previousHeight: Int,
    private val window: Window,
    private val callback: ((Boolean) -> Unit)? = null,
) {

    private val visibleFrame: Rect = Rect()

    /**
     * Compares the frame's height with the height from the previous layout pass, not with a fixed
     * baseline.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        val currentHeight = visibleFrame.height()

        when (val lastHeight = previousHeight) {
            // A stored height of zero means there is no baseline yet, so this pass only records
            // the height.
            0 -> Unit
            else -> {
                when {
                    // With a previous height of 2000 and a current height of 1200, 2000 > 1200 +
                    // 150, so the keyboard is reported shown; changes of 150 px or less report
                    // nothing.
                    lastHeight > currentHeight + DETECTION_THRESHOLD_PX -> {
                        callback?.invoke(true)
                    }

                    lastHeight + DETECTION_THRESHOLD_PX < currentHeight -> {
                        callback?.invoke(false)
                    }

                    else -> {
                        // No-op.
                    }
                }
            }
        }
        // Updated on every pass, so one keyboard opening is reported once rather than on each
        // later layout.
        previousHeight = currentHeight
    }

    init {
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    internal fun detach() {
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object {

        private const val DETECTION_THRESHOLD_PX = 150
    }
}
