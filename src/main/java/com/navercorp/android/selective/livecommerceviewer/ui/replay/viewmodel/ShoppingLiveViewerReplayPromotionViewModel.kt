/*
 * Backs the promotion button on the replay screen. When the page is selected it fetches promotion
 * events for the viewer, and when the page is deselected it clears them. It combines those events
 * with playback, overlay and control state from the shared data store to decide whether the button
 * shows. A MediatorLiveData recomputes visibility whenever any of eight sources emits, and a click
 * either starts login or opens the promotions page in a modal web view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.asLiveData
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.common.promotion.IShoppingLiveViewerPromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore

internal class ShoppingLiveViewerReplayPromotionViewModel(
    private val dataStore: IShoppingLiveViewerReplayDataStore
) : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerPromotionViewModel {

    companion object {
        private val TAG = ShoppingLiveViewerReplayPromotionViewModel::class.java.simpleName
    }

    /**
     * Created lazily, so no repository exists until the first promotion request.
     */
    private val repository by lazy { ShoppingLiveViewerReplayRepository() }

    /**
     * Read from the data store once, on first use; every later access reuses that cached value.
     */
    private val viewerRequestInfo by lazy { dataStore.requestInfo }

    /**
     * Null means nothing fetched yet or the page was deselected, and the visibility check treats
     * it the same as an empty event list.
     */
    private val _promotions = MutableLiveData<ShoppingLivePromotionsResult?>()

    private val _promotionButtonVisible = MediatorLiveData<Boolean>()
    /**
     * Consecutive equal results are dropped, so several sources firing and each computing false
     * emit false only once.
     */
    val promotionButtonVisible: LiveData<Boolean> =
        _promotionButtonVisible.distinctUntilChanged()

    override fun getPromotionVisible(): LiveData<Boolean> = promotionButtonVisible

    /**
     * Kotlin runs initializers in textual order, so the properties above already exist here;
     * moving this block above them would register sources on uninitialized fields.
     */
    init {
        registerDataUpdateListener()
        initPromotionButtonVisible()
    }

    private fun requestPromotion(
        viewerId: Long
    ) {
        // When the config disables promotion events, no request is made and the current events
        // stay as they are.
        if (ShoppingLiveViewerSdkUiConfigsManager.isPromotionEventEnable().not()) return

        Logger.debug(
            TAG,
            "ShoppingLiveViewerLivePromotionViewModel > requestPromotion() > liveId = ${viewerRequestInfo.liveId}"
        )

        // Only a successful response updates the events; failure and cancellation only log, so the
        // previous value, possibly null, remains.
        pageSelectedScope.requestApiWithFlow(
            action = { repository.requestPromotions(viewerId) },
            onSuccess = { response ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v1/promotions - $TAG > requestPromotion() : \n" +
                            "(1) 요청데이터 : liveId=$viewerId" +
                            "\n(2) 응답데이터 : response=${response.toJsonString()}"
                )
                _promotions.value = response
            },
            onFailure = { throwable ->
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "API 응답(실패) : v1/promotions - $TAG > requestPromotion() : \n" +
                            "(1) 요청데이터 : liveId=$viewerId" +
                            "\n(2) 응답에러 : errorCode=${throwable.errorCode}, message=${throwable.message}",
                    throwable.throwable
                )
            },
            onCancel = { throwable ->
                ShoppingLiveViewerLogger.reportWarning(
                    TAG,
                    "API 응답(취소) : v1/promotions - $TAG > requestPromotion() : \n" +
                            "(1) 요청데이터 : liveId=$viewerId" +
                            "\n(2) 응답에러 : errorCode=${throwable.errorCode}, message=${throwable.message}"
                )
            }
        )
    }

    /**
     * Every handler ignores the emitted value and recomputes from the current state of all inputs,
     * so the order in which sources emit does not change the result. MediatorLiveData observes
     * these sources only while the exposed LiveData has an active observer.
     */
    private fun initPromotionButtonVisible() {
        _promotionButtonVisible.apply {
            addSource(_promotions) {
                _promotionButtonVisible.value = computePromotionButtonVisible()
            }
            addSource(dataStore.liveStatus) {
                _promotionButtonVisible.value = computePromotionButtonVisible()
            }
            addSource(dataStore.replayReady) {
                _promotionButtonVisible.value = computePromotionButtonVisible()
            }
            addSource(dataStore.overlayVisible) {
                _promotionButtonVisible.value = computePromotionButtonVisible()
            }
            addSource(dataStore.fullscreenData) {
                _promotionButtonVisible.value = computePromotionButtonVisible()
            }
            addSource(dataStore.replayControlsVisible) {
                _promotionButtonVisible.value = computePromotionButtonVisible()
            }
            // The flows are adapted to LiveData only so their emissions trigger a recompute; the
            // computation itself reads the flow's current value directly.
            addSource(dataStore.playingFlow.asLiveData()) {
                _promotionButtonVisible.value = computePromotionButtonVisible()
            }
            // The ended state is not read in the computation, but each emission still forces a
            // fresh evaluation of the other conditions.
            addSource(dataStore.endedFlow.asLiveData()) {
                _promotionButtonVisible.value = computePromotionButtonVisible()
            }
        }
    }

    /**
     * The checks run in order and the first one that matches returns false, so the button shows
     * only when every check passes. For example, if events exist but replayReady is still null,
     * that check passes because only an explicit false hides the button.
     */
    private fun computePromotionButtonVisible(): Boolean {
        if (dataStore.isPromotionBlocked()) {
            return false
        }
        if (_promotions.value?.events.isNullOrEmpty()) {
            return false
        }
        if (dataStore.isOverlayShowing()) {
            return false
        }
        if (dataStore.replayReady.value == false) {
            return false
        }
        if (dataStore.isHighlightEnabled()) {
            return false
        }
        if (dataStore.replayControlsVisible.value.isTrue()) {
            return false
        }
        if (dataStore.playingFlow.value.not()) {
            return false
        }
        if (dataStore.isPromotionSuppressed()) {
            return false
        }
        return true
    }

    /**
     * Selecting the page triggers a fetch; deselecting it sets the events to null, which the
     * events source turns into a hidden button.
     */
    override fun onPageSelectedChanged(isResumed: Boolean) {
        super.onPageSelectedChanged(isResumed)
        if (isResumed) {
            requestPromotion(
                viewerId = viewerRequestInfo.viewerId
            )
        } else {
            _promotions.value = null
        }
    }

    override fun onAreaClicked(areaPosition: IntArray) {
        // The click is logged before the login check, so it is recorded even when login starts and
        // no web view opens.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_EVT_EVENT_BT, areaPosition)
        // When a login flow is started, the method returns here and no modal web view is
        // requested.
        if (startLoginIfNeeded()) return
        updateShowModalWebView(
            ShoppingLiveViewerModalWebViewRequestInfo(
                viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(),
                url = ShoppingLiveViewerUrl.instance.getPromotionsUrl(viewerRequestInfo.viewerId, false),
            )
        )
    }

    /**
     * Exposes the same data store passed to the constructor.
     */
    override val fullDataStore: IShoppingLiveViewerReplayDataStore get() = dataStore
}
