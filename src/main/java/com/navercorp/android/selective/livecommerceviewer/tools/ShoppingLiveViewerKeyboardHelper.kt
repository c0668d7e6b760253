/*
 * Tracks whether the on-screen keyboard is visible from window insets and posts a
 * KeyboardVisibility event on the EventBus when that changes. State lives in this singleton, and
 * keyboardHeight keeps the last height seen while the keyboard was visible, so it stays set after
 * the keyboard hides.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import androidx.core.view.WindowInsetsCompat
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

object ShoppingLiveViewerKeyboardHelper {
    private const val TAG = "ShoppingLiveViewerKeyboardHelper"
    private var keyboardVisible = false
    var keyboardHeight = 0
        private set

    val isKeyboardVisible: Boolean
        get() = keyboardVisible

    fun checkKeyboardVisibility(windowInsets: WindowInsetsCompat) {
        val typeMask = WindowInsetsCompat.Type.ime()
        val second = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        val isKeyboardVisible = windowInsets.isVisible(typeMask)
        // The height is the IME bottom inset minus the system-bar bottom inset; for example, an
        // IME inset of 900 px with a 120 px navigation bar gives 780.
        val keyboardHeight = windowInsets.getInsets(typeMask).bottom - second

        Logger.debugLog(
            TAG,
            "checkKeyboardVisibility > isVisible:$isKeyboardVisible > keyboardHeight:$keyboardHeight" +
                    " > first:${windowInsets.getInsets(typeMask).bottom} > second:$second"
        )

        // Skips when visibility is unchanged and, if visible, the height is unchanged too. A
        // height change while visible therefore posts another event with isVisible true, while
        // repeated hidden states never post again.
        if (keyboardVisible == isKeyboardVisible && (!isKeyboardVisible || this.keyboardHeight == keyboardHeight)) {
            return
        }
        keyboardVisible = isKeyboardVisible
        if (isKeyboardVisible) {
            this.keyboardHeight = keyboardHeight
        }
        EventBus.post(KeyboardVisibility(isKeyboardVisible))
    }

    data class KeyboardVisibility(
        val isVisible: Boolean
    )
}
