/*
 * Answers the viewer's feature questions from the server's custom config. Each getter walks a
 * nullable chain into productConfig and turns the flag at its end into a Boolean, or returns the
 * raw string for swipe and logo settings. Swipe settings come in two sets, one for lives and one
 * for short clips, picked by the caller's isShortClip.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue

/**
 * The service's custom config from the init configuration: the service (auth account type) and
 * the product config whose features the viewer turns on or off. A missing entry counts as off.
 */
data class ShoppingLiveCustomConfigResult(
    val serviceConfig: ShoppingLiveServiceConfigResult?,
    val productConfig: ShoppingLiveProductConfigResult?,
) {
    companion object {
        /**
         * The built-in config of the naver service, with every feature on.
         */
        fun newNaverDefaultCustomConfigResult(): ShoppingLiveCustomConfigResult {
            // A new default info is made on each call, and both halves of the result come from it.
            val info = ShoppingLiveNaverDefaultCustomConfigInfo()
            return ShoppingLiveCustomConfigResult(
                serviceConfig = info.serviceConfig,
                productConfig = info.productConfig,
            )
        }
    }

    fun getServiceLogLink(): String? = productConfig?.logo?.link

    /**
     * Routes to the shortclip or the broadcast swipe config; the four swipe getters share it, so
     * with isShortClip = true they all read only the shortclip entry.
     */
    private fun getSwipeType(isShortClip: Boolean): ShoppingLiveSwipeTypeUseFeatureResult? =
        if (isShortClip) productConfig?.swipe?.shortclip else productConfig?.swipe?.broadcast

    fun getSwipePagerType(isShortClip: Boolean): String? = getSwipeType(isShortClip)?.pagerType

    fun getSwipeReferrerType(isShortClip: Boolean): String? = getSwipeType(isShortClip)?.referrerType

    fun getSwipeSortType(isShortClip: Boolean): String? = getSwipeType(isShortClip)?.sortType

    fun isSwipeEnable(isShortClip: Boolean): Boolean = getSwipeType(isShortClip)?.useFeature.isTrue()

    fun isCartShow(): Boolean = productConfig?.productItems?.useCart.isTrue()

    fun isProductDetailModalLandingEnable(): Boolean = productConfig?.productItems?.useModal.isTrue()

    /**
     * Asks the external config through its own function rather than reading a field, so the rule
     * lives in that type.
     */
    fun isExternalProductDetailNeedToLogin(): Boolean =
        productConfig?.productItems?.external?.externalProductDetailNeedToLogin().isTrue()

    /**
     * Decided by presence alone: any channelProfile object shows the profile, whatever its flags,
     * while the link also needs useProfileLink.
     */
    fun isChannelProfileShow(): Boolean = productConfig?.channelProfile != null

    fun isChannelProfileLinkShow(): Boolean = productConfig?.channelProfile?.useProfileLink.isTrue()

    fun isChatEnable(): Boolean = productConfig?.chat?.useFeature.isTrue()

    /**
     * The login rules for chat come from functions on the chat config, one for writing and one for
     * reporting, while chat itself and reporting are switched on by useFeature fields.
     */
    fun isChatWriteNeedToLogin(): Boolean = productConfig?.chat?.needToLogin().isTrue()

    fun isChatReportEnable(): Boolean = productConfig?.chat?.report?.useFeature.isTrue()

    fun isChatReportNeedToLogin(): Boolean = productConfig?.chat?.reportNeedToLogin().isTrue()

    fun isCommentEnable(): Boolean = productConfig?.comment?.useFeature.isTrue()

    fun isLikeNeedToLogin(): Boolean = productConfig?.like?.needToLogin().isTrue()

    fun isContentLayerRightEnable(): Boolean = productConfig?.contentLayer?.right?.useFeature.isTrue()

    fun isContentLayerLeftEnable(): Boolean = productConfig?.contentLayer?.left?.useFeature.isTrue()

    fun isContentLayerCloseEnable(): Boolean = productConfig?.contentLayer?.close?.useFeature.isTrue()

    fun isContentReportReportEnable(): Boolean = productConfig?.contentReport?.useFeature.isTrue()

    fun isContentReportNeedToLogin(): Boolean = productConfig?.contentReport?.needToLogin().isTrue()

    fun isCouponEnable(): Boolean = productConfig?.coupon?.useFeature.isTrue()

    fun isDurationRewardEnable(): Boolean = productConfig?.reward?.useDurationReward.isTrue()

    fun isLoungeEnable(): Boolean = productConfig?.lounge?.useFeature.isTrue()

    fun isPipEnable(): Boolean = productConfig?.pip?.useFeature.isTrue()

    /**
     * The three promotion getters read separate flags, so banners, events and custom banners
     * switch on independently.
     */
    fun isPromotionBannerEnable(): Boolean = productConfig?.promotion?.useBanner.isTrue()

    fun isPromotionEventEnable(): Boolean = productConfig?.promotion?.useEvent.isTrue()

    fun isPromotionCustomBannerEnable(): Boolean = productConfig?.promotion?.useCustom.isTrue()

    fun isRelativeContentsEnable(): Boolean = productConfig?.otherLivesButton?.useFeature.isTrue()

    fun isReplayButtonShow(): Boolean = productConfig?.replayButton?.useFeature.isTrue()

    fun isShareEnable(): Boolean = productConfig?.share?.useFeature.isTrue()

    /**
     * Reads the logo config, which also supplies the link returned by getServiceLogLink.
     */
    fun isSolutionWatermarkShow(): Boolean = productConfig?.logo?.useWatermark.isTrue()
}
