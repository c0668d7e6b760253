/*
 * Drives the promotion (event) button and the promotion-winner dialog of a live viewer page,
 * keeping all shared state in the injected promotion data store. Promotions are fetched from the
 * repository whenever live info or status emits, and socket callbacks merge incremental promotion
 * updates into the same store. A MediatorLiveData recomputes button visibility whenever any of
 * several store sources changes. Winner notifications are matched against the current user, then
 * shown at once or queued while fullscreen and flushed on the next landscape change. Button clicks
 * pass through the agreement helper before a modal web view opens.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementFragmentStartType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.updatePromotionResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerDelayedDialogEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.collectLatestNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.common.promotion.IShoppingLiveViewerPromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPromotionProducer
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.TimeUnit

/**
 * Implements the socket, player and UI listener callbacks in one place, so every promotion-related
 * event reads from and writes to the same data store.
 */
internal class ShoppingLiveViewerLivePromotionViewModel(
    private val dataStore: IShoppingLiveViewerPromotionProducer
) : ShoppingLiveViewerBaseViewModel(),
    ShoppingLiveViewerSocketListener,
    EventListener,
    UiEventListener,
    IShoppingLiveViewerPromotionViewModel {
    /**
     * Exposes the constructor's data store as the interface property; every other member goes
     * through this getter.
     */
    public override val fullDataStore: IShoppingLiveViewerPromotionProducer
        get() = dataStore

    internal val repository by lazy { ShoppingLiveViewerLiveRepository() }
    /**
     * Captured on first access and not re-read afterwards, so later requests and URLs use that
     * first request info.
     */
    internal val viewerRequestInfo by lazy { fullDataStore.requestInfo }
    /**
     * Lazy because the helper's callbacks refer back to agreementHelper itself; it is built on
     * first use rather than during construction.
     */
    val agreementHelper by lazy { initAgreementHelper() }
    /**
     * FIFO of dialogs deferred while fullscreen; enqueueDialogEvent keeps at most one entry per
     * event value.
     */
    private val dialogEventQueue: Queue<ShoppingLiveViewerDelayedDialogEvent> by lazy { LinkedList<ShoppingLiveViewerDelayedDialogEvent>() }

    /**
     * Read through on every access, so visibility checks always see the store's latest promotions.
     */
    private val promotionsResult: ShoppingLivePromotionsResult?
        get() = fullDataStore.promotionsData.value
    private val promotionButtonVisible = MediatorLiveData<Boolean>()
    /**
     * Observers are notified only when the value actually flips; for example, emissions true,
     * true, false reach the UI as true, false.
     */
    private val promotionVisible: LiveData<Boolean> = promotionButtonVisible.distinctUntilChanged()

    override fun getPromotionVisible(): LiveData<Boolean> = promotionVisible

    val promotionWinnerFlow = fullDataStore.promotionWinnerFlow

    /**
     * Visibility sources are wired before the collectors start, so the first promotions result
     * already feeds the mediator.
     */
    init {
        registerDataUpdateListener()
        initPromotionButtonVisible()
        initCollectors()
    }

    /**
     * super<...> selects the base view model's implementation, since more than one supertype
     * declares this callback.
     */
    override fun onBufferingChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onBufferingChanged(value)
    }

    override fun onMuteChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onMuteChanged(value)
    }

    /**
     * Runs the store call in viewModelScope, so it is cancelled together with the view model.
     */
    private fun updateShowPromotionWinner(data: ShoppingLiveViewerPromotionWinnerData) {
        viewModelScope.launch {
            fullDataStore.showPromotionWinner(data)
        }
    }

    private fun isDialogEventQueued(event: ShoppingLiveViewerDelayedDialogEvent): Boolean =
        dialogEventQueue.contains(event)

    /**
     * Every check must pass for the button to show, and the first failing check returns false. For
     * example, with non-empty events, no ad, active true, loading false, the status flag true and
     * a non-guest user, the result is true. A null activeData or loadingLive value does not hide
     * the button, because only an explicit false or true is tested.
     */
    private fun computePromotionButtonVisible(): Boolean {
        if (fullDataStore.isReleased()) return false
        val hasPromotions = promotionsResult?.events.isNullOrEmpty().not()
        if (hasPromotions.not()) return false
        if (fullDataStore.isAdPlaying) return false
        if (fullDataStore.activeData.value == false) return false
        if (fullDataStore.loadingLive.value == true) return false
        if (fullDataStore.statusData.value?.isPromotionButtonVisible.isNotTrue()) return false
        if (fullDataStore.isGuest()) return false
        return true
    }

    /**
     * Opens the promotion page as an expanded modal without a header; this is shared by the click
     * path and the winner dialog's link.
     */
    private fun showPromotionWebView(promotionUrl: String) {
        updateShowModalWebView(
            ShoppingLiveViewerModalWebViewRequestInfo(
                viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
                url = promotionUrl
            )
        )
    }

    /**
     * Does nothing when promotion events are disabled in the SDK UI config. The request runs in
     * pageSelectedScope, and only a success writes to the store. Failure and cancel are just
     * logged, so the previously stored promotions stay in place.
     */
    internal fun requestPromotion(liveId: Long) {
        if (!ShoppingLiveViewerSdkUiConfigsManager.isPromotionEventEnable()) return

        Logger.debugLog(
            tag = TAG,
            message = "ShoppingLiveViewerLivePromotionViewModel > requestPromotion() > liveId = ${viewerRequestInfo.liveId}"
        )

        pageSelectedScope.requestApiWithFlow(
            action = {
                repository.requestPromotions(liveId = liveId)
            },
            onSuccess = { result ->
                Logger.debugLog(
                    tag = TAG,
                    message = "ShoppingLiveViewerLivePromotionViewModel > requestPromotion() > liveId = $liveId > success"
                )
                fullDataStore.updatePromotions(result)
            },
            onFailure = { error ->
                Logger.debugLog(
                    tag = TAG,
                    message = "ShoppingLiveViewerLivePromotionViewModel > requestPromotion() > liveId = $liveId > failure = $error"
                )
            },
            onCancel = { error ->
                Logger.debugLog(
                    tag = TAG,
                    message = "ShoppingLiveViewerLivePromotionViewModel > requestPromotion() > liveId = $liveId > error = $error"
                )
            }
        )

    }

    /**
     * Waits 500 ms before opening the web view, on viewModelScope so the open is dropped if the
     * view model is cleared first.
     */
    private fun showPromotionWebViewWithDelay(url: String) {
        viewModelScope.launch {
            delay(500)
            showPromotionWebView(url)
        }
    }

    private fun setPromotionButtonVisible(value: Boolean) {
        promotionButtonVisible.value = value
    }

    /**
     * 잠시 대기한 후 대기열에 쌓인 다이얼로그 이벤트를 순차적으로 표시한다.
     */
    private fun dispatchDelayedDialogEvent() {
        // Waits SHORT_DELAY_MS (300 ms), then shows each queued PROMOTION_WINNER whose attached
        // data has the expected type and removes the head entry. Other event types are removed
        // without being shown.
        viewModelScope.launch {
            delay(SHORT_DELAY_MS)
            for (event in dialogEventQueue) {
                when (event) {
                    ShoppingLiveViewerDelayedDialogEvent.PROMOTION_WINNER -> (event.data as? ShoppingLiveViewerPromotionWinnerData)?.let {
                        updateShowPromotionWinner(it)
                    }
                    else -> {}
                }
                dialogEventQueue.poll()
            }
        }
    }

    /**
     * Adapts this view model to the helper's interface. Each network request runs in
     * pageSelectedScope, and its success, failure or cancel outcome is routed back into the
     * matching agreementHelper callback.
     */
    private fun initAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        return ShoppingLiveViewerAgreementHelper(
            object : ShoppingLiveViewerAgreementHelper.IShoppingLiveViewerAgreementHelperViewModel {
                override val requestInfo: ShoppingLiveViewerRequestInfo
                    get() = this@ShoppingLiveViewerLivePromotionViewModel.viewerRequestInfo

                // The helper treats landscape orientation as the expanded view.
                override val isExpandedView: Boolean
                    get() = fullDataStore.isLandscape

                override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) =
                    this@ShoppingLiveViewerLivePromotionViewModel.updateShowModalWebView(value)

                override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) =
                    this@ShoppingLiveViewerLivePromotionViewModel.updateShowSnackBar(value)

                // Sends the agreement update for the given types; on success, the helper receives
                // actionAfterAgreement so it can continue the original action.
                override fun requestNoneNaverAuthTypeAgreementUpdate(
                    tag: String,
                    types: Array<String>,
                    actionAfterAgreement: (() -> Unit)?
                ) {
                    pageSelectedScope.requestApiWithFlow(
                        action = {
                            repository.requestNoneNaverAuthTypeAgreementUpdate(types)
                        },
                        onSuccess = {
                            agreementHelper.onNoneNaverAuthTypeAgreementSuccess(tag, types, actionAfterAgreement)
                        },
                        onFailure = { error ->
                            agreementHelper.onNoneNaverAuthTypeAgreementFailure(tag, types, actionAfterAgreement, error)
                        },
                        onCancel = { error ->
                            agreementHelper.onNoneNaverAuthTypeAgreementCanceled(tag, types, error)
                        }
                    )
                }

                fun isGuest() = fullDataStore.isGuest()

                override fun requestLogin() {
                    this@ShoppingLiveViewerLivePromotionViewModel.startLoginIfNeeded()
                }

                // Asks the server whether the agreement is accepted and hands the result, error or
                // cancellation back to the helper under the same tag.
                override fun requestAgreementIsAccepted(tag: String) {
                    pageSelectedScope.requestApiWithFlow(
                        action = {
                            repository.requestAgreementIsAccepted()
                        },
                        onSuccess = { result ->
                            agreementHelper.onAgreementIsAcceptedSuccess(tag, result)
                        },
                        onFailure = { error ->
                            agreementHelper.onAgreementIsAcceptedFailure(tag, error)
                        },
                        onCancel = { error ->
                            agreementHelper.onAgreementIsAcceptedCanceled(tag, error)
                        }
                    )
                }
            }
        )
    }

    /**
     * Both live info and status emissions trigger a new promotion request, so any status update
     * also re-fetches the promotion list.
     */
    private fun initCollectors() {
        fullDataStore.liveInfoData.asFlow().collectLatestNonNull(viewModelScope) {
            requestPromotion(viewerRequestInfo.liveId)
        }
        fullDataStore.statusData.asFlow().collectLatestNonNull(viewModelScope) {
            requestPromotion(viewerRequestInfo.liveId)
        }
    }

    /**
     * 프로모션 버튼 표시 여부를 결정하도록 필요한 모든 소스의 update 이벤트를 병합한다.
     */
    private fun initPromotionButtonVisible() {
        // Every source recomputes the complete rule set instead of using its own value.
        // videoEnabledLive, seekLive and bufferingData are not read by
        // computePromotionButtonVisible and serve only as recompute triggers.
        promotionButtonVisible.addSource(fullDataStore.promotionsData) {
            setPromotionButtonVisible(computePromotionButtonVisible())
        }
        promotionButtonVisible.addSource(fullDataStore.statusData) {
            setPromotionButtonVisible(computePromotionButtonVisible())
        }
        promotionButtonVisible.addSource(fullDataStore.activeData) {
            setPromotionButtonVisible(computePromotionButtonVisible())
        }
        // The flow is converted with asLiveData so it can be added as a mediator source like the
        // other LiveData values.
        promotionButtonVisible.addSource(fullDataStore.videoEnabledLive.asLiveData()) {
            setPromotionButtonVisible(computePromotionButtonVisible())
        }
        promotionButtonVisible.addSource(fullDataStore.loadingLive) {
            setPromotionButtonVisible(computePromotionButtonVisible())
        }
        promotionButtonVisible.addSource(fullDataStore.seekLive) {
            setPromotionButtonVisible(computePromotionButtonVisible())
        }
        promotionButtonVisible.addSource(fullDataStore.bufferingData) {
            setPromotionButtonVisible(computePromotionButtonVisible())
        }
    }

    /**
     * Duplicates are detected with contains, so enqueuing the same event twice leaves one entry.
     */
    private fun enqueueDialogEvent(event: ShoppingLiveViewerDelayedDialogEvent) {
        if (isDialogEventQueued(event)) return
        dialogEventQueue.offer(event)
    }

    /**
     * Shown only when the status allows winner dialogs and no winner dialog is already pending. In
     * fullscreen, the data is attached to the shared enum constant and queued for
     * dispatchDelayedDialogEvent to read back later; otherwise the dialog is shown immediately.
     */
    private fun showPromotionWinnerDialog(dialogData: ShoppingLiveViewerPromotionWinnerData) {
        if (fullDataStore.statusData.value?.run { isPromotionWinnerDialogVisible }.isNotTrue()) return

        val event = ShoppingLiveViewerDelayedDialogEvent.PROMOTION_WINNER
        if (isDialogEventQueued(event)) return

        if (fullDataStore.isFullscreen()) {
            event.data = dialogData
            enqueueDialogEvent(event)
            return
        }

        updateShowPromotionWinner(dialogData)
    }

    /**
     * Builds the dialog model from the current user, the reward and the message. Its click action
     * logs the click first; a null url ends the action there.
     */
    private fun onSuccessPromotionIsWinnerResult(
        isWinner: Boolean,
        promotionResult: ShoppingLiveSessionIoPromotionWinnerDataResult
    ) {
        // ignore if user is not winner
        if (isWinner.not()) return

        showPromotionWinnerDialog(
            ShoppingLiveViewerPromotionWinnerData(
                userData = fullDataStore.userResultLiveData.value,
                reward = promotionResult.reward,
                winnerResultMessage = promotionResult.winnerResultMessage,
                clickAction = { url, areaPosition ->
                    ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                        ShoppingLiveViewerNlogClickEvent.LIVE_EVT_DLV_INFO_BT,
                        areaPosition = areaPosition
                    )
                    url?.let {
                        // Waits LONG_DELAY_MS (1000 ms) on the io scheduler, then opens the web
                        // view on the main thread. Errors are only logged, and the subscription is
                        // added to disposables so it is disposed along with them.
                        Completable.timer(
                            LONG_DELAY_MS,
                            TimeUnit.MILLISECONDS
                        ).subscribeOn(Schedulers.io())
                            .andThen(Single.just(url))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ winnerUrl ->
                                showPromotionWebView(winnerUrl)
                            }, { throwable ->
                                Logger.debugLog(
                                    tag = TAG,
                                    message = "ShoppingLiveViewerLivePromotionViewModel > onSuccessPromotionIsWinnerResult() > ${throwable.message}"
                                )
                            })
                            .addTo(disposables)
                    }
                }
            )
        )
    }

    /**
     * Logs the click and builds the promotions URL from the viewer id, then lets the agreement
     * helper decide which action to run. The first action opens the page at once. The second opens
     * it at once in the external viewer and after a 500 ms delay otherwise.
     */
    override fun onAreaClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_EVT_EVENT_BT,
            areaPosition = areaPosition
        )
        val promotionUrl = ShoppingLiveViewerUrl.instance.getPromotionsUrl(viewerRequestInfo.viewerId, true)
        agreementHelper.checkAgreement(
            ShoppingLiveViewerAgreementFragmentStartType.PROMOTION,
            {
                showPromotionWebView(promotionUrl)
            },
            {
                if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
                    showPromotionWebView(promotionUrl)
                } else {
                    showPromotionWebViewWithDelay(promotionUrl)
                }
            },
            TAG
        )
    }

    /**
     * Any orientation change, whatever its value, flushes the queued dialogs.
     */
    override fun onLandscapeChanged(value: Boolean) {
        dispatchDelayedDialogEvent()
    }

    /**
     * Merges a single socket promotion update into the stored result and writes back only when the
     * merge returns a non-null result.
     */
    override fun onPromotionReceived(promotionData: ShoppingLivePromotionDataResult?) {
        if (!ShoppingLiveViewerSdkUiConfigsManager.isPromotionEventEnable()) return

        viewModelScope.launch {
            fullDataStore.promotionsData.value.updatePromotionResult(promotionData)?.let {
                fullDataStore.updatePromotions(it)
            }
        }
    }

    /**
     * Ignored when the blind flag is null or true, or when the result has no id. The user wins
     * only if their id appears in chatWinnerIdNos. For example, userId "123" against ["9", "123"]
     * is a winner, while a blank userId or an empty list is not.
     */
    override fun onPromotionWinnerReceived(promotionResult: ShoppingLiveSessionIoPromotionWinnerDataResult) {
        viewModelScope.launch {
            val isBlind = fullDataStore.statusData.value?.isBlind

            if (isNullOrTrue(isBlind)) return@launch
            if (promotionResult.id.isNullOrEmpty()) return@launch

            val userId = fullDataStore.userResultLiveData.value?.userId
            val isWinner =
                if (promotionResult.chatWinnerIdNos.isNullOrEmpty() || userId.isNullOrBlank()) {
                    false
                } else {
                    promotionResult.chatWinnerIdNos.contains(userId)
                }
            onSuccessPromotionIsWinnerResult(isWinner, promotionResult)
        }
    }

    companion object {
        /**
         * SHORT_DELAY_MS sets the pause before queued dialogs are flushed; LONG_DELAY_MS sets the
         * pause before a winner link opens.
         */
        private const val SHORT_DELAY_MS: Long = 300L
        private const val LONG_DELAY_MS: Long = 1000L

        internal val TAG = ShoppingLiveViewerLivePromotionViewModel::class.java.simpleName
    }
}
