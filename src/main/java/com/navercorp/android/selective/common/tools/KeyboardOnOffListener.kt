package com.navercorp.android.selective.common.tools

/**
 * Told by KeyboardDetector when the soft keyboard appears or goes away.
 */
interface KeyboardOnOffListener {
    fun onKeyboardShow()

    fun onKeyboardHide()
}
