/*
 * Runs the short-clip rewards panel for the current clip. It fetches the clip's watching-reward
 * and product-reward state, posts page-view and product-click events back to the server, and turns
 * the replies into visibility flags, point counts, watching progress and popup events for the UI.
 * The data store supplies clip info, player state, product clicks and the rewards switches, and
 * calls back into this class through the update listener it registers at construction. Server
 * replies are kept in rewardResult and productReward, and each is checked against its pay point
 * before a user-action event fires. Popup types collect in a set and are emitted one per pass by a
 * fixed priority, held back by the eligible and open flags.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipProductType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsPopupType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipRewardResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipUserActionType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrZero
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipRewardsProducer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Most state here is LiveData written with setValue, so the setters and callbacks are expected to
 * run on the main thread.
 */
internal class ShoppingLiveViewerShortClipRewardsViewModel(
    private val dataStore: IShoppingLiveViewerShortClipRewardsProducer,
) : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerShortClipDataUpdateListener {

    companion object {
        // Watching-reward timer tick, also the amount of progress added per tick while playing
        private const val POLL_INTERVAL_MS = 200L
        internal val TAG = ShoppingLiveViewerShortClipRewardsViewModel::class.java.simpleName
    }

    /**
     * Created on first use, which is the first rewards GET or POST.
     */
    private val repository: ShoppingLiveViewerShortClipRepository by lazy { ShoppingLiveViewerShortClipRepository() }

    /**
     * Returns the constructor's store, so base-class code and this class read the same clip,
     * player and rewards sources.
     */
    override val fullDataStore: IShoppingLiveViewerShortClipRewardsProducer
        get() = dataStore

    /**
     * Recomputed by checkWatchingRewardsVisible whenever any of the four data-store sources added
     * in initRewardsVisibilitySources changes.
     */
    private val rewardsVisible = MediatorLiveData<Boolean>()

    /**
     * The public LiveData are filtered with distinctUntilChanged, so writing an equal value again
     * does not notify observers.
     */
    val rewardsVisibleLive = rewardsVisible.distinctUntilChanged()

    /**
     * Set from the logged-out branch of the rewards fetch, set false on the logged-in branch and
     * by resetState. While it is true, both enabled flags evaluate to false.
     */
    private val watchingRewardsAvailable = MutableLiveData<Boolean>()

    val watchingRewardsAvailableLive = watchingRewardsAvailable.distinctUntilChanged()

    /**
     * Derived only by isWatchingRewardsReady, from the four sources attached in
     * initRewardsVisibilitySources.
     */
    private val watchingRewardsEnabled = MediatorLiveData<Boolean>()

    val watchingRewardsEnabledLive = watchingRewardsEnabled.distinctUntilChanged()

    /**
     * Derived only by checkProductRewardsReady, so it stays false until a product click has
     * credited points.
     */
    private val productRewardsEnabled = MediatorLiveData<Boolean>()

    val productRewardsEnabledLive = productRewardsEnabled.distinctUntilChanged()

    /**
     * Written by updateWatchingState. It is true when the watching reward has hit its maximum, and
     * it always holds the opposite of productRewardsVisible after that call.
     */
    private val watchingRewardsVisible = MutableStateFlow(false)

    val watchingRewardsVisibleFlow: StateFlow<Boolean> = watchingRewardsVisible

    private val productRewardsVisible = MutableStateFlow(false)

    val productRewardsVisibleFlow: StateFlow<Boolean> = productRewardsVisible

    /**
     * Written by onProductRewardCompleted with the PRODUCT_CLICK maximum flag.
     */
    private val productRewardCompleted = MutableLiveData<Boolean>()

    val productRewardCompletedLive = productRewardCompleted.distinctUntilChanged()

    /**
     * Milliseconds. It is at least 1 when set from updateWatchingProgress, and resetState does not
     * clear it.
     */
    private val watchingDuration = MutableLiveData<Int>()

    val watchingDurationLive = watchingDuration.distinctUntilChanged()

    /**
     * Milliseconds watched. The timer advances it and releaseWatchingTimer resets it to 0. A value
     * at or above watchingDuration means the PAGE_VIEW post is due.
     */
    private val watchingProgress = MutableLiveData<Int>()

    val watchingProgressLive = watchingProgress.distinctUntilChanged()

    /**
     * Points credited for PAGE_VIEW. applyUserAction copies the pay point here, so
     * isRewardPointsReached rejects repeats until a reset puts it back to 0.
     */
    private val pageViewPoints = MutableLiveData<Int>()

    val pageViewPointsLive = pageViewPoints.distinctUntilChanged()

    /**
     * Points credited for PRODUCT_CLICK. A non-zero value is one of the conditions for
     * productRewardsEnabled.
     */
    private val productClickPoints = MutableLiveData<Int>()

    val productClickPointsLive = productClickPoints.distinctUntilChanged()

    /**
     * This is not wrapped in distinctUntilChanged, so emitting the same action type twice notifies
     * observers twice.
     */
    private val userActionEvent = MutableLiveData<ShortClipUserActionType>()

    val userActionEventLive: LiveData<ShortClipUserActionType> = userActionEvent

    /**
     * Set by showPopup with the one popup type chosen per updateRewardPopups pass.
     */
    private val popupEvent = MutableLiveData<ShoppingLiveViewerShortClipRewardsPopupType>()

    val popupEventLive: LiveData<ShoppingLiveViewerShortClipRewardsPopupType> = popupEvent

    /**
     * The public setters for the two open flags let the UI mark a reward panel as open. A true
     * value keeps that reward's popups queued and its enabled flag false.
     */
    private val watchingRewardsOpen = MutableLiveData<Boolean>()

    private val productRewardsOpen = MutableLiveData<Boolean>()

    /**
     * The eligible flags are set when a finished event has been acknowledged or the viewer did not
     * take part. Like the open flags, they block that reward's popups and its enabled flag.
     */
    private val watchingRewardsEligible = MutableLiveData<Boolean>()

    private val productRewardsEligible = MutableLiveData<Boolean>()

    /**
     * Compared as a set in onShortClipReceived to decide whether the rewards must be fetched
     * again.
     */
    internal val activeRewardTypes = MutableLiveData<List<ShortClipUserActionType>>()

    /**
     * Holds the PAGE_VIEW reward. It is a StateFlow so watchingRewardsEnabled can follow it
     * through asLiveData.
     */
    private val rewardResult = MutableStateFlow<ShortClipRewardResult?>(null)

    /**
     * Popup types waiting to be shown. updateRewardPopups never removes entries, so a type stays
     * queued until resetWatchingRewards, resetProductRewards or resetState drops it.
     */
    private val shownPopupTypes = hashSetOf<ShoppingLiveViewerShortClipRewardsPopupType>()

    /**
     * While true, updateRewardPopups emits nothing. resetState sets it back to false.
     */
    var rewardsPaused = false

    /**
     * True while a product-click POST is pending or the product web modal is up. While it is set,
     * applyUserAction skips the PRODUCT_CLICK completion step.
     */
    private var productClickPending = false

    /**
     * Holds the PRODUCT_CLICK reward. It is nulled by handleRewardsResult when that event has
     * finished, which is why the finish popups read snapshots.
     */
    var productReward: ShortClipRewardResult? = null

    /**
     * Copy of the PAGE_VIEW reward taken when its finish popup is queued. It outlives the clearing
     * of rewardResult, and getFinishedRewardSnapshot reads it.
     */
    var pageViewReward: ShortClipRewardResult? = null

    var productRewardSnapshot: ShortClipRewardResult? = null

    /**
     * Only one timer runs at a time, because startWatchingTimer cancels the previous job first.
     */
    var watchingTimerJob: Job? = null

    val currentRewardResult: ShortClipRewardResult?
        get() = rewardResult.value

    /**
     * The listener is registered before the mediator sources and the product-click collector are
     * wired.
     */
    init {
        fullDataStore.addDataUpdateListener(this)

        initRewardsVisibilitySources()
        initCollectors()
    }

    private fun setRewardsVisible(value: Boolean) {
        rewardsVisible.value = value
    }

    /**
     * Requires rewards not hidden, not disabled, and a clip status that reports rewards visible. A
     * null status counts as not visible.
     */
    private fun checkWatchingRewardsVisible(): Boolean {
        return (isNotTrue(fullDataStore.isRewardsHidden.value) && !fullDataStore.isRewardsDisabled()) &&
            fullDataStore.shortClipStatus.value?.isShortClipRewardsVisible() == true
    }

    /**
     * An external viewer ignores clip updates entirely, so no rewards are fetched or shown there.
     */
    override fun onShortClipReceived(
        shortClipInfoResult: ShoppingLiveViewerShortClipResult,
        isFirst: Boolean,
    ) {
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return
        }
        // Only an explicit false clears the reward types. A null status falls into the else branch
        // and is treated like true.
        when (shortClipInfoResult.status?.isShortClipRewardsVisible()) {
            false -> setActiveRewardTypes(emptyList())
            else -> {
                val previousRewards = activeRewardTypes.value.orEmpty()
                // The comparison ignores order and duplicates. For example, previous [PAGE_VIEW,
                // PRODUCT_CLICK] against new [PRODUCT_CLICK, PAGE_VIEW] skips the fetch. A null
                // list against an empty previous list compares null with an empty set, so it
                // fetches.
                if (shortClipInfoResult.activeRewardTypes?.toSet() != previousRewards.toSet())
                    requestShortClipRewards(shortClipInfoResult)
                setActiveRewardTypes(shortClipInfoResult.activeRewardTypes.orEmpty())
            }
        }
    }

    /**
     * Only leaving full screen continues. It clears the pending click so that handleUserAction can
     * complete a PRODUCT_CLICK credited meanwhile.
     */
    override fun onFullScreenChanged(isFullscreen: Boolean) {
        when (isFullscreen) {
            true -> return
            else -> Unit
        }

        productClickPending = false
        updateRewardPopups()
        handleUserAction(ShortClipUserActionType.PRODUCT_CLICK)
    }

    /**
     * Going to the background wipes every reward flag, snapshot and queued popup, and stops the
     * watching timer.
     */
    override fun onVisibilityChanged(isForeground: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onVisibilityChanged(isForeground)

        when (isForeground) {
            true -> return
            else -> Unit
        }

        resetState()
        releaseWatchingTimer()
    }

    internal fun setActiveRewardTypes(value: List<ShortClipUserActionType>) {
        activeRewardTypes.value = value
    }

    /**
     * The result is applied only if the data store still shows the same clip when the reply
     * arrives.
     */
    private fun requestShortClipRewards(shortClipInfoResult: ShoppingLiveViewerShortClipResult) {

        fun handleShortClipRewardsOnSuccess(shortclipId: Long) = { result: ShoppingLiveViewerShortClipRewardsResult ->

            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > 숏클립-시청보상 상태, 상품보상상태 조회성공 > shortclipId: $shortclipId, result: $result"
            )

            if (loadShortClipResult()?.shortclipId != shortclipId) {
                // The page has moved on to another clip, so the reply is dropped rather than
                // written over the newer clip's state.
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "$TAG > 숏클립-시청보상 상태, 상품보상상태 조회성공 > shortClipInfo 가 일치하지 않음"
                )
            } else if (ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn().not()) {
                // A logged-out viewer gets the login icon (while the clip's reward events run) and
                // the heads-up only: no rewards, popups or watching progress.
                setWatchingRewardsAvailable(shortClipInfoResult.isAllRewardsEventFinished().not())
                handleHeadsUp(result)
            } else {
                // This order matters. Reset runs first so that removed popup types can be queued
                // again. The finish popups read rewardResult and productReward before
                // handleRewardsResult nulls them for finished events. Popups are evaluated last,
                // after all flags are set.
                setWatchingRewardsAvailable(false)
                applyRewardsReset(result)
                showRewardsFinishedPopups(result)
                handleRewardsResult(result)
                updateWatchingProgress(result)
                handleHeadsUp(result)
                updateRewardPopups()
            }
        }

        // Failure and cancel only log, so reward state keeps its previous values.
        fun handleShortClipRewardsFailure(shortclipId: Long) = { event: RetrofitError ->

            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > 숏클립-시청보상 상태, 상품보상상태 조회실패 > shortclipId: $shortclipId, event: $event"
            )
        }

        fun handleShortClipRewardsCancel(shortclipId: Long) = { event: RetrofitError ->

            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > 숏클립-시청보상 상태, 상품보상상태 조회취소 > shortclipId: $shortclipId, event: $event"
            )
        }

        // A clip without an id is never fetched.
        val shortclipId = shortClipInfoResult.shortclipId ?: return

        pageSelectedScope.requestApiWithFlow(
            action = {
                repository.requestShortClipRewards(shortclipId)
            },
            onSuccess = handleShortClipRewardsOnSuccess(shortclipId),
            onFailure = handleShortClipRewardsFailure(shortclipId),
            onCancel = handleShortClipRewardsCancel(shortclipId),
        )
    }

    /**
     * Posts one user action for the clip the data store holds now, not the clip that triggered the
     * call.
     */
    private fun requestPostShortClipRewards(
        userActionType: ShortClipUserActionType,
        productKey: String? = null,
        productType: ShoppingLiveViewerShortClipProductType? = null,
    ) {

        // The reward is stored before handleUserAction because isRewardPointsReached reads the pay
        // point from the stored reward. The finish check runs last.
        fun handlePostRequestSuccess(
            shortclipId: Long,
            userActionType: ShortClipUserActionType,
            productKey: String?,
            productType: ShoppingLiveViewerShortClipProductType?,
        ) = { result: ShortClipRewardResult ->

            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > 숏클립 보상관련 이벤트 요청성공 > " +
                    "shortclipId: $shortclipId, userActionType: $userActionType, result: $result" +
                    "productKey: $productKey, productType: $productType"
            )

            storeShortClipReward(result)
            result.userActionType?.let { handleUserAction(it) }
            handleProductRewardResponse(result)
        }

        // Failure and cancel only log. productClickPending stays as it was until the modal closes
        // or full screen ends.
        fun handlePostRequestFailed(
            shortclipId: Long,
            userActionType: ShortClipUserActionType,
            productKey: String?,
            productType: ShoppingLiveViewerShortClipProductType?,
        ) = { event: RetrofitError ->

            ShoppingLiveViewerLogger.reportError(
                TAG,
                "$TAG > 숏클립 보상관련 이벤트 요청실패 > " +
                    "shortclipId: $shortclipId, userActionType: $userActionType, event: $event" +
                    "productKey: $productKey, productType: $productType"
            )
        }

        fun handlePostRequestCanceled(
            shortclipId: Long,
            userActionType: ShortClipUserActionType,
            productKey: String?,
            productType: ShoppingLiveViewerShortClipProductType?,
        ) = { event: RetrofitError ->

            ShoppingLiveViewerLogger.reportError(
                TAG,
                "$TAG > 숏클립 보상관련 이벤트 요청취소 > " +
                    "shortclipId: $shortclipId, userActionType: $userActionType, event: $event" +
                    "productKey: $productKey, productType: $productType"
            )
        }

        val shortclipId = loadShortClipResult()?.shortclipId ?: return

        pageSelectedScope.requestApiWithFlow(
            action = {
                repository.requestPostShortClipRewards(shortclipId, userActionType, productKey, productType)
            },
            onSuccess = handlePostRequestSuccess(shortclipId, userActionType, productKey, productType),
            onFailure = handlePostRequestFailed(shortclipId, userActionType, productKey, productType),
            onCancel = handlePostRequestCanceled(shortclipId, userActionType, productKey, productType),
        )
    }

    private fun loadShortClipResult(): ShoppingLiveViewerShortClipResult? {
        return fullDataStore.shortClipResult.value
    }

    fun setShortClipRewardResult(result: ShortClipRewardResult?) {
        rewardResult.value = result
    }

    /**
     * Routes a reward by its action type. A null type is ignored.
     */
    private fun storeShortClipReward(reward: ShortClipRewardResult) {
        when (reward.userActionType) {
            ShortClipUserActionType.PAGE_VIEW -> setShortClipRewardResult(reward)
            ShortClipUserActionType.PRODUCT_CLICK -> productReward = reward
            else -> Unit
        }
    }

    internal fun setWatchingRewardsAvailable(value: Boolean) {
        watchingRewardsAvailable.value = value
    }

    /**
     * Each reset flag independently clears that reward's queued popups and its eligible and open
     * flags.
     */
    private fun applyRewardsReset(result: ShoppingLiveViewerShortClipRewardsResult) {
        result.takeIf { it.isWatchingRewardsEventReset }
            ?.also { resetWatchingRewards() }

        result.takeIf { it.isProductRewardsEventReset }
            ?.also { resetProductRewards() }
    }

    /**
     * Each finish popup needs the matching stored reward to be non-null and to ask for the finish
     * popup.
     */
    private fun showRewardsFinishedPopups(result: ShoppingLiveViewerShortClipRewardsResult) {
        if (result.isWatchingRewardsEventFinished) {
            showPageViewFinishedPopup(currentRewardResult)
        }
        if (result.isProductRewardsEventFinished) {
            showProductRewardsFinishedPopup(productReward)
        }
    }

    /**
     * A copy is taken so the popup can still show the finished reward after productReward is
     * nulled.
     */
    private fun productRewardsSnapshot(reward: ShortClipRewardResult?) {
        reward ?: return
        productRewardSnapshot = reward.copy()
    }

    private fun showProductRewardsFinishedPopup(reward: ShortClipRewardResult?) {
        reward?.takeIf { it.isShowRewardsEventFinishedPopup() }
            ?.also {
                productRewardsSnapshot(reward)
                addPopupType(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_FINISH)
            }
    }

    private fun pageViewRewardsSnapshot(reward: ShortClipRewardResult?) {
        reward ?: return
        pageViewReward = reward.copy()
    }

    /**
     * Same pattern as the product version, but it snapshots into pageViewReward and queues
     * WATCHING_REWARDS_FINISH.
     */
    private fun showPageViewFinishedPopup(reward: ShortClipRewardResult?) {
        reward?.takeIf { it.isShowRewardsEventFinishedPopup() }
            ?.also {
                pageViewRewardsSnapshot(reward)
                addPopupType(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_FINISH)
            }
    }

    /**
     * Posts PAGE_VIEW only when requests are allowed and the current reward says received ==
     * false. A null received value posts nothing.
     */
    private fun refreshPageViewReward() {
        if (fullDataStore.canRequestRewards.value == true &&
            currentRewardResult?.received == false
        ) {
            requestPostShortClipRewards(ShortClipUserActionType.PAGE_VIEW)
        }
    }

    /**
     * The eligible and open flags drop to false, which lets watchingRewardsEnabled turn true again
     * if a reward is stored.
     */
    private fun resetWatchingRewards() {
        shownPopupTypes.remove(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_FINISH)
        shownPopupTypes.remove(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE)
        setWatchingRewardsEligible(false)
        setWatchingRewardsOpen(false)
    }

    private fun resetProductRewards() {
        shownPopupTypes.remove(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_FINISH)
        shownPopupTypes.remove(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_COMPLETE)
        setProductRewardsEligible(false)
        setProductRewardsOpen(false)
    }

    private fun setWatchingRewardsEligible(value: Boolean) {
        watchingRewardsEligible.value = value
    }

    private fun setProductRewardsEligible(value: Boolean) {
        productRewardsEligible.value = value
    }

    private fun setProductRewardsEnabled(value: Boolean) {
        productRewardsEnabled.value = value
    }

    fun setProductRewardsOpen(value: Boolean) {
        productRewardsOpen.value = value
    }

    private fun setWatchingRewardsEnabled(value: Boolean) {
        watchingRewardsEnabled.value = value
    }

    fun setWatchingRewardsOpen(value: Boolean) {
        watchingRewardsOpen.value = value
    }

    /**
     * Called for each product item from the data store's flow. The pending flag is raised first so
     * a quick reply cannot complete the click while the product view is still open.
     */
    private fun requestProductClick(productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
        productClickPending = true

        // This needs a stored product reward whose maximum and event-finished checks are both
        // false. Anything else, including no reward at all, skips the post.
        if (!isNullOrTrue(productReward?.maximum) && !isNullOrTrue(productReward?.isEventFinished())) {
            requestPostShortClipRewards(
                ShortClipUserActionType.PRODUCT_CLICK,
                productItemDisplay.getProductKey(),
                ShoppingLiveViewerShortClipProductType.getProductType(productItemDisplay.getType())
            )
            // productClickPending is left true. It is cleared by onWebModalHideStart or by leaving
            // full screen.
            return
        }

        productClickPending = false
    }

    /**
     * Clears the pending click and then retries PRODUCT_CLICK so that points credited while the
     * modal was open are applied now.
     */
    fun onWebModalHideStart() {
        productClickPending = false
        // With no product reward it returns at the elvis operator. With a finished event it
        // returns as well.
        if (productReward?.isEventFinished() ?: return) return

        handleUserAction(ShortClipUserActionType.PRODUCT_CLICK)
    }

    /**
     * Emits at most one popup per call. The queued entry is not removed, so the same type is
     * picked again on later calls until its eligible or open flag turns true.
     */
    private fun updateRewardPopups() {
        when (rewardsPaused || fullDataStore.isPopupBlocked() || shownPopupTypes.isEmpty()) {
            true -> return
            else -> Unit
        }

        // For example, eligible null and open false gives watchingComplete true. Open true gives
        // false, and watching popups wait.
        val watchingComplete = isNotTrue(watchingRewardsEligible.value) && isNotTrue(watchingRewardsOpen.value)
        val productComplete = isNotTrue(productRewardsEligible.value) && isNotTrue(productRewardsOpen.value)

        // Priority order is watching complete, then product complete, then watching finish, then
        // product finish.
        when {
            shownPopupTypes.contains(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE) && watchingComplete -> {
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > 숏클립-시청보상 이벤트달성 > 달성팝업 노출됨")
                showPopup(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE)
            }
            shownPopupTypes.contains(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_COMPLETE) && productComplete -> {
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > 숏클립-상품보상 이벤트달성 > 달성팝업 노출됨")
                showPopup(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_COMPLETE)
            }
            shownPopupTypes.contains(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_FINISH) && watchingComplete -> {
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > 숏클립-시청보상 이벤트종료 > 종료팝업 노출됨")
                showPopup(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_FINISH)
            }
            shownPopupTypes.contains(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_FINISH) && productComplete -> {
                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > 숏클립-상품보상 이벤트종료 > 종료팝업 노출됨")
                showPopup(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_FINISH)
            }
            else -> Unit
        }
    }

    private fun addPopupType(type: ShoppingLiveViewerShortClipRewardsPopupType) {
        shownPopupTypes.add(type)
    }

    fun showPopup(type: ShoppingLiveViewerShortClipRewardsPopupType) {
        popupEvent.value = type
    }

    /**
     * Only if the credited points are still below the pay point are the points applied and the
     * action event emitted. For example, points 0 and payPoint 10 pass. Afterwards the points are
     * 10, so a second call stops here.
     */
    private fun handleUserAction(userActionType: ShortClipUserActionType) {
        fun setUserActionEvent() {
            userActionEvent.value = userActionType
        }

        if (!isRewardPointsReached(userActionType)) return

        applyUserAction(userActionType)
        setUserActionEvent()
    }

    /**
     * Counts playing time toward durationMs in POLL_INTERVAL_MS steps. When durationMs is reached,
     * it posts PAGE_VIEW through refreshPageViewReward and ends.
     */
    private fun startWatchingTimer(durationMs: Int) {
        fun getCurrentProgress(): Int {
            return watchingProgress.value ?: 0
        }

        // This cancels any earlier job and sets watchingProgress to 0 before the new count starts.
        releaseWatchingTimer()

        // Watch time only advances while the player is playing
        watchingTimerJob = viewModelScope.launch {
            var progress = getCurrentProgress()
            if (progress >= durationMs) {
                refreshPageViewReward()
                return@launch
            }

            while (true) {
                delay(POLL_INTERVAL_MS)

                // A null player state is treated as IDLE, so no time is added.
                val playerState = fullDataStore.playerStateLive
                    .value ?: PrismPlayer.State.IDLE
                if (playerState == PrismPlayer.State.PLAYING) {
                    progress += POLL_INTERVAL_MS.toInt()
                    setWatchingProgress(progress)
                }
                // Progress is re-read from the LiveData each tick, so a progress value written
                // from outside the loop is picked up.
                progress = getCurrentProgress()
                // For example, durationMs 15000 needs 75 playing ticks of 200 ms. Paused ticks add
                // nothing.
                if (progress >= durationMs) {
                    refreshPageViewReward()
                    return@launch
                }
            }
        }
        watchingTimerJob?.start()
    }

    // True while the earned points are still below the reward's pay point
    private fun isRewardPointsReached(userActionType: ShortClipUserActionType): Boolean {
        // Missing point values count as 0.
        val currentPoints = when (userActionType) {
            ShortClipUserActionType.PAGE_VIEW -> pageViewPoints.value ?: 0
            ShortClipUserActionType.PRODUCT_CLICK -> productClickPoints.value ?: 0
        }
        // When the matching reward or its pay point is null, the result is false and
        // handleUserAction does nothing.
        val rewardPoints = when (userActionType) {
            ShortClipUserActionType.PAGE_VIEW -> currentRewardResult?.payPoint
            ShortClipUserActionType.PRODUCT_CLICK -> productReward?.payPoint
        } ?: return false
        return (currentPoints < rewardPoints)
    }

    /**
     * Maps every popup type, whether complete, finish or proceeding, to the action type whose
     * reward it describes.
     */
    fun getUserActionForPopup(type: ShoppingLiveViewerShortClipRewardsPopupType): ShortClipUserActionType {
        return when (type) {
            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE,
            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_FINISH,
            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_PROCEEDING
                -> ShortClipUserActionType.PAGE_VIEW
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_COMPLETE,
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_FINISH,
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_PROCEEDING
                -> ShortClipUserActionType.PRODUCT_CLICK
        }
    }

    /**
     * Returns the copies taken when finish popups were queued, not the live rewards.
     */
    fun getFinishedRewardSnapshot(userActionType: ShortClipUserActionType): ShortClipRewardResult? {
        return when (userActionType) {
            ShortClipUserActionType.PAGE_VIEW -> pageViewReward
            ShortClipUserActionType.PRODUCT_CLICK -> productRewardSnapshot
        }
    }

    /**
     * Credits the pay point as earned points and reports completion. A null action type does
     * nothing.
     */
    private fun applyUserAction(userActionType: ShortClipUserActionType?) {
        fun markWatchingComplete() {
            val completed = isMaximumReached(ShortClipUserActionType.PAGE_VIEW)
            updateWatchingState(completed)
            // A null pay point writes 0, so isRewardPointsReached can still pass later.
            setPageViewPoints(currentRewardResult?.payPoint ?: 0)
        }

        fun markProductClickComplete() {
            // While a product click is pending, completion, points and the complete popup are all
            // deferred.
            when (productClickPending) {
                true -> return
                else -> Unit
            }
            val completed = isMaximumReached(ShortClipUserActionType.PRODUCT_CLICK)
            onProductRewardCompleted(completed)
            setProductClickPoints(productReward?.payPoint ?: 0)
        }

        when (userActionType) {
            ShortClipUserActionType.PAGE_VIEW -> markWatchingComplete()
            ShortClipUserActionType.PRODUCT_CLICK -> markProductClickComplete()
            else -> return
        }
    }

    /**
     * Returns copies of the current live rewards, so the caller cannot change the stored objects.
     */
    fun getRewardForPopup(type: ShoppingLiveViewerShortClipRewardsPopupType): ShortClipRewardResult? {
        return when (type) {
            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE,
            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_FINISH,
            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_PROCEEDING
                -> currentRewardResult?.copy()
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_COMPLETE,
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_FINISH,
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_PROCEEDING
                -> productReward?.copy()
        }
    }

    private fun setWatchingProgress(value: Int) {
        watchingProgress.value = value
    }

    /**
     * Shows the heads-up text once. The preference flag is set only when text was present, so a
     * reply without text leaves it unset.
     */
    private fun handleHeadsUp(result: ShoppingLiveViewerShortClipRewardsResult) {
        if (ShoppingLiveViewerPreferenceManager.isRewardStarted()) return

        result.headsUpText
            ?.also { fullDataStore.setRewardsMessage(it) }
            ?.also { ShoppingLiveViewerPreferenceManager.setRewardStarted(true) }
    }

    /**
     * Restores the fresh-page state of flags, points, rewards, snapshots and the popup queue.
     * Watching duration and productRewardCompleted are not touched, and the timer is stopped
     * separately by the caller.
     */
    private fun resetState() {
        fun reset() {
            setActiveRewardTypes(emptyList())
            productClickPending = false
            setRewardsVisible(false)
            setPageViewPoints(0)
            setProductClickPoints(0)
            setWatchingRewardsAvailable(false)
            setWatchingRewardsEnabled(false)
            setProductRewardsEnabled(false)
            setShortClipRewardResult(null)

            productReward = null
            pageViewReward = null
            productRewardSnapshot = null

            setWatchingRewardsEligible(false)
            setProductRewardsEligible(false)
            setWatchingRewardsOpen(false)
            setProductRewardsOpen(false)
            rewardsPaused = false
        }

        fun clearPopups() {
            shownPopupTypes.clear()
        }

        fun clearFlags() {
            setWatchingRewardsVisible(false)
            setProductRewardsVisible(false)
        }

        reset()
        clearPopups()
        clearFlags()
    }

    fun refreshRewardPopups() {
        updateRewardPopups()
    }

    /**
     * When the product maximum is reached, this queues PRODUCT_REWARDS_COMPLETE and immediately
     * tries to show a popup.
     */
    private fun onProductRewardCompleted(completed: Boolean) {
        fun showProductRewardCompletePopup() {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > 숏클립-상품보상 달성완료 > 아이콘 노출됨")
            addPopupType(ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_COMPLETE)
            updateRewardPopups()
        }

        productRewardCompleted.value = completed
        when (completed) {
            true -> showProductRewardCompletePopup()
            else -> Unit
        }
    }

    /**
     * A missing reward or a null maximum counts as not reached.
     */
    private fun isMaximumReached(userActionType: ShortClipUserActionType): Boolean {
        return when (userActionType) {
            ShortClipUserActionType.PAGE_VIEW -> currentRewardResult?.maximum ?: false
            ShortClipUserActionType.PRODUCT_CLICK -> productReward?.maximum ?: false
        }
    }

    /**
     * Reaching the watching maximum shows the watching indicator and hides the product one.
     * Otherwise the reverse holds. It also queues WATCHING_REWARDS_COMPLETE.
     */
    private fun updateWatchingState(completed: Boolean) {
        fun showWatchingRewardCompletePopup() {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > 숏클립-시청보상 달성완료 > 아이콘 노출됨")
            addPopupType(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE)
            updateRewardPopups()
        }

        fun updateWatchingRewardState(completed: Boolean) {
            setWatchingRewardsVisible(completed)
            setProductRewardsVisible(!completed)
        }

        updateWatchingRewardState(completed)
        when (completed) {
            true -> showWatchingRewardCompletePopup()
            else -> Unit
        }
    }

    /**
     * Called for a popup type. Only the finish types act: they set the eligible flag when the
     * reward is missing or its event is finished, which keeps that reward's popups from showing
     * again.
     */
    fun updatePopupCompletion(type: ShoppingLiveViewerShortClipRewardsPopupType?) {
        fun updateWatchingRewardsEligible() {
            when (isNullOrTrue(currentRewardResult?.isEventFinished())) {
                true -> setWatchingRewardsEligible(true)
                else -> Unit
            }
        }

        fun updateProductRewardsEligible() {
            when (isNullOrTrue(productReward?.isEventFinished())) {
                true -> setProductRewardsEligible(true)
                else -> Unit
            }
        }

        when (type) {
            ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_FINISH
                -> updateWatchingRewardsEligible()
            ShoppingLiveViewerShortClipRewardsPopupType.PRODUCT_REWARDS_FINISH
                -> updateProductRewardsEligible()
            else -> return
        }
    }

    /**
     * Used after a POST reply. Only finished events queue a finish popup, and a reset event then
     * removes the popups just queued.
     */
    private fun handleProductRewardResponse(result: ShortClipRewardResult) {
        if (!result.isEventFinished()) return

        when (result.userActionType) {
            ShortClipUserActionType.PAGE_VIEW -> {
                showPageViewFinishedPopup(currentRewardResult)
                if (result.isResetEvent()) resetWatchingRewards()
            }
            ShortClipUserActionType.PRODUCT_CLICK -> {
                showProductRewardsFinishedPopup(productReward)
                if (result.isResetEvent()) resetProductRewards()
            }
            else -> Unit
        }
    }

    /**
     * For each finished event, a viewer who did not take part is marked eligible and the stored
     * reward is cleared. Every reward in the reply is then stored and applied.
     */
    internal fun handleRewardsResult(result: ShoppingLiveViewerShortClipRewardsResult) {
        fun handleWatchingRewards() {
            if (!result.isWatchingRewardsEventFinished) return

            val reward = currentRewardResult
            when (reward?.isNotParticipant() ?: false) {
                true -> setWatchingRewardsEligible(true)
                else -> Unit
            }
            // Clearing the reward also sets watchingRewardsEnabled to false through the asLiveData
            // source.
            setShortClipRewardResult(null)
        }

        fun handleProductRewards() {
            if (!result.isProductRewardsEventFinished) return

            val reward = productReward
            when (reward?.isNotParticipant() ?: false) {
                true -> setProductRewardsEligible(true)
                else -> Unit
            }
            productReward = null
        }

        handleWatchingRewards()
        handleProductRewards()

        // applyUserAction is called directly here, so the pay-point check and the user-action
        // event are skipped.
        result.shortclipRewards
            ?.forEach { reward ->
                storeShortClipReward(reward)
                applyUserAction(reward.userActionType)
            }
    }

    private fun releaseWatchingTimer() {
        watchingTimerJob?.cancel()
        watchingTimerJob = null
        setWatchingProgress(0)
    }

    /**
     * MediatorLiveData follows its sources only while it has an active observer, so these flags
     * update only while the UI observes them.
     */
    private fun initRewardsVisibilitySources() {
        fun updateRewardsVisibleFlag() {
            setRewardsVisible(checkWatchingRewardsVisible())
        }

        fun setWatchingRewardsEnabledFlag() {
            setWatchingRewardsEnabled(isWatchingRewardsReady())
        }

        fun setProductRewardsEnabledFlag() {
            setProductRewardsEnabled(checkProductRewardsReady())
        }

        rewardsVisible.apply {
            addSource(fullDataStore.canRequestRewards) { updateRewardsVisibleFlag() }
            addSource(fullDataStore.isRewardsHidden) { updateRewardsVisibleFlag() }
            addSource(fullDataStore.shortClipStatus) { updateRewardsVisibleFlag() }
            addSource(fullDataStore.rewardsDisabled) { updateRewardsVisibleFlag() }
        }

        watchingRewardsEnabled.apply {
            addSource(watchingRewardsAvailable) { setWatchingRewardsEnabledFlag() }
            // asLiveData gives a LiveData that follows rewardResult, so storing or clearing the
            // PAGE_VIEW reward re-evaluates watchingRewardsEnabled.
            addSource(rewardResult.asLiveData()) { setWatchingRewardsEnabledFlag() }
            addSource(watchingRewardsEligible) { setWatchingRewardsEnabledFlag() }
            addSource(watchingRewardsOpen) { setWatchingRewardsEnabledFlag() }
        }

        productRewardsEnabled.apply {
            addSource(watchingRewardsAvailable) { setProductRewardsEnabledFlag() }
            addSource(productClickPoints) { setProductRewardsEnabledFlag() }
            addSource(productRewardsEligible) { setProductRewardsEnabledFlag() }
            addSource(productRewardsOpen) { setProductRewardsEnabledFlag() }
        }
    }

    /**
     * Each product item emitted by the data store becomes a product-click attempt. collectLatest
     * cancels an unfinished handler when a newer item arrives.
     */
    private fun initCollectors() {
        viewModelScope.launch {
            fullDataStore.productItemsFlow.collectLatest { productItemDisplay ->
                requestProductClick(productItemDisplay)
            }
        }
    }

    private fun setProductRewardsVisible(value: Boolean) {
        productRewardsVisible.value = value
    }

    private fun setWatchingRewardsVisible(value: Boolean) {
        watchingRewardsVisible.value = value
    }

    private fun setPageViewPoints(value: Int) {
        pageViewPoints.value = value
    }

    private fun setProductClickPoints(value: Int) {
        productClickPoints.value = value
    }

    /**
     * The watching reward is usable only with no login icon, a stored PAGE_VIEW reward, and
     * neither eligible nor open set.
     */
    private fun isWatchingRewardsReady(): Boolean {
        return isNotTrue(watchingRewardsAvailable.value)
            && currentRewardResult != null
            && isNotTrue(watchingRewardsEligible.value)
            && isNotTrue(watchingRewardsOpen.value)
    }

    /**
     * For example, no login icon, productClickPoints 50, and eligible and open both false gives
     * true. Points 0 or null gives false.
     */
    private fun checkProductRewardsReady(): Boolean {
        return isNotTrue(watchingRewardsAvailable.value)
            && productClickPoints.value.isNotNullOrZero()
            && isNotTrue(productRewardsEligible.value)
            && isNotTrue(productRewardsOpen.value)
    }

    /**
     * Uses the first PAGE_VIEW reward in the reply. Without one, or without a duration, the timer
     * is left as it is.
     */
    private fun updateWatchingProgress(result: ShoppingLiveViewerShortClipRewardsResult) {
        val reward = result.shortclipRewards
            ?.firstOrNull { reward -> reward.userActionType == ShortClipUserActionType.PAGE_VIEW }
            ?: return
        val durationTimeInSeconds = reward.durationTimeInSeconds ?: return

        // For example, 15 seconds becomes 15000 ms. A value of 0 becomes 1 ms, so the first
        // playing tick already completes it.
        val durationMs = if (durationTimeInSeconds == 0) 1 else durationTimeInSeconds * 1000
        setWatchingDuration(durationMs)

        // An already received reward shows full progress and does not start the timer, so no
        // PAGE_VIEW post is sent.
        if (reward.received == true) {
            setWatchingProgress(durationMs)
            return
        }
        startWatchingTimer(durationMs)
    }

    private fun setWatchingDuration(value: Int) {
        watchingDuration.value = value
    }
}
