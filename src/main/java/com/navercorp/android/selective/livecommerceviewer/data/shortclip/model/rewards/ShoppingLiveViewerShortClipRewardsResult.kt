package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards

import androidx.annotation.Keep

/**
 * Response of GET v2/shortclip/{shortclipId}/rewards: the heads-up text and one reward per user
 * action type (watching = PAGE_VIEW, product = PRODUCT_CLICK).
 */
@Keep
data class ShoppingLiveViewerShortClipRewardsResult(
    val headsUpText: String?,
    val shortclipRewards: List<ShortClipRewardResult>?,
) {
    private fun rewardOf(type: ShortClipUserActionType): ShortClipRewardResult? =
        shortclipRewards?.firstOrNull { it.userActionType == type }

    val watchingReward: ShortClipRewardResult? get() = rewardOf(ShortClipUserActionType.PAGE_VIEW)

    val productReward: ShortClipRewardResult? get() = rewardOf(ShortClipUserActionType.PRODUCT_CLICK)

    /** The watching reward event has ended. */
    val isWatchingRewardsEventFinished: Boolean get() = watchingReward?.isEventFinished() == true

    /** The product reward event has ended. */
    val isProductRewardsEventFinished: Boolean get() = productReward?.isEventFinished() == true

    /** The watching reward runs and the user has no points yet (a new round). */
    val isWatchingRewardsEventReset: Boolean get() = watchingReward?.isResetEvent() == true

    /** The product reward runs and the user has no points yet (a new round). */
    val isProductRewardsEventReset: Boolean get() = productReward?.isResetEvent() == true
}
