/*
 * Queues heads-up layers for the replay viewer and publishes them one at a time through LiveData.
 * Data-store callbacks (live info, replay extra data, page selection, video changes) and player
 * events all go through showHeadUpLayer. That method drops a layer while a modal is showing or
 * when the SDK UI config hides it, and otherwise enqueues it. A layer is dequeued only while none
 * is marked as showing, and a later setHeadUpLayerShowing(false) call pulls the next one after a
 * short delay. While the media has subtitle text, a polling task repeatedly adds a subtitle alert;
 * page selection, seeks, player state and lifecycle callbacks start and stop it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.PollingDisposable
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.UrlUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataUpdateListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList
import java.util.Queue

internal class ShoppingLiveViewerReplayHeadsUpViewModel (
    private val dataStore: IShoppingLiveViewerReplayDataStore,
) : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerReplayDataUpdateListener, EventListener, DefaultLifecycleObserver {

    override val fullDataStore: IShoppingLiveViewerReplayDataStore
        get() = dataStore


    // common value
    private val liveId: Long by lazy { replayDataStore.requestInfo.liveId }

    // replay value
    private var isContainMediaText: Boolean = false
    /**
     * Gate for the queue: set true when a layer is dequeued and stays true until
     * setHeadUpLayerShowing(false), so only one layer is posted at a time.
     */
    private var isHeadUpLayerShowing: Boolean = false
    /**
     * Set by onStop and consumed by onStart, so polling resumes only after a stop/start cycle.
     */
    private var pendingSubtitlePollingStart: Boolean = false
    private var currentHeadUpLayer: ShoppingLiveHeadsUpLayer? = null
    /**
     * Holds the dequeue action deferred while the swipe guide has not been shown;
     * onVideoChanged(false) runs it once and clears it.
     */
    private var taskOnFinishHeadsUpLayerShown: (() -> Unit)? = null

    // property
    val isPageSelected: LiveData<Boolean> by lazy { replayDataStore.pageSelectedLiveData }
    val isLandscape: LiveData<Boolean> by lazy { replayDataStore.landscapeLive }
    private val headsUpLayer = MutableLiveData<ShoppingLiveHeadsUpLayer>()
    /**
     * FIFO with no de-duplication, so repeated polling ticks can queue several SubtitleAlert
     * entries.
     */
    private val headsUpLayerQueue: Queue<ShoppingLiveHeadsUpLayer> = LinkedList()
    private val subtitlePolling: PollingDisposable by lazy {
        // Each tick launches a coroutine on viewModelScope, so the alert goes through the same
        // modal and config checks as any other layer.
        PollingDisposable(POLLING_INTERVAL, action = {
            viewModelScope.launch {
                showHeadUpLayer(ShoppingLiveHeadsUpLayer.SubtitleAlert)
            }
        })
    }

    init {
        registerDataUpdateListener()
    }

    private fun setValueOnHeadUpLayer(value: ShoppingLiveHeadsUpLayer) {
        // postValue can be called off the main thread, but several posts before delivery keep only
        // the last value; the showing gate keeps this to one post per dismissal.
        headsUpLayer.postValue(value)
    }

    private fun dequeueHeadUpLayerIfNeeded() {
        // Reads the showing flag and the queue when invoked, not when created, so a deferred run
        // sees the state at that later time.
        val onShowHeadUpLayerAvailable = {
            val isShowNextHeadUpLayerAvailable = !isHeadUpLayerShowing && headsUpLayerQueue.isNotEmpty()
            if (isShowNextHeadUpLayerAvailable) {
                // peek and the following poll return the same head element; currentHeadUpLayer
                // records it before it is posted.
                val headsUpLayer = headsUpLayerQueue.peek()
                setHeadUpLayerShowing(true)
                ShoppingLiveViewerLogger.reportDebug(TAG, "ShoppingLiveViewerReplayHeadsUpViewModel > dequeueHeadUpLayerIfNeeded > liveId=${liveId}, HeadUpLayer=${headsUpLayer.javaClass.simpleName}, isShowNextHeadUpLayerAvailable=$isShowNextHeadUpLayerAvailable")
                currentHeadUpLayer = headsUpLayer
                headsUpLayerQueue.poll()?.let(::setValueOnHeadUpLayer)
            }
        }

        val isSwipeGuideShow = ShoppingLiveViewerPreferenceManager.isSwipeGuideShown()
        // Defers when the swipe guide is not yet shown and no dialog is up. Items stay queued, and
        // storing again only replaces an identical action.
        if (isSwipeGuideShow.not() && replayDataStore.isDialogShowing().not()) {
            taskOnFinishHeadsUpLayerShown = onShowHeadUpLayerAvailable
            return
        }

        onShowHeadUpLayerAvailable()
    }

    private fun showDailyDataLayer() {
        // DailyData is offered only when this preference flag is disabled.
        if (ShoppingLiveViewerPreferenceManager.isFlagEnabled().not()) {
            showHeadUpLayer(ShoppingLiveHeadsUpLayer.DailyData)
        }
    }

    private fun startSubtitlePolling() {
        // Skips when no subtitle text is known or data is still loading; stopping first makes a
        // repeated start restart the timer instead of stacking it.
        if(!isContainMediaText || replayDataStore.isLoading) return
        stopSubtitlePolling()
        subtitlePolling.start()
    }

    private fun stopSubtitlePolling() {
        subtitlePolling.stop()
    }

    private fun enqueueHeadUpLayer(headsUpLayer: ShoppingLiveHeadsUpLayer) {
        ShoppingLiveViewerLogger.reportDebug(TAG, "ShoppingLiveViewerReplayHeadsUpViewModel > enqueueHeadUpLayer > liveId=${liveId}, HeadUpLayer=${headsUpLayer.javaClass.simpleName}, lastHeadUpLayer=${currentHeadUpLayer?.let { ShoppingLiveHeadsUpLayer::class.java.simpleName }} ")
        headsUpLayerQueue.offer(headsUpLayer)
        dequeueHeadUpLayerIfNeeded()
    }

    private fun showMaintenanceNoticeIfNeeded(
        replayExtraResult: ShoppingLiveReplayExtraResult,
    ) {
        // No notice, no layer.
        if (!replayExtraResult.hasMaintenanceNotice()) return

        showHeadUpLayer(
            ShoppingLiveHeadsUpLayer.MaintenanceNotice(
                null,
                replayExtraResult.getMaintenanceNoticeMessage()
            )
        )
    }


    // replay headsUpLayer
    private fun showHeadUpLayer(headsUpLayer: ShoppingLiveHeadsUpLayer) {

        // isHiddenHeadsUpLayer
        val isModalShowing: Boolean = replayDataStore.isModalShowing()

        // Layers arriving during a modal are discarded rather than queued, so they are not shown
        // later.
        if(isModalShowing) return
        if(ShoppingLiveViewerSdkUiConfigsManager.isHideHeadsUpLayer(headsUpLayer)) return

        enqueueHeadUpLayer(headsUpLayer)
    }


    // liveInfo
    override fun onLiveInfoChanged(liveInfo: ShoppingLiveViewerLiveInfoResult) {
        if(liveInfo.isAdultLive()) {
            showHeadUpLayer(ShoppingLiveHeadsUpLayer.Adult)
        }
    }


    val replayDataStore: IShoppingLiveViewerReplayDataStore
        get() = dataStore

    // presenter
    override fun onPageSelectedChanged(value: Boolean) {
        // Explicitly selects the base view model's implementation before the local handling.
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        if (value) {
            showDailyDataLayer()
        } else {
            // Deselecting clears the subtitle and showing state but leaves queued layers. No
            // dequeue is triggered here, so they wait for the next show or showing-state change.
            stopSubtitlePolling()
            this.isContainMediaText = false
            this.isHeadUpLayerShowing = false
            this.pendingSubtitlePollingStart = false
        }
    }

    override fun onVideoChanged(exists: Boolean) {
        // Only a change to "no video" runs the deferred dequeue.
        if (exists) {
            return
        }

        taskOnFinishHeadsUpLayerShown?.invoke()
        taskOnFinishHeadsUpLayerShown = null
    }

    // extra data
    override fun onReplayExtraChanged(replayExtraResult: ShoppingLiveReplayExtraResult) {
        showMaintenanceNoticeIfNeeded(replayExtraResult)
    }


    // player event
    override fun onMediaTextChanged(mediaText: MediaText?) {
        // A null media text means no subtitles, so polling stops and stays off until text arrives.
        if (mediaText == null) {
            this.isContainMediaText = false
            stopSubtitlePolling()
            return
        }
        this.isContainMediaText = true
        startSubtitlePolling()
    }

    override fun onSeekFinished(position: Long, isSeekByUser: Boolean) {
        // Polling is stopped on FINISHED, so a seek while the player is still finished restarts
        // it, subject to startSubtitlePolling's own checks.
        if (replayDataStore.playerState == PrismPlayer.State.FINISHED) {
            startSubtitlePolling()
        }
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        when(state) {
            PrismPlayer.State.FINISHED -> {
                stopSubtitlePolling()
            }
            else -> Unit
        }
    }

    /**
     * lifecycle
     */
    override fun onStart(owner: LifecycleOwner) {
        // Restarts only if onStop marked it; the flag is cleared either way.
        if(pendingSubtitlePollingStart) {
            startSubtitlePolling()
        }
        pendingSubtitlePollingStart = false
    }

    override fun onStop(owner: LifecycleOwner) {
        // Marked pending even if polling was not running; startSubtitlePolling still checks for
        // subtitle text on resume.
        pendingSubtitlePollingStart = true
        stopSubtitlePolling()
    }


    /**
     * public
     */
    fun setHeadUpLayerShowing(isShowing: Boolean) {
        // The flag changes at once. For false, after 16 ms the next queued layer is posted if the
        // gate is still open and the swipe-guide check allows it.
        this.isHeadUpLayerShowing = isShowing
        viewModelScope.launch {
            delay(16L)
            // A true call only updates the flag; the coroutine does nothing further.
            if (isShowing) return@launch
            Logger.debugLog(
                TAG,
                "updateHeadUpLayerShowing > isShowing=$isShowing, liveId=$liveId"
            )
            dequeueHeadUpLayerIfNeeded()
        }
    }

    fun onClickHeadUpLayerLink(url: String?, type: ShoppingLiveViewerModalWebViewHeaderType = ShoppingLiveViewerModalWebViewHeaderType.create()) {
        if(url.isNullOrEmpty()) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "${TAG} > liveId=$liveId > onClickHeadUpLayerLink() url isNullOrEmpty")
            return
        }

        // The URL is resolved first, then the first space-separated URL in it is taken; a null
        // result ends the click with no modal.
        val linkLink = ShoppingLiveViewerUrl.instance.resolveUrl(url)
        val validUrl = UrlUtils.findFirstUrlBySpace(linkLink)

        ShoppingLiveViewerLogger.reportDebug(TAG, "${TAG} > onClickHeadUpLayerLink() : liveId=$liveId, url=$linkLink, validUrl=$validUrl")

        if (validUrl == null) return

        viewModelScope.launch {
            // Waits 200 ms, then opens an expanded modal in landscape or a half-height one
            // otherwise.
            delay(200L)
            updateShowModalWebView(
                ShoppingLiveViewerModalWebViewRequestInfo(
                    if(replayDataStore.isLandscape) {
                        ShoppingLiveViewerModalWebViewType.ExpandedViewType
                    } else {
                        ShoppingLiveViewerModalWebViewType.HalfViewType
                    },
                    headerType = type,
                    url = validUrl
                )
            )
        }
    }

    fun isMediaTextContains(): Boolean {
        return isContainMediaText
    }

    /**
     * Exposes the mutable source as read-only LiveData for observers of posted layers.
     */
    fun headsUpLayer(): LiveData<ShoppingLiveHeadsUpLayer> {
        return headsUpLayer
    }

    companion object {
        private val TAG = ShoppingLiveViewerReplayHeadsUpViewModel::class.java.simpleName
        /**
         * Passed to PollingDisposable as the interval between subtitle alert ticks.
         */
        private const val POLLING_INTERVAL = 600000L
    }
}
