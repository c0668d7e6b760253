package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipNoticeResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipNoticeType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipProductResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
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
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataUpdateListener

import java.util.LinkedList
import java.util.Queue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Feeds heads-up layers one at a time to the view: data-store callbacks build layers and add them
 * to a FIFO queue, and the view reports each dismissal through updateCurrentHeadsUpShowing(false)
 * so the next one can be shown.
 */
internal class ShoppingLiveViewerShortClipHeadsUpViewModel(
    private val dataStore: IShoppingLiveViewerShortClipDataStore,
) : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerShortClipDataUpdateListener {

    override val fullDataStore: IShoppingLiveViewerShortClipDataStore
        get() = dataStore

    companion object {
        private val TAG = ShoppingLiveViewerShortClipHeadsUpViewModel::class.java.simpleName
    }

    private var currentLayer: ShoppingLiveHeadsUpLayer? = null
    /**
     * Gate for dequeueHeadsUp. While true, queued layers wait; only updateCurrentHeadsUpShowing
     * changes it.
     */
    private var isCurrentHeadsUpShowing = false
    /**
     * Holds at most one deferred dequeue while the swipe guide has not been shown. A newer
     * deferral overwrites an older one, but nothing is lost because the action reads the queue
     * when it runs.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * The last accepted notices, compared with equals so the same notice arriving again in a later
     * short clip result is not queued twice.
     */
    private var lastMaintenanceNotice: ShoppingLiveViewerShortClipNoticeResult? = null
    private var lastLayerNotice: ShoppingLiveViewerShortClipNoticeResult? = null

    private val headsUpQueue: Queue<ShoppingLiveHeadsUpLayer> = LinkedList<ShoppingLiveHeadsUpLayer>()

    val isPageSelected: LiveData<Boolean> by lazy { dataStore.pageSelectedLiveData }

    private val mutableHeadsUpLayer = MutableLiveData<ShoppingLiveHeadsUpLayer>()
    val headsUpLayer: LiveData<ShoppingLiveHeadsUpLayer> = mutableHeadsUpLayer

    private var productResults: List<ShoppingLiveViewerShortClipProductResult> = mutableListOf()

    init {
        registerDataUpdateListener()
    }

    override fun onShortClipTextChanged(value: String) {
        showShortClipRewards(value)
    }

    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)

        // Leaving the page resets the queue, the shown layer and the dedupe memory, so reselecting
        // the page can show the same notices again.
        if (value.not()) {
            lastMaintenanceNotice = null
            lastLayerNotice = null
            headsUpQueue.clear()
            mutableHeadsUpLayer.value = null
            isCurrentHeadsUpShowing = false
            productResults = emptyList()
        }
    }

    override fun onVideoChanged(value: Boolean) {
        // A false value runs the deferred dequeue once and then clears it, so it cannot run a
        // second time.
        if (value.not()) {
            pendingAction?.invoke()
            pendingAction = null
        }
    }



    override fun onShortClipReceived(
        value: ShoppingLiveViewerShortClipResult,
        isFirst: Boolean
    ) {
        // Enqueue order sets display order because the queue is FIFO. If daily data and
        // maintenance both qualify, daily data shows first and maintenance waits for its
        // dismissal.
        showDailyDataHeadsUp(value.status)
        showMaintenanceHeadsUp(value.getNoticeResult(ShoppingLiveViewerShortClipNoticeType.MAINTENANCE))
        showLayerHeadsUp(value.status, value.getNoticeResult(ShoppingLiveViewerShortClipNoticeType.LAYER))


        // The adult layer is only considered for the first result, not for later updates.
        if (isFirst == true) {
            showAdultHeadsUp(value)
        }
    }

    fun onClickLayerHeadsUpWithUrl(
        url: String?,
        type: ShoppingLiveViewerModalWebViewHeaderType = ShoppingLiveViewerModalWebViewHeaderType.NaviBarHeaderType(),
    ) {
        // A null result means no usable URL was found in the text, so nothing opens.
        val validUrl = UrlUtils.findFirstUrlBySpace(url.orEmpty()).also {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onClickLayerHeadsUpWithUrl() : url=$url, validUrl=$it")
        }
        if (validUrl == null) {
            return
        }

        // Waits 200 ms off the main thread, then requests a half-height modal web view with the
        // resolved URL back in viewModelScope.
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                delay(200)
            }
            updateShowModalWebView(
                ShoppingLiveViewerModalWebViewRequestInfo(
                    viewType = ShoppingLiveViewerModalWebViewType.HalfViewType,
                    headerType = type,
                    url = ShoppingLiveViewerUrl.instance.resolveUrl(validUrl)
                )
            )
        }
    }

    private fun dequeueHeadsUp() {
        // Built as a lambda so it can either run now or be parked in pendingAction. It checks the
        // flag and the queue at the moment it runs.
        val action = {
            val isShowNextPopupLayerAvailable = isCurrentHeadsUpShowing.not() && headsUpQueue.size > 0
            if (isShowNextPopupLayerAvailable) {
                // peek and poll return the same head item, so currentLayer and the emitted value
                // are the same layer.
                val item = headsUpQueue.peek()
                // Sets the gate before emitting, so enqueues that happen while this layer is up
                // only add to the queue.
                updateCurrentHeadsUpShowing(true)
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "$TAG > dequeuePopupLayerIfNeeded > popupLayer=${item.javaClass.simpleName}, isShowNextPopupLayerAvailable=$isShowNextPopupLayerAvailable"
                )
                currentLayer = item
                mutableHeadsUpLayer.value = headsUpQueue.poll()
            }
        }
        // Until the swipe guide has been shown, showing is deferred until onVideoChanged(false).
        if (ShoppingLiveViewerPreferenceManager.isSwipeGuideShown() == true) {
            action.invoke()
        } else {
            pendingAction = action
        }
    }

    private fun showMaintenanceHeadsUp(
        maintenanceHeadsUp: ShoppingLiveViewerShortClipNoticeResult?
    ) {
        maintenanceHeadsUp?.let {
            // A null previous notice never matches, so the first notice is always accepted.
            if (lastMaintenanceNotice?.equals(it) == true) {
                return
            }
            lastMaintenanceNotice = it
            enqueueHeadsUp(
                ShoppingLiveHeadsUpLayer.MaintenanceNotice(
                    id = maintenanceHeadsUp.noticeId,
                    message = maintenanceHeadsUp.message,
                )
            )
        }
    }

    private fun showAdultHeadsUp(response: ShoppingLiveViewerShortClipResult) {
        if (response.isAdultShortClip() == true) {
            enqueueHeadsUp(
                ShoppingLiveHeadsUpLayer.Adult
            )
        }
    }

    private fun showDailyDataHeadsUp(shortClipStatus: ShoppingLiveViewerShortClipStatus?) {
        // A null status yields a null Boolean here, and isNotTrue on it returns early, so no
        // status means no daily-data heads-up.
        if (shortClipStatus?.is3GLTEHeadsUpVisible().isNotTrue()) {
            return
        }

        // There is no dedupe here, so every received result with a visible status and the flag
        // disabled queues another DailyData layer.
        if (ShoppingLiveViewerPreferenceManager.isFlagEnabled().not()) {
            enqueueHeadsUp(
                ShoppingLiveHeadsUpLayer.DailyData
            )
        }
    }


    private fun showLayerHeadsUp(
        shortClipStatus: ShoppingLiveViewerShortClipStatus?,
        layerHeadsUp: ShoppingLiveViewerShortClipNoticeResult?
    ) {
        // Same status gate as daily data, but for layer notices. Dedupe then uses lastLayerNotice.
        if (shortClipStatus?.isLayerHeadsUpVisible().isNotTrue()) {
            return
        }
        layerHeadsUp?.let {
            if (lastLayerNotice?.equals(it) == true) {
                return
            }
            lastLayerNotice = it
            enqueueHeadsUp(
                ShoppingLiveHeadsUpLayer.Notice(
                    imageUrl = dataStore.channelImageUrl.value,
                    message = it.message
                )
            )
        }
    }

    private fun enqueueHeadsUp(popupLayer: ShoppingLiveHeadsUpLayer) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ShoppingLiveViewerShortClipHeadsUpViewModel > enqueueHeadsUp > popupLayer=${popupLayer.javaClass.simpleName}, lastPopupLayer=${currentLayer?.javaClass?.simpleName} "
        )
        // While the data store reports blocking, the layer is dropped, not kept for later.
        if (dataStore.isBlocking() == true) return
        // Offer then try to show. If something is already showing, the layer simply waits in the
        // queue.
        headsUpQueue.offer(popupLayer)
        dequeueHeadsUp()
    }

    private fun showShortClipRewards(message: String) {
        enqueueHeadsUp(ShoppingLiveHeadsUpLayer.ShortClipRewards(message = message))
    }

    /**
     * Called with true internally when a layer is emitted, and with false when the current layer
     * goes away. The false call is what advances the queue.
     */
    fun updateCurrentHeadsUpShowing(isCurrentHeadsUpShowing: Boolean) {
        this.isCurrentHeadsUpShowing = isCurrentHeadsUpShowing

        // The coroutine checks the captured parameter, not the field. A true call therefore only
        // waits and does nothing.
        viewModelScope.launch {
            // The next layer is shown 16 ms after the dismissal is reported, not in the same call.
            // For example, with two queued layers, dismissing the first leads to a dequeue of the
            // second after this delay.
            delay(16)
            if (isCurrentHeadsUpShowing.not()) {
                Logger.debugLog(TAG, "$TAG > updateCurrentHeadsUpShowing > isShowing=$isCurrentHeadsUpShowing")
                dequeueHeadsUp()
            }
        }
    }
}
