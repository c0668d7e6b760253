package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards

/**
 * Popups of the short clip rewards: for the watching and the product reward, while the event
 * runs (PROCEEDING), when the reward is earned (COMPLETE) and when the event has ended (FINISH).
 */
enum class ShoppingLiveViewerShortClipRewardsPopupType {
    WATCHING_REWARDS_PROCEEDING,
    WATCHING_REWARDS_COMPLETE,
    WATCHING_REWARDS_FINISH,
    PRODUCT_REWARDS_PROCEEDING,
    PRODUCT_REWARDS_COMPLETE,
    PRODUCT_REWARDS_FINISH,
}
