package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * The socket's notice that a promotion drew its winners: which promotion, whether it could, the
 * chat ids of the winners, the message and the prize.
 */
data class ShoppingLiveSessionIoPromotionWinnerDataResult(
    val id: String?,
    val name: String?,
    val winningStatus: ShoppingLivePromotionWinningStatus?,
    val chatWinnerIdNos: List<String>?,
    val winnerResultMessage: String?,
    val reward: ShoppingLiveSessionIoPromotionWinnerDataRewardResult?,
)
