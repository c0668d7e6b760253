/*
 * Defines four short clip states and derives from them which viewer elements are shown or enabled.
 * Each check combines the four equality tests at the bottom, so adding a state means revisiting
 * every check. Most features apply in READY or OPENED, and some only in OPENED.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus

enum class ShoppingLiveViewerShortClipStatus : IShoppingLiveViewerProductStatus {
    READY,
    NOT_OPENED,
    OPENED,
    RESTRICT;

    /**
     * Like the other overrides, this answers the product-status interface this enum implements.
     */
    override fun isLoungeProductVisible() = isReady() || isOpened()

    override fun isOutOfStockSoonVisible() = isOpened()

    override fun isIntroducingBandVisible() = isOpened()

    override fun isShowTodayDispatch() = isReady() || isOpened()

    /**
     * Names all four states, so it holds for every value.
     */
    fun isTitleVisible() = isReady() || isOpened() || isNotOpened() || isRestrict()
    fun isWatermarkVisible() = isReady() || isOpened()
    fun isLikeVisible() = isReady() || isOpened()
    fun isShareVisible() = isReady() || isOpened()
    fun isTogglePossible() = isReady() || isOpened()
    fun isBannerAutoFoldPossible() = isOpened()
    fun isCouponEnabled() = isOpened()
    fun isReportEnable() = isOpened()
    fun isDrawerEnabled() = isReady() || isOpened()
    fun isLayerHeadsUpVisible() = isReady() || isOpened()
    /**
     * Also covers all four states, so it is always true.
     */
    fun is3GLTEHeadsUpVisible() = isReady() || isOpened() || isNotOpened() || isRestrict()
    fun isProfileVisible() = isReady() || isOpened() || isNotOpened() || isRestrict()
    /**
     * The only check that is true exactly outside READY and OPENED: NOT_OPENED or RESTRICT.
     */
    fun isRewardPopUpVisible() = isNotOpened() || isRestrict()
    fun isCommentVisible() = isReady() || isOpened()
    fun isCommonCommentEnterOnceVisible() = isReady() || isOpened()
    fun isFixedNoticeVisible() = isReady() || isOpened()
    fun isDescriptionVisible() = isReady() || isOpened()
    fun isCustomBannerVisible() = isReady() || isOpened()
    fun isLoungeBannerVisible() = isReady() || isOpened()
    fun isTeaserVisible() = isOpened() || isReady()
    fun isEventBannerVisible() = isOpened()
    fun isShowLayoutBanner() = isReady() || isOpened()
    fun isCardBenefitBannerVisible() = isReady() || isOpened()
    fun isHotDealBadgeVisible() = isReady() || isOpened()
    fun isRecommendPopupVisible() = isReady() || isOpened()
    fun isShowRelatedLive() = isOpened() || isReady()
    override fun isArrivalGuaranteeVisible() = isReady() || isOpened()
    fun isShortClipRewardsVisible() = isOpened()

    /**
     * These equality checks are what every rule above is built from.
     */
    fun isOpened() = this == OPENED
    fun isRestrict() = this == RESTRICT
    fun isNotOpened() = this == NOT_OPENED
    fun isReady() = this == READY
}
