/*
 * Reports keyboard show and hide from changes in the window's visible display height, checked on
 * each global layout of the decor view. The constructor registers the listener, and detach()
 * removes it.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.Window

class KeyboardVisibleDetector(
    firstDecorViewSize: Int,
    private val window: Window,
    private val onChangeKeyboardVisibility: ((Boolean) -> Unit)? = null,
) {

    companion object {
        // Minimum change of the visible height, in pixels, that counts as the keyboard opening or closing
        private const val thresholdPx: Int = 150
    }

    private val visibleFrame: Rect = Rect()

    private var previousHeight: Int = firstDecorViewSize

    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            window.decorView.getWindowVisibleDisplayFrame(visibleFrame)

            val currentHeight = visibleFrame.height()

            // A starting height of 0 skips the first comparison and only records a baseline.
            if (previousHeight != 0) {
                // Example: 2000 then 1200 gives 2000 > 1200 + 150, so shown; 1200 then 2000 gives
                // 1200 + 150 < 2000, so hidden.
                if (previousHeight > currentHeight + thresholdPx) {
                    window.decorView.height - visibleFrame.bottom

                    onChangeKeyboardVisibility?.invoke(true)
                } else if (previousHeight + thresholdPx < currentHeight) {
                    onChangeKeyboardVisibility?.invoke(false)
                }
            }

            // Stored even after small changes, so several steps each under 150 px never add up to
            // an event.
            previousHeight = currentHeight
        }

    init {
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun detach() {
        window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

}
