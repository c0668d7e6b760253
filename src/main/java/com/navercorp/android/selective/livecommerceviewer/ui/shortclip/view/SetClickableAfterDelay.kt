/*
 * Suspends for delayMillis, then sets the clickability of the controller's viewScrollChild. If the
 * coroutine is cancelled during the delay, the flag is never changed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import kotlinx.coroutines.delay

internal suspend fun setClickableAfterDelay(
    delayMillis: Long,
    controller: ShoppingLiveViewerShortClipViewController,
    isClickable: Boolean
) {
    delay(delayMillis)
    controller.viewScrollChild.isClickable = isClickable
}
