/*
 * Holds a product viewer's configuration as 21 independent nullable sections, and layers one
 * configuration over another. The receiver acts as the base and the argument as the override. Each
 * section merges separately through that section type's own createByContentCustomConfig, which is
 * given the base section, possibly null. The merge builds a new instance rather than changing
 * either input. For example, with base pip X and override pip null, the result keeps X. With
 * override pip Y, the result is Y.createByContentCustomConfig(X), or X if that call returns null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

/**
 * Every section is nullable, so a configuration may carry only some of them, and a null in the
 * override means the base value survives the merge. The merge passes constructor arguments by
 * position. Many sections share ShoppingLiveUseFeatureResult, so reordering or adding a field
 * without matching the argument order would still compile but silently shift values between
 * sections.
 */
data class ShoppingLiveProductConfigResult(
    val logo: ShoppingLiveLogResult?,
    val channelProfile: ShoppingLiveChannelProfileResult?,
    val bridge: ShoppingLiveBridgeResult?,
    val notification: ShoppingLiveUseFeatureResult?,
    val comment: ShoppingLiveCommentResult?,
    val chat: ShoppingLiveChatResult?,
    val contact: ShoppingLiveContactResult?,
    val like: ShoppingLiveLikeResult?,
    val productItems: ShoppingLiveProductItemsResult?,
    val promotion: ShoppingLivePromotionResultInitConfigResult?,
    val otherLivesButton: ShoppingLiveUseFeatureResult?,
    val replayButton: ShoppingLiveUseFeatureResult?,
    val landscape: ShoppingLiveUseFeatureResult?,
    val share: ShoppingLiveUseFeatureResult?,
    val swipe: ShoppingLiveSwipeResult?,
    val coupon: ShoppingLiveUseFeatureResult?,
    val pip: ShoppingLiveUseFeatureResult?,
    val contentReport: ShoppingLiveLoginTypeUseFeatureResult?,
    val contentLayer: ShoppingLiveContentLayerResult?,
    val reward: ShoppingLiveViewerRewardResult?,
    val lounge: ShoppingLiveUseFeatureResult?,
) {
    /**
     * 각 항목을 [new]의 값으로 병합하고, [new]에 값이 없거나 병합 결과가 null이면 현재 값을 유지한다.
     */
    fun createByContentCustomConfig(new: ShoppingLiveProductConfigResult): ShoppingLiveProductConfigResult =
        ShoppingLiveProductConfigResult(
            new.logo?.createByContentCustomConfig(this.logo) ?: this.logo,
            new.channelProfile?.createByContentCustomConfig(this.channelProfile) ?: this.channelProfile,
            new.bridge?.createByContentCustomConfig(this.bridge) ?: this.bridge,
            new.notification?.createByContentCustomConfig(this.notification) ?: this.notification,
            new.comment?.createByContentCustomConfig(this.comment) ?: this.comment,
            new.chat?.createByContentCustomConfig(this.chat) ?: this.chat,
            new.contact?.createByContentCustomConfig(this.contact) ?: this.contact,
            new.like?.createByContentCustomConfig(this.like) ?: this.like,
            new.productItems?.createByContentCustomConfig(this.productItems) ?: this.productItems,
            new.promotion?.createByContentCustomConfig(this.promotion) ?: this.promotion,
            new.otherLivesButton?.createByContentCustomConfig(this.otherLivesButton) ?: this.otherLivesButton,
            new.replayButton?.createByContentCustomConfig(this.replayButton) ?: this.replayButton,
            new.landscape?.createByContentCustomConfig(this.landscape) ?: this.landscape,
            new.share?.createByContentCustomConfig(this.share) ?: this.share,
            new.swipe?.createByContentCustomConfig(this.swipe) ?: this.swipe,
            new.coupon?.createByContentCustomConfig(this.coupon) ?: this.coupon,
            new.pip?.createByContentCustomConfig(this.pip) ?: this.pip,
            new.contentReport?.createByContentCustomConfig(this.contentReport) ?: this.contentReport,
            new.contentLayer?.createByContentCustomConfig(this.contentLayer) ?: this.contentLayer,
            new.reward?.createByContentCustomConfig(this.reward) ?: this.reward,
            new.lounge?.createByContentCustomConfig(this.lounge) ?: this.lounge,
        )
}
