/*
 * Dialog events shown after a delay; each constant carries a mutable, untyped data slot.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

/**
 * Enum constants are singletons, so data set on a constant is seen by every user of it.
 */
enum class ShoppingLiveViewerDelayedDialogEvent(var data: Any? = null) {
    TIME_MACHINE_FINISH,
    PROMOTION_WINNER;
}
