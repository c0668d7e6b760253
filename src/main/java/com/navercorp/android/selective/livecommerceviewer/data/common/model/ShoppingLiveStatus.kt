package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus

/**
 * The viewer's live status, as the server sends it by name (the broadcaster has its own
 * ShoppingLiveStatus in live.model.live.socket with the same entries). Callers read most checks both
 * as properties and as functions.
 */
enum class ShoppingLiveStatus : IShoppingLiveViewerProductStatus {
    NONE,
    STANDBY,
    ONAIR,
    TEMPORARY,
    END,
    BLOCK,
    ABORT,
    RESUME,
    BLIND;

    @get:JvmName("getNone")
    val isNone: Boolean
        get() = this == NONE

    @get:JvmName("getStarted")
    val isStarted: Boolean
        get() = this == ONAIR

    @get:JvmName("getPaused")
    val isPaused: Boolean
        get() = this == TEMPORARY

    @get:JvmName("getBlind")
    val isBlind: Boolean
        get() = this == BLIND

    /**
     * RESUME and TEMPORARY count as on air, as well as ONAIR.
     */
    @get:JvmName("getLiveOnAir")
    val isLiveOnAir: Boolean
        get() = isStarted() || isPaused() || isResumed()

    @get:JvmName("getBeforeLiveOnAir")
    val isBeforeLiveOnAir: Boolean
        get() = isStandby()

    /**
     * Chat is hidden for NONE, BLOCK, ABORT and BLIND.
     */
    val isLiveChatVisible: Boolean
        get() = isStandby() || isLiveOnAir() || isEnded()

    /**
     * The status view over the player (a message instead of the live picture) shows before the
     * live, while it is paused and after it is over.
     */
    val isLiveStatusViewVisible: Boolean
        get() = isStandby() || isPaused() || isLiveFinish()

    /**
     * The card's like animation plays only while the live is on air.
     */
    val isCardLiveLikeVisible: Boolean
        get() = isLiveOnAir()

    /**
     * The cover image stands in for the video whenever no live picture plays: before the live,
     * after it is over, and while it is blinded.
     */
    val isCoverImageVisible: Boolean
        get() = isStandby() || isLiveFinish() || isBlind()

    /**
     * Live info keeps being polled until the live is over.
     */
    val isStopLiveInfoPolling: Boolean
        get() = isLiveFinish()

    /**
     * Extras are polled only while the live is on air.
     */
    val isStopLiveExtraPolling: Boolean
        get() = !isLiveOnAir()

    /**
     * The long extra polling goes on before and during the live.
     */
    val isStopExtraLongPolling: Boolean
        get() = !(isStandby() || isLiveOnAir())

    /**
     * Group lives are polled while the live is on air.
     */
    val isGroupLivePolling: Boolean
        get() = isLiveOnAir()

    /**
     * Watching rewards are checked only while the live is on air.
     */
    val isStopCheckRewardPolling: Boolean
        get() = !isLiveOnAir()

    /**
     * As for short clips: a live's products show their delivery promises and lounge marks before
     * and during the live; "sold out soon" only while it is on air.
     */
    override fun isShowTodayDispatch(): Boolean = isStandby() || isLiveOnAir()

    override fun isArrivalGuaranteeVisible(): Boolean = isStandby() || isLiveOnAir()

    override fun isLoungeProductVisible(): Boolean = isStandby() || isLiveOnAir()

    override fun isOutOfStockSoonVisible(): Boolean = isLiveOnAir()

    fun isNone(): Boolean = this == NONE

    fun isStandby(): Boolean = this == STANDBY

    fun isStarted(): Boolean = this == ONAIR

    fun isPaused(): Boolean = this == TEMPORARY

    fun isResumed(): Boolean = this == RESUME

    fun isEnded(): Boolean = this == END

    fun isBlocked(): Boolean = this == BLOCK

    fun isAbort(): Boolean = this == ABORT

    fun isBlind(): Boolean = this == BLIND

    fun isLiveOnAir(): Boolean = isStarted() || isPaused() || isResumed()

    fun isBeforeLiveOnAir(): Boolean = isStandby()

    /**
     * TEMPORARY is not a finish, but END, BLOCK and ABORT are.
     */
    fun isLiveFinish(): Boolean = isEnded() || isBlocked() || isAbort()

    /**
     * The chat socket is closed once the live is over or blinded.
     */
    fun isCloseSocket(): Boolean = isLiveFinish() || isBlind()

    /**
     * Chats are no longer polled once the live is over or blinded.
     */
    fun isStopChatPolling(): Boolean = isLiveFinish() || isBlind()

    /**
     * A replay exists only once the live has ended normally (not blocked or aborted).
     */
    fun isReplayAvailable(): Boolean = isEnded()

    /**
     * The plus-live benefit (benefits that go on after the live) is shown on the replay of an
     * ended live.
     */
    fun isPlusLiveBenefitVisible(): Boolean = isEnded()

    /**
     * The brand day banner is shown before and during the live.
     */
    fun isBrandyBannerVisible(): Boolean = isStandby() || isLiveOnAir()

    /**
     * Products are shown before, during and after the live, but not for NONE, BLOCK, ABORT or
     * BLIND.
     */
    fun isProductVisible(): Boolean = isStandby() || isLiveOnAir() || isEnded()

    @get:JvmName("getProductVisible")
    val isProductVisible: Boolean
        get() = isProductVisible()

    /**
     * The notice banner is shown before and during the live.
     */
    fun isNoticeBannerVisible(): Boolean = isStandby() || isLiveOnAir()

    /**
     * The replay watermark is shown on the replay of an ended live.
     */
    fun isWatermarkVisibleReplay(): Boolean = isEnded()

    /**
     * For a short clip's related live with the same product: the live is on air.
     */
    fun isSameProductLiveOnAir(): Boolean = isLiveOnAir()

    /**
     * For a short clip's related live with the same product: the live is about to start.
     */
    fun isSameProductLiveStandby(): Boolean = isStandby()

    /* Screen rules the live viewer's banners, heads-up layers and promotion button read. */
    fun isNoticeHeadsUpLayerVisible(): Boolean = isStandby() || isLiveOnAir()

    fun isReplyChatVisible(): Boolean = isLiveChatVisible

    fun isPromotionBlindHeadsUpVisible(): Boolean = isStandby() || isLiveOnAir() || isBlind()

    fun isPromotionIsNotWinnerHeadsUpLayerVisible(): Boolean = isLiveOnAir()

    fun isEncoreHeadsUpVisible(): Boolean = isStandby() || isLiveOnAir()

    val isPromotionButtonVisible: Boolean
        get() = isStandby() || isLiveOnAir()

    val isPromotionWinnerDialogVisible: Boolean
        get() = isLiveOnAir()

    fun isBannerAutoFoldPossible(): Boolean = isLiveOnAir()

    fun isCardBenefitBannerVisible(): Boolean = isStandby() || isLiveOnAir()

    fun isCustomBannerVisibleOnLive(): Boolean = isStandby() || isLiveOnAir()

    fun isCustomBannerVisibleOnReplay(): Boolean = isEnded()

    fun isLoungeBannerVisible(): Boolean = isStandby() || isLiveOnAir()

    fun isOnAirBenefitBannerVisible(): Boolean = isLiveOnAir()

    val isEncoreRollingBannerVisible: Boolean
        get() = isStandby() || isLiveOnAir()

    val isGroupLiveVisible: Boolean
        get() = isGroupLivePolling

    val isShowEventBanner: Boolean
        get() = isStandby() || isLiveOnAir()

    fun isEventBannerRequestNeeded(): Boolean = isStandby() || isLiveOnAir()

    fun isCouponEnabledOnLive(): Boolean = isStandby() || isLiveOnAir()

    fun isCouponEnabledOnReplay(): Boolean = isEnded()

    fun isReportEnable(): Boolean = isStandby() || isLiveOnAir() || isEnded()

    /**
     * The recommend popup (on closing a live or its replay) shows while the live can be watched:
     * before, during and after it (as the short clip's READY or OPENED), not for NONE, BLOCK, ABORT
     * or BLIND; a popup already showing closes when the status leaves these.
     */
    fun isRecommendPopupVisible(): Boolean = isStandby() || isLiveOnAir() || isEnded()

    val isCloseRecommendPopup: Boolean
        get() = !isRecommendPopupVisible()

    fun isAddSeekbarHeight(): Boolean = isLiveOnAir()

    val isCloseModalPager: Boolean
        get() = isLiveFinish() || isBlind()

    fun isCloseDrawer(): Boolean = isLiveFinish() || isBlind()

    val isLiveDrawerEnabled: Boolean
        get() = isStandby() || isLiveOnAir() || isEnded()

    fun isWatermarkVisibleLive(): Boolean = isLiveOnAir()

    val isHideMoreDialog: Boolean
        get() = isLiveFinish() || isBlind()

    val isLiveMoreButtonVisible: Boolean
        get() = isStandby() || isLiveOnAir() || isEnded()

    fun isShowAlarmTooltip(): Boolean = isStandby() || isLiveOnAir()

    @get:JvmName("getShowAlarmTooltip")
    val isShowAlarmTooltip: Boolean
        get() = isShowAlarmTooltip()

    fun isRotationViewVisible(): Boolean = isLiveOnAir()

    @get:JvmName("getRotationViewVisible")
    val isRotationViewVisible: Boolean
        get() = isRotationViewVisible()
}
