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
}
