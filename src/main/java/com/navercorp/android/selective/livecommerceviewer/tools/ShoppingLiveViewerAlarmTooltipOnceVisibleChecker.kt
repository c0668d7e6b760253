/*
 * Keeps an in-memory flag for whether the alarm tooltip was shown; it starts false.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

object ShoppingLiveViewerAlarmTooltipOnceVisibleChecker {

    private var shown: Boolean = false

    fun setShown(value: Boolean) {
        shown = value
    }

    fun isShown(): Boolean {
        return shown
    }

}
