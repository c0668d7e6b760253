package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * Whether a promotion could draw winners: UNABLE when nobody took part.
 */
enum class ShoppingLivePromotionWinningStatus {
    ABLE,
    UNABLE,
}
