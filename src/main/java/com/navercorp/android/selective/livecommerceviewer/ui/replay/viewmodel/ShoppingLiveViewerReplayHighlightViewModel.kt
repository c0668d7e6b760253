/*
 * Builds and shows the replay highlight (index) list over the player. Four sources feed one
 * rebuild: the replay extra result, the video's wide flag, the selected highlight and the
 * visibility flag. Each rebuild makes portrait or landscape items, and picking an item stores it
 * and seeks playback to its index time. When the page is selected, a collection over the extra
 * result, the layout-bind flag and the live status opens the list automatically and marks
 * highlights ready. Player callbacks toggle visibility and track load state, and no list is built
 * until onVideoSizeChanged has set the wide flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveViewerReplayHighlightDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveViewerReplayHighlightType
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isWideVideo
import com.navercorp.android.selective.livecommerceviewer.tools.TimeFormatter
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayHighlightProducer
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.highlight.ShoppingLiveViewerHighlightLandScapeItem
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.highlight.ShoppingLiveViewerHighlightPortraitItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.viewbinding.ViewBinding

/**
 * Takes player and UI callbacks directly (mute, buffering, load, release, video size). It reads
 * and writes all shared state through the injected producer.
 */
internal class ShoppingLiveViewerReplayHighlightViewModel(
    private val dataStore: IShoppingLiveViewerReplayHighlightProducer,
) : ShoppingLiveViewerBaseViewModel(),
    UiEventListener,
    EventListener {


    override val fullDataStore: IShoppingLiveViewerReplayHighlightProducer
        get() = dataStore

    /**
     * The same request info object serves the seek-position checks and the removal of the "t" URL
     * param.
     */
    private val viewerRequestInfo by lazy { fullDataStore.requestInfo }
    
    val isHighlightVisible: LiveData<Boolean> by lazy { fullDataStore.replayControlsVisible }
    /**
     * Null means no video size is known yet, both at start and after release; while it is null,
     * refreshHighlightItems builds nothing.
     */
    private val wideVideo = MutableLiveData<Boolean?>()
    private val selectedHighlightData =
        MutableLiveData<ShoppingLiveViewerReplayHighlightDisplayInfo?>()

    internal val highlightItems = MediatorLiveData<List<ShoppingLiveViewerItem<*>>>()
    /**
     * Observers get a new value only when the rebuilt list is not equal to the previous one.
     */
    val highlightItemList = highlightItems.distinctUntilChanged()

    /**
     * A null extra result maps to false.
     */
    val isIvHighLightVisible = fullDataStore.replayExtraResult.map { it?.hasHighlight() ?: false }

    /**
     * A StateFlow so it can be combined in checkOpenHighlight. It starts false, so until the
     * layout is bound only a blind status lets the extra result through.
     */
    private val prismLayoutBind = MutableStateFlow(false)

    /**
     * Set by onLoaded and cleared by onReleasePlayer; removeLiveEndUrlParam acts only while it is
     * true.
     */
    private var loaded = false

    private var openHighlightJob: Job? = null

    /**
     * A null visibility value counts as hidden.
     */
    fun isHighlightShown(): Boolean = isHighlightVisible.value ?: false

    init {
        // Item sources are registered at construction, before any page selection starts the
        // open-highlight collection.
        registerDataUpdateListener()
        initHighlightInfoList()
    }

    /**
     * Logs the click with its area position, then flips the current visibility.
     */
    fun seekToIndex(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendClickEvent(
            ShoppingLiveViewerNlogClickEvent.REPLAY_VW_SEEK_INDEX_ON,
            areaPosition
        )
        updateHighlightVisibility(!isHighlightShown())
    }

    private fun checkOpenHighlight() {
        // collectLatest cancels a handler still running when a newer combination arrives. A null
        // extra result, an unknown status, or a status that is not blind while the layout is
        // unbound is dropped.
        // A new call replaces the running collection, and pageSelectedScope ends it when the page
        // goes inactive.
        openHighlightJob?.cancel()
        openHighlightJob = pageSelectedScope.launch {
            // Passes the extra result on only when a live status is known and it is blind or the layout is bound
            combine(
                fullDataStore.replayExtraResult.asFlow(),
                prismLayoutBind,
                fullDataStore.liveStatus.asFlow()
            ) { extraResult, isPrismLayoutBind, status ->
                if (extraResult != null && status != null && (status.isBlind() || isPrismLayoutBind)) {
                    extraResult
                } else {
                    null
                }
            }.collectLatest { extraResponse ->
                extraResponse?.let {
                    // Both open steps run before resetHighlightEnabledIfNoStatus, so a null
                    // loadingFlow value still undoes the enabled flag they set. Ready is set last.
                    openHighlightIfNotShown()
                    openHighlightForSeekPosition()
                    removeLiveEndUrlParam()
                    resetHighlightEnabledIfNoStatus()
                    fullDataStore.setHighlightReady(true)
                }
            }
        }
    }

    /**
     * Hiding always clears the selection first. The loading flag and shadow alpha change only on a
     * real transition. Showing from hidden sets loading true and alpha 0.6f; hiding from shown
     * sets loading false and alpha 0.45f. Repeating the current state changes neither.
     */
    private fun updateHighlightVisibility(k: Boolean) {
        if (k.not()) {
            updateSelectedHighlight(null)
        }

        if (isHighlightShown() != k) {
            fullDataStore.setHighlightLoading(k)
            viewModelScope.launch {
                fullDataStore.updateShadowAlpha(if (k) 0.6f else 0.45f)
            }
        }
    }

    private fun getHighLightDisplayItemList(): List<ShoppingLiveViewerItem<out ViewBinding>> {
        // The selected item is marked by comparing ids. The thumbnail flag is true for a non-blank
        // image. Each item gets updateSelectedHighlight as its click handler, and a null extra
        // result or null indices give an empty list.
        return selectedHighlightData.value?.result?.id.let { id ->
            fullDataStore.replayExtraResult.value?.replayIndices?.map { highlight ->
                val displayInfo = ShoppingLiveViewerReplayHighlightDisplayInfo(
                    highlight,
                    id == highlight.id,
                    highlight.thumbnailImage.isNotNullOrBlank(),
                )
                when (highlightType()) {
                    ShoppingLiveViewerReplayHighlightType.PORTRAIT -> ShoppingLiveViewerHighlightPortraitItem(
                        displayInfo,
                        ::updateSelectedHighlight
                    )

                    ShoppingLiveViewerReplayHighlightType.LANDSCAPE -> ShoppingLiveViewerHighlightLandScapeItem(
                        displayInfo,
                        ::updateSelectedHighlight
                    )
                }
            }
        } ?: arrayListOf()
    }

    /**
     * A null or false wide flag gives portrait.
     */
    private fun highlightType() = if (wideVideo.value == true) {
        ShoppingLiveViewerReplayHighlightType.LANDSCAPE
    } else {
        ShoppingLiveViewerReplayHighlightType.PORTRAIT
    }

    private fun initHighlightInfoList() {
        // A change in any of the four sources rebuilds the whole list.
        highlightItems.addSource(fullDataStore.replayExtraResult) {
            refreshHighlightItems()
        }
        highlightItems.addSource(wideVideo) {
            refreshHighlightItems()
        }
        highlightItems.addSource(selectedHighlightData) {
            refreshHighlightItems()
        }
        highlightItems.addSource(isHighlightVisible) {
            refreshHighlightItems()
        }
    }

    private fun refreshHighlightItems() {
        // If the list is hidden or the width is unknown, the previous list stays in place; only
        // page deselection empties it.
        if (isHighlightShown() && wideVideo.value != null) {
            highlightItems.value = getHighLightDisplayItemList()
        }
    }

    /**
     * The adapter's diff callback must match the item type being produced, so it reads the same
     * wide flag.
     */
    fun itemDiffCallback() = when (highlightType()) {
        ShoppingLiveViewerReplayHighlightType.PORTRAIT -> ShoppingLiveViewerHighlightPortraitItem.diffCallback
        ShoppingLiveViewerReplayHighlightType.LANDSCAPE -> ShoppingLiveViewerHighlightLandScapeItem.getDiffCallback()
    }

    /**
     * Opens the list once per stored notified flag. It needs highlights, a logged-in user and no
     * requested seek position. Setting the flag makes later calls skip.
     */
    private fun openHighlightIfNotShown() {
        if (fullDataStore.replayExtraResult.value?.hasHighlight().isTrue()) {
            with(ShoppingLiveViewerPreferenceManager) {
                if (!isRewardNotified()
                    && ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn() // 로그인 되어있는 경우
                    && !viewerRequestInfo.hasSeekPositionSecond()
                ) {
                    setNotifiedFlag(true)
                    fullDataStore.setHighlightEnabled(true)
                    updateHighlightVisibility(true)
                }
            }
        }
    }

    private fun removeLiveEndUrlParam() {
        // Called both from the collection and from onLoaded, so it takes effect whichever of load
        // and extra result arrives second.
        if (viewerRequestInfo.hasSeekPositionSecond() && loaded && fullDataStore.replayExtraResult.value != null) {
            viewerRequestInfo.removeLiveEndUrlParams("t")
        }
    }

    private fun resetHighlightEnabledIfNoStatus() {
        // A null loadingFlow value turns highlights off.
        if (fullDataStore.loadingFlow.value == null) {
            fullDataStore.setHighlightEnabled(false)
        }
    }

    private fun getHighlightIndexTime(selectedHighlight: ShoppingLiveViewerReplayHighlightDisplayInfo?): Long? {
        // Null when nothing is selected or the item has no index time.
        return selectedHighlight?.result?.indexTime?.let {
            TimeFormatter.parseTime(it)
        }
    }

    private fun updateSelectedHighlight(selectedHighlight: ShoppingLiveViewerReplayHighlightDisplayInfo?) {
        // Storing the selection triggers a list rebuild through its source. A seek is launched
        // only when an index time parses.
        selectedHighlightData.value = selectedHighlight
        getHighlightIndexTime(selectedHighlight)?.let { seekTime ->
            viewModelScope.launch {
                fullDataStore.onPlaybackPosition(seekTime)
            }
        }
    }

    private fun openHighlightForSeekPosition() {
        // A requested seek position opens the list regardless of the stored notified flag.
        if (viewerRequestInfo.hasSeekPositionSecond()) {
            fullDataStore.setHighlightEnabled(true)
            updateHighlightVisibility(true)
        }
    }

    fun updateIsPrismLayoutBind(k: Boolean) {
        viewModelScope.launch {
            // The new value reaches the combine in checkOpenHighlight.
            prismLayoutBind.value = k
        }
    }

    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        // Selecting starts the open-highlight collection. Deselecting empties the list and clears
        // the selected and ready flags.
        if (value) {
            checkOpenHighlight()
        } else {
            highlightItems.value = mutableListOf()
            fullDataStore.setHighlightSelected(false)
            fullDataStore.setHighlightReady(false)
        }
    }

    override fun onMuteChanged(value: Boolean) {
        // Muting records whether the list was shown into the selected flag and then hides it.
        // Unmuting reopens it only when the store's highlightVisible is true, then clears the
        // selected flag.
        if (value) {
            updateSelectedHighlight(null)
            fullDataStore.setHighlightSelected(isHighlightShown())
            updateHighlightVisibility(false)
        } else if (fullDataStore.highlightVisible.value == true) {
            updateHighlightVisibility(true)
            fullDataStore.setHighlightSelected(false)
        }
    }

    override fun onReleasePlayer() {
        // Resetting the wide flag to null stops list rebuilds until a new video size arrives.
        loaded = false
        wideVideo.value = null
    }

    override fun onBufferingChanged(visible: Boolean) {
        // Hides the list on every buffering change, whether buffering starts or ends.
        updateHighlightVisibility(false)
    }

    override fun onLoaded() {
        loaded = true
        removeLiveEndUrlParam()
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        // The result picks portrait or landscape items and triggers a rebuild.
        wideVideo.value = isWideVideo(width, height)
    }
}
