/*
 * Two reasons, each named for the click it follows: tab or reserve list.
 */
package com.navercorp.android.selective.live.model.live

enum class CancelReservedLiveReason {
    AFTER_CLICK_TAB,
    AFTER_CLICK_RESERVE_LIST
}
