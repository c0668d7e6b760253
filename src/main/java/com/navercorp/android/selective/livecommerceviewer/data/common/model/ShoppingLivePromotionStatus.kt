package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * Where a live's promotion event stands.
 */
enum class ShoppingLivePromotionStatus {
    READY,
    PROGRESS,
    END,
}
