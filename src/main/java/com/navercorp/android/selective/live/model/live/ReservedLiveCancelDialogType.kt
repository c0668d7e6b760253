/*
 * Says why a reserved-live cancel dialog opened, which message it shows, and optionally the tab
 * clicked.
 */
package com.navercorp.android.selective.live.model.live

data class ReservedLiveCancelDialogType(
    val newClickedTab: LiveTab? = null,
    val reason: CancelReservedLiveReason,
    val messageType: ReservedLiveCancelDialogMessageType,
) {
    /**
     * Computed from reason on each read, so it stays consistent after copy().
     */
    val isAfterClickTab: Boolean
        get() = reason == CancelReservedLiveReason.AFTER_CLICK_TAB
}
