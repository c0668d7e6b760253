/*
 * Names the two lifecycle states of the viewer activity.
 */
package com.navercorp.android.selective.livecommerceviewer.config

internal enum class ShoppingLiveActivityState {
    ON_START,
    ON_PAUSE
}
