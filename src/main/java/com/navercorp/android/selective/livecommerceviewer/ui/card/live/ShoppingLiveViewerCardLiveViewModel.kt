/*
 * Runs one live-broadcast card in a swipeable viewer. It fetches live info and extra counts over
 * the network, listens to socket, polling, network and player callbacks, and turns them into
 * LiveData flags for the card's status view, cover image, finish view and viewer-count badge. Data
 * goes one way: requests and callbacks write into the shared dataStore, and this class reacts to
 * the dataStore's listener callbacks. onPageSelected must come before onPageNotSelected, since it
 * registers the listeners that onPageNotSelected removes. onCleared releases what is left.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import android.net.Network
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.listener.UiEventAdapter
import com.navercorp.android.selective.livecommerceviewer.data.card.ShoppingLiveViewerCardLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shoppingLivePlayerInfoOf
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isGreaterThan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerLivePollingType
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerPollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveSocketManager
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingLive
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.IShoppingLiveViewerCardLiveProducer
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Registers itself with dataStore as soon as it is built, then waits for onPageSelected to start
 * its requests. The socket manager and ShoppingLiveViewerBeforeStartingLive get this class's
 * CompositeDisposable, so clearing it also stops their Rx work.
 */
internal class ShoppingLiveViewerCardLiveViewModel(
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val dataStore: IShoppingLiveViewerCardLiveProducer,
) : ViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    EventListener, IShoppingLiveViewerBeforeStartingCallback,
    DefaultLifecycleObserver, NetWorkCallbackListener {

    companion object {
        internal val TAG: String = ShoppingLiveViewerCardLiveViewModel::class.java.simpleName
    }

    /**
     * Recomputed by computeLiveStatusViewVisible whenever any of the four sources added in
     * initIsLiveStatusViewVisible emits.
     */
    private val _liveStatusViewVisible = MediatorLiveData<Boolean>()
    val liveStatusViewVisible = _liveStatusViewVisible.distinctUntilChanged()

    /**
     * Written only through setCoverImageVisible, which also hides the live finish view, so the
     * cover and the finish view are never both set to true by that setter.
     */
    private val _coverImageVisibleLive = MutableLiveData<Boolean>()
    val coverImageVisibleLive = _coverImageVisibleLive.distinctUntilChanged()

    // The live error a failed live info request maps to (see RequestLiveInfoFailure)
    internal val liveError = MutableLiveData<ShoppingLiveViewerError>()

    private val _liveFinishVisible = MutableLiveData<Boolean>()
    val liveFinishVisible: LiveData<Boolean> = _liveFinishVisible.distinctUntilChanged()

    /**
     * Only grows through updateViewerCount, so an older, smaller count arriving late does not
     * overwrite a newer one.
     */
    private val _viewCountLive = MutableLiveData<Long>()
    val viewCountLive: LiveData<Long> = _viewCountLive.distinctUntilChanged()

    /**
     * Null while dataStore.viewCountVisible is not true, so observers can hide the badge on null.
     */
    private val _viewCountBadge = MediatorLiveData<Long?>()
    val viewCountBadge = _viewCountBadge.distinctUntilChanged()

    private val _badgeVisible = MediatorLiveData<Boolean>()
    val badgeVisible = _badgeVisible.distinctUntilChanged()

    /**
     * Toggled by the lifecycle callbacks, which only work if this object has been added as an
     * observer to a LifecycleOwner.
     */
    private var stopped = false

    private val liveId: Long = viewerRequestInfo.liveId
    /**
     * Lazy, so hashCode is read on first use; it tells apart log lines from several cards showing
     * the same live.
     */
    internal val neloLogString: String by lazy { "hashCode:${hashCode()} > ${viewerRequestInfo.neloLogString}" }

    private val _requestInfoLive = MutableLiveData<ShoppingLiveViewerRequestInfo>()
    val requestInfoLive: LiveData<ShoppingLiveViewerRequestInfo> = _requestInfoLive

    /**
     * Lazy members are built on first use; socketManager and pollingManager are first touched in
     * onPageSelected or in callbacks, not in the constructor.
     */
    private val repository by lazy { ShoppingLiveViewerCardLiveRepository() }

    val prismUiEventListener: UiEventAdapter by lazy {
        createPrismUiEventListener()
    }

    private val liveExtraRequestParamsHolder by lazy { ShoppingLiveExtraRequestParamsHolder() }
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Shares disposables with this class, so disposables.clear() in onPageNotSelected also ends
     * the socket's subscriptions.
     */
    val socketManager: ShoppingLiveSocketManager by lazy {
        ShoppingLiveSocketManager(viewerRequestInfo.liveId, disposables)
    }

    val pollingManager: IShoppingLivePollingManager by lazy {
        ShoppingLiveViewerPollingManager(viewerRequestInfo, liveExtraRequestParamsHolder)
    }

    /**
     * Set only after a successful live info response that carries a statUniqueId; null until then.
     */
    private var statUniqueId: String? = null

    /**
     * The running live info request; requestLiveInfo checks it so that only one such request runs
     * at a time.
     */
    private var requestJob: Job? = null

    /**
     * Only labels log text and the from string of a live info request; it does not change how the
     * request is made.
     */
    enum class RequestLiveInfoReason {
        PAGE_SELECTED,
        PREVIEW,
        POLLING
    }

    /**
     * A preview card starts its live info request before any page selection. The request is
     * asynchronous, so attaching to dataStore right after still happens before the response
     * arrives.
     */
    init {
        if (viewerRequestInfo.isPreviewEnabled) {
            requestLiveInfo(RequestLiveInfoReason.PREVIEW)
        }
        attachToDataStore()
        initIsLiveStatusViewVisible()
        initIsViewCountAndBadgeVisible()
    }

    /**
     * Shows the live finish view unless it is already shown or the player is still playing.
     */
    private fun checkShowLiveFinishView(isFirstLiveStatusUpdated: Boolean) {
        // A null status counts as not finished.
        val isAlreadyFinished = liveStatusValue?.isLiveFinish() ?: false
        // Cover image or finish view already showing means the end state was already handled, so
        // nothing is repeated.
        if (isAlreadyFinished || isLiveFinishVisible || isCoverImageVisible) {
            Logger.debugLog(
                TAG,
                "$TAG > checkShowLiveFinishView > liveId:$liveId " +
                    "> return 1 > liveStatusValue:$liveStatusValue"
            )
            return
        }

        val currentLiveStatus = currentStatus
        // All three must hold. For example, a started status with the player ready but in FINISHED
        // state is not playing, so the code goes on to show an end state.
        val isPlayerPlaying = currentLiveStatus?.isStarted == true && isPlayerPrepared && !isPlayerFinished
        if (isPlayerPlaying) {
            Logger.debugLog(
                TAG,
                "$TAG > checkShowLiveFinishView > liveId:$liveId " +
                    "> return 2 > previousLiveStatus:$currentStatus"
            )
            return
        }

        // The first and last branches do the same work: show the cover image and call
        // onBufferingChanged(false). Only the middle timeout branch differs.
        if (isFirstLiveStatusUpdated) {
            Logger.debugLog(
                TAG,
                "$TAG > checkShowLiveFinishView > liveId:$liveId " +
                    "> 방송종료 노출 > isFirstLiveStatusUpdated:$isFirstLiveStatusUpdated"
            )
            setCoverImageVisible(true)
            updateSetCoverImageVisibleEvent()

            updateStopPlayerEvent(false)
        } else if (isTimeoutFinish) {
            dataStore.setVisible(false)
            updatePausePlayerEvent()
            Logger.debugLog(
                TAG,
                "$TAG > checkShowLiveFinishView > liveId:$liveId > 타임머신종료 노출"
            )
            setLiveFinishVisible(true)
        } else {
            Logger.debugLog(
                TAG,
                "$TAG > checkShowLiveFinishView > liveId:$liveId " +
                    "> 방송종료 노출 > isFirstLiveStatusUpdated:$isFirstLiveStatusUpdated"
            )
            setCoverImageVisible(true)
            updateSetCoverImageVisibleEvent()

            updateStopPlayerEvent(false)
        }
    }

    /**
     * Called from init; without it, none of the dataStore listener callbacks reach this class.
     */
    fun attachToDataStore() {
        dataStore.addDataUpdateListener(this)
    }

    /**
     * The socket reports the end of the live, so polling mode is forced on, overriding any mode
     * picked from extra results.
     */
    override fun onLiveEnded() {
        Logger.debugLog(TAG, "$TAG > Socket > onUpdatePollingModeForce > liveId:$liveId")
        pollingManager.changePollingMode(
            true,
            isUpdatePollingModeForce = true,
            from = "onUpdatePollingModeForce"
        )
    }

    /**
     * If value is not greater than the current count according to isGreaterThan, the call does
     * nothing.
     */
    private fun updateViewerCount(value: Long) {
        if (value.isGreaterThan(_viewCountLive.value)) {
            _viewCountLive.value = value
        }
    }

    private fun updateLoadBgEvent(thumbnail: String) {
        viewModelScope.launch {
            // Blur radius is fixed at 50 dp for the card background.
            val imageInfo = ShoppingLiveViewerImageInfo(url = thumbnail, blurRadiusDp = 50)
            dataStore.onThumbnailChanged(imageInfo)
        }
    }

    override fun onExtraResultUpdated(
        value: ShoppingLiveExtraResult,
        requestParams: ShoppingLiveExtraRequestParams,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    ) {
        Logger.debugLog(
            TAG,
            "$TAG > onUpdateLiveExtraResult > liveId:$liveId " +
                "> type:${requestParams.type} " +
                "> isPollingMode:$isPollingMode " +
                "> pollingModeStartTime:$pollingModeStartTime " +
                "> value:$value"
        )
        // Only the viewer count is used here; a missing extraCount or viewerCount leaves the count
        // unchanged.
        value.extraCount?.viewerCount?.let { viewCount ->
            updateViewerCount(viewCount.toLong())
        }
    }

    /**
     * Undoes onPageSelected and resets the card. Applying null live info, clearing every dataStore
     * field and removing the three network listeners keep an unselected card from reacting to
     * later events. disposables.clear() (not dispose) keeps the container usable for the next
     * selection.
     */
    fun onPageNotSelected() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onPageNotSelected() > $neloLogString")
        applyLiveInfo(null, "onPageNotSelected()")

        dataStore.setPageSelected(false)

        dataStore.setVisible(false)
        dataStore.applyLiveInfo(null, "onPageNotSelected")
        dataStore.updateExtraResult(null, null, null, null)
        dataStore.setLiveStatus(null)
        dataStore.updateStatus(null)

        NetworkCallbackHelper.removeListener(this)

        NetworkCallbackHelper.removeListener(socketManager)

        NetworkCallbackHelper.removeListener(pollingManager)
        // The polling manager is told before the socket manager, in the same order the two were
        // set up in onPageSelected.
        pollingManager.setOnPageSelected(false)

        socketManager.onPageNotSelected()

        disposables.clear()

        // setCoverImageVisible(false) also hides the finish view, so the next
        // setLiveFinishVisible(false) repeats that reset.
        setLiveStatusViewVisible(false)
        setCoverImageVisible(false)
        setLiveFinishVisible(false)
        updatePlayerVisible(false)
    }

    /**
     * Read from dataStore on each access, so it always shows the latest published status; it is
     * not cached here.
     */
    private val liveStatusValue: ShoppingLiveStatus?
        get() = dataStore.statusLiveData.value

    private val isCoverImageVisible: Boolean
        get() = _coverImageVisibleLive.value == true

    private val isLiveFinishVisible: Boolean
        get() = _liveFinishVisible.value == true

    /**
     * Changes the shared viewerRequestInfo object in place before republishing it. Any other
     * holder of the same instance sees the new standByImageUrl.
     */
    fun onRequestInfoStandBy() {
        viewerRequestInfo.standByImageUrl = liveInfoValue?.standByImage
        _requestInfoLive.value = viewerRequestInfo
    }

    override fun onBroadcastInfoReceived(liveInfo: ShoppingLiveSessionIoBroadcastResult) {
        viewModelScope.launch {
            Logger.debugLog(
                TAG,
                "$TAG > Socket > onUpdateSocketLiveInfoEvent "
                    + "> liveId:$liveId > liveInfo.status:${liveInfo.status} "
                    + "> liveInfo:$liveInfo"
            )

            // Each step can return null: no current live info, or no result from merging the
            // session data. A null at any step skips applyLiveInfo. The merged result's own
            // playback is fed back through updateLivePlayback before it is applied.
            liveInfoValue?.updateLiveInfoFromSession(liveInfo)
                ?.let { it.updateLivePlayback(it.playback) }
                ?.let { result ->
                    applyLiveInfo(result, "socket liveInfo")
                }
        }
    }

    override fun onPlaybackReceived(playbackResult: ShoppingLiveVideoPlayBackResult?) {
        viewModelScope.launch {
            Logger.debugLog(
                TAG,
                "$TAG > Socket > onUpdateSocketPlayback "
                    + "> liveId:$liveId > liveStatusValue:$liveStatusValue"
            )

            val playback = playbackResult?.playback
            // Socket playback is used only when the current live info asks for a player. A blank
            // or missing playback triggers a REST fetch in place of the socket value.
            if (liveInfoValue?.isInitLivePlayer == true) {
                if (playback.isNullOrBlank()) {
                    requestLivePlaybackForError()
                } else {
                    liveInfoValue
                        ?.updateLivePlayback(playback)
                        ?.let { result ->
                            applyLiveInfo(result, "socket playback")
                            initPlayer(liveInfoResult = result)
                        }
                }
            }
        }
    }

    /**
     * Main reaction to new live info from dataStore. The steps run in order: possible cover event,
     * player init, polling and socket updates, then the end-state check. After that, status flags
     * make the final call. A finished status hides both cover and finish view. Blind sends
     * onBufferingChanged(false). Paused sends onBufferingChanged(true), and because it is checked
     * last, it is the last event sent when both flags are set.
     */
    override fun onLiveInfoUpdated(value: ShoppingLiveViewerLiveInfoResult, isFirst: Boolean, from: String) {
        Logger.debugLog(
            TAG,
            "$TAG > onUpdateLiveInfoResult > liveId:$liveId > from:$from > isFirst:$isFirst " +
                "> liveStatusValue:$liveStatusValue previousLiveStatus:$currentStatus > value:$value"
        )
        if (liveStatusValue?.isCoverImageVisible == true) {
            updateSetCoverImageVisibleEvent()
        }
        initPlayer(value)
        pollingManager.onLiveInfoResult(value)
        socketManager.updateLiveStatus(value.status)
        checkShowLiveFinishView(isFirst)
        // checkShowLiveFinishView returned early for a finished status, so this is where that case
        // resets the two overlays.
        if (liveStatusValue?.isLiveFinish() ?: false) {
            setCoverImageVisible(false)
            setLiveFinishVisible(false)
        }
        if (liveStatusValue?.isBlind == true) {
            updateStopPlayerEvent(false)
        }
        if (liveStatusValue?.isPaused == true) {
            updateStopPlayerEvent(true)
        }
    }

    /**
     * Single place where this class pushes live info to dataStore; a null value clears it.
     */
    private fun applyLiveInfo(value: ShoppingLiveViewerLiveInfoResult?, from: String) {
        dataStore.applyLiveInfo(value, from)
    }

    override fun onStart(owner: LifecycleOwner) {
        stopped = false
    }

    override fun onStop(owner: LifecycleOwner) {
        stopped = true
    }

    /**
     * Backed by dataStore's flow, so reads are synchronous snapshots.
     */
    private val liveInfoValue: ShoppingLiveViewerLiveInfoResult?
        get() = dataStore.liveInfoFlow.value

    /**
     * dataStore.status, separate from statusLiveData. It is used as the previous status in the
     * playing and timeout checks.
     */
    private val currentStatus: ShoppingLiveStatus?
        get() = dataStore.status

    override fun onStateChanged(state: PrismPlayer.State) {
        Logger.debugLog(
            TAG,
            "$TAG > onStateChanged > liveId:$liveId > state:$state"
        )

        when (state) {
            // Only FINISHED triggers a reaction; all other player states are ignored here.
            PrismPlayer.State.FINISHED -> {
                checkShowLiveFinishView(isFirstLiveStatusUpdated = false)
            }
            else -> {
            }
        }
    }

    /**
     * dispose() (unlike clear()) makes disposables reject later additions by disposing them at
     * once, which suits a ViewModel that is gone. Listeners are removed again in case
     * onPageNotSelected never ran.
     */
    override fun onCleared() {
        disposables.dispose()

        dataStore.releasePlayer()

        pollingManager.releasePolling()

        NetworkCallbackHelper.removeListener(this)
        NetworkCallbackHelper.removeListener(socketManager)
        NetworkCallbackHelper.removeListener(pollingManager)

        super.onCleared()
    }

    internal fun onSuccessLiveInfo(liveInfo: ShoppingLiveViewerLiveInfoResult) {
        // When the response calls for the end web view, the player is stopped and the cover event
        // sent, and nothing from the response is applied.
        if (liveInfo.needShowWebView(liveInfo.broadcastEndUrl)) {
            updateStopPlayerEvent(false)
            updateSetCoverImageVisibleEvent()
            return
        }

        // Works on the result of updateLivePlayback, not the raw response, so the stored live info
        // carries the processed playback.
        liveInfo.updateLivePlayback(liveInfo.playback)
            .let { result ->
                result.statUniqueId?.let {
                    statUniqueId = it
                    socketManager.setStatUniqueId(it)
                    // Must run before requestExtrasOnEntry, which only sends a request once the
                    // params holder is initialized; without a statUniqueId no entry extras are
                    // requested.
                    liveExtraRequestParamsHolder.initCardLive(it, viewerRequestInfo.tr)

                    requestExtrasOnEntry()
                }

                applyLiveInfo(result, "onSuccessLiveInfo()")
                // A stand-by image also becomes the blurred card background.
                result.standByImage?.let { imageUrl ->
                    updateLoadBgEvent(imageUrl)
                }
            }
    }

    /**
     * Keeps only the dataStore listeners that also implement the polling callback interface;
     * others are skipped by the safe cast. This class implements that interface too, so it is kept
     * if the store returns it.
     */
    private fun pollingListeners(): List<IShoppingLivePollingCallbackListener> {
        val list = mutableListOf<IShoppingLivePollingCallbackListener>()
        dataStore.getListeners().forEach {
            (it as? IShoppingLivePollingCallbackListener)?.let { item ->
                list.add(item)
            }
        }
        return list
    }

    /**
     * Same filtering as pollingListeners, for the socket listener interface.
     */
    private fun socketListeners(): List<ShoppingLiveViewerSocketListener> {
        val list = mutableListOf<ShoppingLiveViewerSocketListener>()
        dataStore.getListeners().forEach {
            (it as? ShoppingLiveViewerSocketListener)?.let { item ->
                list.add(item)
            }
        }
        return list
    }

    /**
     * After a network comes back, extras are requested only if onSuccessLiveInfo already set up
     * the params holder.
     */
    private fun onAvailableEntry() {
        if (liveExtraRequestParamsHolder.isInitialized()) {
            requestLiveExtras(from = "onAvailable", liveExtraRequestParamsHolder.networkOnAvailableParams)
        }
    }

    private fun requestLivePlaybackForError() {
        val networkJob = repository.requestRxPlayback2(liveId)
            .retryWhen { errors -> errors.map<Unit> { throw it } }

        networkJob.subscribe({ result ->
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > requestLivePlaybackForError() 성공 > liveId:$liveId")
            val playback = result.playback
            // If no live info is held when the playback arrives, the result is dropped.
            liveInfoValue?.updateLivePlayback(playback)?.let {
                applyLiveInfo(it, "playback for error")
                initPlayer(it)
            }
        }, { error ->
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "$TAG > requestLivePlaybackForError() 실패 " +
                "> liveId:$liveId > message:${error.message}",
                error
            )
        }).addTo(disposables)
    }

    /**
     * Uses the holder's default params, so onLiveExtrasSucceeded takes the DEFAULT branch and sets
     * the polling mode.
     */
    private fun requestExtrasOnEntry() {
        if (liveExtraRequestParamsHolder.isInitialized()) {
            requestLiveExtras(
                from = "첫진입",
                params = liveExtraRequestParamsHolder.defaultParams
            )
        }
    }

    /**
     * Passes value to dataStore.onBufferingChanged inside viewModelScope, so the call is dropped
     * once the ViewModel is cleared.
     */
    private fun updateStopPlayerEvent(value: Boolean) {
        viewModelScope.launch {
            dataStore.onBufferingChanged(value)
        }
    }

    private fun updatePlayerVisible(visible: Boolean) {
        dataStore.setVisible(visible)
    }

    private fun setLiveStatusViewVisible(visible: Boolean) {
        _liveStatusViewVisible.value = visible
    }

    /**
     * Calls dataStore.onPlayerReady in viewModelScope; used by the timeout branch of
     * checkShowLiveFinishView.
     */
    private fun updatePausePlayerEvent() {
        viewModelScope.launch {
            dataStore.onPlayerReady()
        }
    }

    private val isPlayerFinished: Boolean
        get() = dataStore.playerState == PrismPlayer.State.FINISHED

    private val isPlayerPrepared: Boolean
        get() = dataStore.readyLive.value == true

    /**
     * Example: status ONAIR with readyLive not true gives true. So does a snapshot stored under
     * the key liveId.toString() (liveId 42 gives "42") while the status is known and not blind. A
     * null status makes the second check false.
     */
    private val isTimeoutFinish: Boolean
        get() {
            val status = currentStatus
            val noticeLiveTimeout = status == ShoppingLiveStatus.ONAIR && !isPlayerPrepared
            val timeMachineTimeout = ShoppingLivePlayerSnapshotHelper.snapshotMap.containsKey(liveId.toString()) && status?.isBlind == false
            return noticeLiveTimeout || timeMachineTimeout
        }

    private fun setLiveFinishVisible(visible: Boolean) {
        _liveFinishVisible.value = visible
    }

    /**
     * Every change to the cover flag also hides the finish view.
     */
    private fun setCoverImageVisible(visible: Boolean) {
        _coverImageVisibleLive.value = visible

        setLiveFinishVisible(false)
    }

    /**
     * Calls dataStore.onMuteChanged(true) in viewModelScope.
     */
    private fun updateSetCoverImageVisibleEvent() {
        viewModelScope.launch {
            dataStore.onMuteChanged(true)
        }
    }

    /**
     * While the finish view shows, visibility follows the previous status (currentStatus).
     * Otherwise it is shown when the live status asks for it or the cover image is up. Example:
     * finish view visible and currentStatus null gives false, even if the cover flag is set.
     */
    private fun computeLiveStatusViewVisible(): Boolean {
        return when {
            isLiveFinishVisible -> {
                currentStatus?.isLiveStatusViewVisible == true
            }
            liveStatusValue?.isLiveStatusViewVisible == true || isCoverImageVisible -> true
            else -> false
        }
    }

    private fun initIsLiveStatusViewVisible() {
        // Each source only triggers a recompute; the emitted value is ignored, and
        // computeLiveStatusViewVisible reads current state itself.
        _liveStatusViewVisible.addSource(dataStore.statusLiveData) {
            setLiveStatusViewVisible(computeLiveStatusViewVisible())
        }
        _liveStatusViewVisible.addSource(_coverImageVisibleLive) {
            setLiveStatusViewVisible(computeLiveStatusViewVisible())
        }
        _liveStatusViewVisible.addSource(liveFinishVisible) {
            setLiveStatusViewVisible(computeLiveStatusViewVisible())
        }
        _liveStatusViewVisible.addSource(dataStore.playerStateLive) {
            setLiveStatusViewVisible(computeLiveStatusViewVisible())
        }
    }

    /**
     * The badge shows the viewer count only while the view count is visible.
     */
    private fun initIsViewCountAndBadgeVisible() {
        // Both sources run the same expression, so a change to either the count or the visibility
        // flag refreshes the badge.
        _viewCountBadge.addSource(_viewCountLive) {
            _viewCountBadge.value = if (dataStore.viewCountVisible.value == true) _viewCountLive.value else null
        }

        _viewCountBadge.addSource(dataStore.viewCountVisible) {
            _viewCountBadge.value = if (dataStore.viewCountVisible.value == true) _viewCountLive.value else null
        }
    }

    private fun requestLiveInfo(
        reason: RequestLiveInfoReason
    ) {
        // A second reason arriving while a request runs is dropped, not queued. For example, a
        // polling tick during the page-selected request is skipped.
        if (requestJob?.isActive == true) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "$TAG > requestLiveInfo() return > reason:$reason > $neloLogString"
            )
            return
        }

        val liveId = viewerRequestInfo.liveId
        val tr = viewerRequestInfo.tr
        // Carried into the callbacks only for logging.
        val from = "reason:${reason}, liveId:${liveId}, tr:${tr}"

        // requestApiWithFlow sends the result to exactly one of the success, failure or cancel
        // lambdas.
        requestJob =
            viewModelScope.requestApiWithFlow(
                {
                    repository.requestLiveInfo(liveId, tr)
                },
                {
                    onLiveInfoSucceeded(from, response = it)
                },
                {
                    onLiveInfoFailed(from, error = it)
                },
                {
                    onLiveInfoCancelled(from, error = it)
                }
            )
    }

    private fun onLiveInfoSucceeded(
        from: String,
        response: ShoppingLiveViewerLiveInfoResult
    ) {
        onSuccessLiveInfo(response)
    }

    private fun onLiveInfoFailed(
        from: String,
        error: RetrofitError
    ) {
        ShoppingLiveViewerLogger.reportError(TAG, "$TAG > requestLiveInfo() " +
            "실패 > from:$from $neloLogString", error.throwable)
        // If findLiveError returns null for this error, liveError keeps its earlier value.
        ShoppingLiveViewerError.findLiveError(error)?.let { liveError.value = it }
    }

    /**
     * Cancellation is only logged; liveError is not touched.
     */
    private fun onLiveInfoCancelled(
        from: String,
        error: RetrofitError
    ) {
        ShoppingLiveViewerLogger.reportError(
            TAG,
            "$TAG > requestLiveInfo() 취소 > from:$from $neloLogString", error.throwable
        )
    }

    override fun onNetworkAvailable(network: Network?) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > liveId:$liveId > Network onAvailable"
        )
        onAvailableEntry()
    }

    override fun onNetworkLost(network: Network?) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$TAG > liveId:$liveId > Network onLost"
        )

        // Marks the current live as TEMPORARY while offline. With no live info held, null is
        // applied.
        applyLiveInfo(liveInfoValue?.copy(status = ShoppingLiveStatus.TEMPORARY), "onLost()")
    }

    /**
     * Player buffering changes turn straight into player view visibility in dataStore.
     */
    private fun createPrismUiEventListener(): UiEventAdapter = object : UiEventAdapter() {
            override fun onBufferingChanged(visible: Boolean) {
                updatePlayerVisible(visible)
            }
        }

    fun getStatUniqueId(): String? {
        return statUniqueId
    }

    /**
     * May be null; the nullable result of the polling manager is passed through.
     */
    val isPollingMode: Boolean?
        get() = pollingManager.isPollingMode()

    fun getStatusLiveData(): LiveData<ShoppingLiveStatus?> = dataStore.statusLiveData

    override fun onRequestStarted() {}

    /**
     * Runs when the before-starting step started in onPageSelected finishes. Only then is the page
     * marked selected and live info requested.
     */
    override fun onRequestFinished() {
        dataStore.setPageSelected(true)
        requestLiveInfo(RequestLiveInfoReason.PAGE_SELECTED)
    }

    /**
     * When the player is released, the cover event is sent unless the finish view is already up.
     */
    override fun onReleasePlayer() {
        if (!isLiveFinishVisible) {
            updateSetCoverImageVisibleEvent()
        }
    }

    /**
     * Hops into viewModelScope so the count update runs in that scope.
     */
    override fun onViewCountChanged(value: Long) {
        viewModelScope.launch {
            updateViewerCount(value)
        }
    }

    override fun onPollingTypeChanged(pollingType: ShoppingLiveViewerLivePollingType) {
        viewModelScope.launch {
            // Polling params come from the holder and can be null before initialization;
            // requestLiveExtras then returns without a request.
            val requestParams = liveExtraRequestParamsHolder
            when (pollingType) {
                // Goes through the same one-at-a-time check as page-selection requests.
                ShoppingLiveViewerLivePollingType.LIVE_INFO -> requestLiveInfo(reason = RequestLiveInfoReason.POLLING)
                ShoppingLiveViewerLivePollingType.LIVE_EXTRA -> requestLiveExtras("polling", requestParams.pollingParams)
                ShoppingLiveViewerLivePollingType.LIVE_EXTRA_LONG -> requestLiveExtras("polling", requestParams.longPollingParams)
                else -> {}
            }
        }
    }

    /**
     * Unlike requestLiveInfo, no job is kept, so overlapping extras requests are not merged.
     */
    private fun requestLiveExtras(from: String, params: ShoppingLiveExtraRequestParams?) {
        params ?: return

        val requestFrom = "liveId=$liveId, externalServiceId=${viewerRequestInfo.externalServiceId} " +
                "> from:$from > type:${params.type} > tr:${params.tr}"
        viewModelScope.requestApiWithFlow(
            {
                repository.requestLiveExtras(liveId, params)
            },
            {
                onLiveExtrasSucceeded(params, it)
            },
            {
                ShoppingLiveViewerLogger.reportError(TAG, "$TAG > requestLiveExtras() 실패 > $requestFrom", it.throwable)
            },
            {
                ShoppingLiveViewerLogger.reportError(TAG, "$TAG > requestLiveExtras() 취소 > $requestFrom", it.throwable)
            }
        )
    }

    internal fun onLiveExtrasSucceeded(
        requestParams: ShoppingLiveExtraRequestParams,
        response: ShoppingLiveExtraResult
    ) {
        // Only the default, network-available and long-polling responses can change the polling
        // mode. Other types, such as the regular polling params, only refresh the extra result.
        when (requestParams.type) {
            ShoppingLiveExtraRequestParamsType.DEFAULT -> updatePollingMode(response, "DEFAULT")
            ShoppingLiveExtraRequestParamsType.NETWORK_ON_AVAILABLE -> updatePollingMode(response, "NETWORK_ON_AVAILABLE")
            ShoppingLiveExtraRequestParamsType.LONG_POLLING -> updatePollingMode(response, "LONG_POLLING")
            else -> {}
        }
        val isPollingMode = pollingManager.isPollingMode()
        // When polling mode is on, the value sent as pollingModeStartTime is the polling interval
        // in milliseconds; otherwise null.
        val pollingModeStartTime = if (isPollingMode == true) pollingManager.getPollingIntervalMillis() else null
        dataStore.updateExtraResult(response, requestParams, isPollingMode, pollingModeStartTime)
    }

    private fun updatePollingMode(response: ShoppingLiveExtraResult, from: String) {
        pollingManager.changePollingMode(
            response.polling,
            response.extraPollingInterval,
            response.commentPollingInterval,
            isUpdatePollingModeForce = false,
            from = from
        )
        // Sends the socket the mode after the change, so the socket and polling managers agree.
        socketManager.updateIsPollingMode(pollingManager.isPollingMode())
    }

    /**
     * Starts the before-starting request (its end calls onRequestFinished). It then hands the
     * filtered listeners to the polling and socket managers and registers this class and both
     * managers for network changes. onPageNotSelected removes all three registrations.
     */
    fun onPageSelected() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onPageSelected() > $neloLogString")
        ShoppingLiveViewerBeforeStartingLive(
            viewerRequestInfo,
            disposables,
            ShoppingLiveViewerBeforeStartingRepository(),
            this,
            false,
            true
        ).onStartRequested()

        pollingManager.addCallbackListeners(pollingListeners())
        pollingManager.setOnPageSelected(true)

        socketManager.onPageSelected(socketListeners())

        NetworkCallbackHelper.addListener(this)

        NetworkCallbackHelper.addListener(socketManager)

        NetworkCallbackHelper.addListener(pollingManager)
    }

    private fun initPlayer(liveInfoResult: ShoppingLiveViewerLiveInfoResult) {
        if (liveInfoResult.isInitLivePlayer) {
            Logger.debugLog(TAG, "$TAG > initPlayer > liveId:$liveId")
            // A null player info from shoppingLivePlayerInfoOf skips the init event.
            val playerInfo = shoppingLivePlayerInfoOf(liveInfoResult, false) ?: return
            updateInitPlayerEvent(playerInfo)
        }
    }

    /**
     * Passes the player info to dataStore in viewModelScope, where the player itself is set up.
     */
    private fun updateInitPlayerEvent(playerInfo: ShoppingLivePlayerInfo) {
        viewModelScope.launch {
            dataStore.onPlayerInfoReceived(playerInfo)
        }
    }
}
