/*
 * Three states, so EMPTY stays distinct from both TRUE and FALSE.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

enum class ShoppingLiveViewerUrlNotification {
    EMPTY, TRUE, FALSE
}
