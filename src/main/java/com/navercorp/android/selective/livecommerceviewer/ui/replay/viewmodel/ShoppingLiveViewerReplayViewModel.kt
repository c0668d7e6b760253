/*
 * Holds the state of one replay page and drives its requests. onPageSelected starts the init
 * configuration flow and requestLiveInfo. handleLiveInfoResult first fetches an HLS URL when the
 * result has a vid, and forwardLiveInfoResult then spreads the info to the LiveData fields, the
 * data store, the polling manager and, for replays, the player and the extras request. The polling
 * manager calls back into callBackAtPollingTime, and requestReplayDurationTime reports playback
 * position. A failed request can be kept by forwardRetryError and replayed once by refresh, and
 * resetState clears the page when it is left. Agreement requests are assembled from the small
 * callback classes that call into agreementHelper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.ui.listener.UiEventListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.naver.prismplayer.player.EventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.ShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingReplay
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerServiceLogoHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.createReplayHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shoppingLivePlayerInfoOf
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerReplayPollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerReplayPollingType
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerFullTypeView
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * State of one replay page: the live info of the replay, its duration-time (DT) reports and
 * polling, the messages of the web pages, and the swipe, drawer and PiP handling of the page.
 */
internal class ShoppingLiveViewerReplayViewModel(
    private val dataStore: IShoppingLiveViewerReplayProducer,
) : ShoppingLiveViewerBaseViewModel(),
    DefaultLifecycleObserver,
    EventListener,
    UiEventListener,
    IShoppingLiveViewerBeforeStartingCallback,
    ShoppingLiveViewerAgreementHelper.IShoppingLiveViewerAgreementHelperViewModel {

    companion object {
        const val TAG = "ShoppingLiveViewerReplayViewModel"
    }

    // region data store

    public override val fullDataStore: IShoppingLiveViewerReplayProducer = dataStore

    /**
     * Created on first use by getOrPutReplayRepository and kept for the view model's life;
     * resetState does not clear it.
     */
    private var replayRepository: ShoppingLiveViewerReplayRepository? = null

    override val requestInfo: ShoppingLiveViewerRequestInfo
        get() = fullDataStore.requestInfo

    val liveId: Long
        get() = requestInfo.liveId

    /**
     * The helper gets this view model as its host interface. The agreement callback classes reach
     * it through this property.
     */
    val agreementHelper by lazy { ShoppingLiveViewerAgreementHelper(this) }

    /**
     * Built lazily with callBackAtPollingTime as its callback. onPageSelected and resetState
     * switch it between selected and not selected.
     */
    private val replayPollingManager by lazy {
        ShoppingLiveViewerReplayPollingManager(requestInfo, ::callBackAtPollingTime)
    }

    // endregion

    // region state

    private var liveInfoResult: ShoppingLiveViewerLiveInfoResult? = null
    /**
     * Set by forwardRetryError, where only the latest retry is kept, and used and cleared once by
     * refresh.
     */
    private var failedRequest: (() -> Unit)? = null
    /**
     * isDragging and isDrawerSlided together make up isSwipeBlocked; either one being true blocks
     * the swipe.
     */
    private var isDragging = false
    private var isDrawerOpened = false
    private var isDrawerSlided = false
    /**
     * Feeds isExpandedView, PiP visibility, PiP availability and the blind status.
     */
    private var isLandscape = false
    private var isReplayFlag = false
    private var isHighlight = false
    /**
     * Updated by onProgress and zeroed by resetPlayer and resetState. It appears in every log line
     * through getCurrentValue.
     */
    var playbackPosition: Long = 0L
        private set

    override val isExpandedView: Boolean
        get() = isLandscape

    val liveStatus: ShoppingLiveStatus?
        get() = liveInfoResult?.status

    /**
     * True only when the last update had no error and the info's status is ONAIR.
     */
    private val _isLive = MutableLiveData(false)
    val isLive: LiveData<Boolean> = _isLive

    /**
     * Null until applyHighlight runs; after that it is the negation of the highlight flag.
     */
    private val _drawerTapFlow = MutableStateFlow<Boolean?>(null)
    val drawerTapFlow: StateFlow<Boolean?> = _drawerTapFlow

    /**
     * True once the data store reports playing or live info is present; resetState sets it back to
     * false.
     */
    private val _drawerReadyFlow = MutableStateFlow(false)
    val drawerReadyFlow: StateFlow<Boolean> = _drawerReadyFlow

    /**
     * Holds the value passed to applyViewCount; resetState zeroes it.
     */
    private val _positionFlow = MutableStateFlow(0L)
    val positionFlow: StateFlow<Long> = _positionFlow

    /**
     * Source of most header LiveData. After resetState it is null, so the mapped fields fall back
     * to empty strings or false.
     */
    private val _liveInfo = MutableLiveData<ShoppingLiveViewerLiveInfoResult?>()

    val profileVisibility: LiveData<Boolean> = _liveInfo.map { it != null }
    val urlLiveData: LiveData<String> = _liveInfo.map { it?.channelImageUrl.orEmpty() }

    private val _userActionVisibility = MutableLiveData(true)
    /**
     * distinctUntilChanged keeps a repeated applyReplayFlag value from re-emitting.
     */
    val userActionVisibility: LiveData<Boolean> = _userActionVisibility.distinctUntilChanged()

    private val _expandedLiveData = MutableLiveData(false)
    val expandedLiveData: LiveData<Boolean> = _expandedLiveData

    private val _blindStatus = MutableLiveData<Boolean>()
    val blindStatus: LiveData<Boolean> = _blindStatus

    private val _pageFlickingFlow = MutableLiveData<ShoppingLiveViewerFlickingDirection>()
    val pageFlickingFlow: LiveData<ShoppingLiveViewerFlickingDirection> = _pageFlickingFlow

    private val _viewEnabledFlow = MutableLiveData<Boolean>()
    val viewEnabledFlow: LiveData<Boolean> = _viewEnabledFlow

    private val _liveStatusFlow = MutableLiveData<ShoppingLiveStatus>()
    val liveStatusFlow: LiveData<ShoppingLiveStatus> = _liveStatusFlow

    private val _fullViewVisibleFlow = MutableLiveData<Boolean>()
    val fullViewVisibleFlow: LiveData<Boolean> = _fullViewVisibleFlow

    private val _pipRequestFlow = MutableLiveData<ShoppingLiveViewerWebViewRequestInfo>()
    val pipRequestFlow: LiveData<ShoppingLiveViewerWebViewRequestInfo> = _pipRequestFlow

    private val _pageSwipeEnabledFlow = MutableLiveData<Boolean>()
    val pageSwipeEnabledFlow: LiveData<Boolean> = _pageSwipeEnabledFlow

    // endregion

    // region header

    private val serviceLogoHelper by lazy {
        // Routes service logo clicks either to a PiP web view request or to a plain web view
        // request.
        ShoppingLiveViewerServiceLogoHelper(object : ShoppingLiveViewerServiceLogoHelper.IShoppingLiveViewerServiceLogoListener {
            override fun openInPip(value: ShoppingLiveViewerWebViewRequestInfo) = updateRequestPipWebView(value)
            override fun openInWebView(value: ShoppingLiveViewerWebViewRequestInfo) = updateShowWebView(value)
        })
    }

    /**
     * Built lazily with pageSelectedScope, so rotation work runs in the page's scope.
     */
    private val requestOrientationHelper by lazy { createReplayHelper(dataStore, pageSelectedScope) }

    /** The service logo image of the header, from the init configuration. */
    val broadcastTitle: LiveData<String> = fullDataStore.initConfigurationLiveData.map { it?.serviceLogoUrl.orEmpty() }
    /**
     * A null configuration maps to "" and hides the logo.
     */
    val serviceLogoVisibleLiveData: LiveData<Boolean> = broadcastTitle.map { it.isNotBlank() }

    /** The seasonal (lottie) logo of the header; null or blank shows the plain logo. */
    val nudgeVisibleLiveData: LiveData<String?> = fullDataStore.initConfigurationLiveData.map { it?.seasonalLogoUrl }

    /**
     * Empty until the replay's info arrives and after resetState.
     */
    val title: LiveData<String> = _liveInfo.map { it?.title.orEmpty() }

    /** The title scrolls (selected) once the replay's info is there. */
    val titleSelectedLiveData: LiveData<Boolean> = _liveInfo.map { it != null }

    /** The rotation button shows for replays that can be watched in landscape. */
    val visibleLiveData: LiveData<Boolean> = _liveInfo.map { it?.landscapeMode == true && !it.isLiveBlind }

    /** The back-to-short-clip button shows when the replay was opened from a short clip. */
    val controlsLocked: LiveData<Boolean> = _liveInfo.map { requestInfo.isRelatedLive }

    /** The recommend button shows while the replay can be watched. */
    val timeshiftEnabled: LiveData<Boolean> = _liveInfo.map { it?.isReplayAvailable == true }

    /**
     * Null until the first updatePipVisible call.
     */
    private val _pipVisibleFlow = MutableStateFlow<Boolean?>(null)
    val pipVisibleFlow: StateFlow<Boolean?> = _pipVisibleFlow

    private fun updatePipVisible() {
        // All three must hold. For example, info loaded and PiP enabled but landscape gives false.
        _pipVisibleFlow.value = liveInfoResult != null && ShoppingLiveViewerSdkUiConfigsManager.isPipEnable() && !isLandscape
    }

    fun onPipClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.VW_BASIC_PIP_BT, areaPosition)
        // After the click is logged, the work is handed to reloadPage.
        reloadPage()
    }

    fun onServiceLogoClicked(areaPosition: IntArray) {
        serviceLogoHelper.onLogoClicked(areaPosition)
    }

    fun onBackShortClipClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.VW_BASIC_BACK_TO_SHORT, areaPosition)
        onReturnToShortClipRequested()
    }

    /** Back to the short clip the replay was opened from, else the viewer closes. */
    fun onReturnToShortClipRequested() {
        val url = requestInfo.urlIfReturnToShortClip
        // A null or blank return URL closes the viewer instead.
        if (url.isNullOrBlank()) {
            requestDismiss()
        } else {
            updateShowWebView(ShoppingLiveViewerWebViewRequestInfo(url))
        }
    }

    fun onClickTitle(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.VW_BASIC_INFO, areaPosition)
        // Without info or an end URL, the click is only logged.
        val url = liveInfoResult?.broadcastReplayEndUrl ?: return
        updateShowModalWebView(
            ShoppingLiveViewerModalWebViewRequestInfo(
                viewType = ShoppingLiveViewerModalWebViewType.HalfViewType,
                url = url,
            )
        )
    }

    fun onOrientationClicked(areaPosition: IntArray) {
        requestOrientationHelper.onClickRotateView(areaPosition)
    }

    // endregion

    // region log text

    val defaultLogData: String
        get() = getCurrentValue()

    /**
     * Shared prefix of the log messages, built from the current state each time it is read.
     */
    fun getCurrentValue(): String =
        "liveId=$liveId, status=$liveStatus, position=$playbackPosition > $neloLogString"

    // endregion

    // region repository / requests

    fun getOrPutReplayRepository(): ShoppingLiveViewerReplayRepository =
        replayRepository ?: ShoppingLiveViewerReplayRepository().also { replayRepository = it }

    fun getEventPollingManager(): ShoppingLiveViewerReplayPollingManager = replayPollingManager

    private fun requestLiveInfo() {
        val requestData = "liveId=$liveId"
        // Called from onPageSelected, and from refresh when no failed request is stored.
        pageSelectedScope.requestApiWithFlow(
            { getOrPutReplayRepository().requestLiveInfo(liveId, requestInfo.tr) },
            RequestLiveInfoSuccessHandler(requestData, this),
            RequestLiveInfoErrorHandler(requestData, this),
        )
    }

    fun handleLiveInfoResult(result: ShoppingLiveViewerLiveInfoResult) {
        val vid = result.vid
        // With no video id there is nothing to resolve, so the info is forwarded as it is.
        // Otherwise the HLS handlers receive the original result.
        if (vid.isNullOrBlank()) {
            forwardLiveInfoResult(result)
            return
        }
        pageSelectedScope.requestApiWithFlow(
            { getOrPutReplayRepository().requestVideoHlsUrl(vid) },
            HlsUrlSuccessAction(vid, this, result),
            HlsUrlFailureAction(vid, this),
            HlsUrlCancelAction(vid, this),
        )
    }

    fun forwardLiveInfoResult(result: ShoppingLiveViewerLiveInfoResult) {
        // Stored first, because updateLiveStatus and updatePipVisible below read liveInfoResult.
        liveInfoResult = result
        _liveInfo.value = result
        dataStore.setLiveInfo(result)
        // The contents drawer lists the brand's categories of the replay, as the live page does.
        dataStore.setCategoryComponent(result.categoryComponent)
        // A null status leaves _liveStatusFlow at its previous value.
        result.status?.let { _liveStatusFlow.value = it }
        updateLiveStatus(false)
        _viewEnabledFlow.value = true
        _fullViewVisibleFlow.value = true
        // Passes the new info to the polling manager.
        replayPollingManager.updateLiveInfoResult(result)
        updatePipVisible()
        // A replay's page (a live's page sets up its replay parts too) starts its player on its playback and loads its
        // extras (highlights, products, notices).
        if (requestInfo.isReplay) {
            // When shoppingLivePlayerInfoOf returns null, no player info is forwarded.
            shoppingLivePlayerInfoOf(result, true)?.let(::forwardPlayerInfo)
            // Only a success handler is given, which stores the extras in the data store.
            pageSelectedScope.requestApiWithFlow({ getOrPutReplayRepository().requestReplayExtras(liveId, requestInfo.tr) }, dataStore::setReplayExtraResult)
        }
    }

    fun forwardPlayerInfo(playerInfo: ShoppingLivePlayerInfo) {
        // Forwarded to the data store through a coroutine in pageSelectedScope.
        pageSelectedScope.launch { dataStore.onPlayerInfoReceived(playerInfo) }
    }

    fun updateLiveStatus(isError: Boolean) {
        // For example, status ONAIR with isError false gives true; isError true gives false
        // whatever the status is.
        _isLive.value = !isError && liveInfoResult?.status == ShoppingLiveStatus.ONAIR
    }

    fun showErrorDialog(error: ShoppingLiveViewerError) {
        // The polling manager gets the error before the dialog is shown.
        replayPollingManager.changeErrorInfo(error)
        updateShowErrorDialog(error)
    }

    fun forwardRetryError(error: RetrofitError, retry: () -> Unit) {
        // The failed request is kept and sent again on the next refresh.
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > forwardRetryError > errorCode=${error.errorCode} > ${getCurrentValue()}")
        failedRequest = retry
    }

    fun requestReplayDurationTime(requestFlag: Boolean, requestDuration: Long) {
        // With no live info yet, no DT report is sent.
        val result = liveInfoResult ?: return
        val requestData = "liveId=$liveId, durationTime=$requestDuration, collect=$requestFlag"
        pageSelectedScope.requestApiWithFlow(
            {
                // The Long duration is passed as an Int via toInt. A missing statUniqueId or
                // status is sent as an empty string.
                getOrPutReplayRepository().requestDt(
                    liveId, requestDuration.toInt(), result.statUniqueId.orEmpty(), result.status?.name.orEmpty(), requestFlag,
                )
            },
            RequestDtSuccessHandler(requestData, this),
            RequestDtErrorHandler(requestData, this, requestFlag, requestDuration),
            RequestDtCancelHandler(requestData, this),
        )
    }

    fun startReplayPolling(liveInfo: ShoppingLiveViewerLiveInfoResult?) {
        // A null argument keeps the current info, which may itself be null, and still updates the
        // manager.
        liveInfo?.let { liveInfoResult = it }
        replayPollingManager.updateLiveInfoResult(liveInfoResult)
    }

    fun callBackAtPollingTime(type: ShoppingLiveViewerReplayPollingType) {
        // Each polling tick runs ShoppingLiveViewerReplayViewModelCallBackAtPollingTime1 in
        // pageSelectedScope.
        pageSelectedScope.launch { ShoppingLiveViewerReplayViewModelCallBackAtPollingTime1(type, this@ShoppingLiveViewerReplayViewModel).invoke(this) }
    }

    fun updateReplayState(position: Long) {
        // The collect flag is whether the replay is playing now, and the position is sent as the
        // duration.
        requestReplayDurationTime(requestFlag = isPlaying(), requestDuration = position)
    }

    // endregion

    // region agreement (the helper's view model)

    override fun requestLogin() {
        // The result of startLoginIfNeeded is ignored here.
        startLoginIfNeeded()
    }

    override fun showSnackBar(info: ShoppingLiveViewerSnackBarInfo) {
        updateShowSnackBar(info)
    }

    override fun showModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) {
        updateShowModalWebView(requestInfo)
    }

    override fun requestAgreementIsAccepted(tag: String) {
        // The four objects share the same tag so that the helper can match the response to its
        // request.
        pageSelectedScope.requestApiWithFlow(
            AgreementIsAcceptedRequest(this),
            AgreementIsAcceptedSuccessCallback(this, tag),
            AgreementIsAcceptedFailedCallback(this, tag),
            AgreementIsAcceptedCanceledCallback(this, tag),
        )
    }

    override fun requestNoneNaverAuthTypeAgreementUpdate(tag: String, types: Array<String>, actionAfterAgreement: (() -> Unit)?) {
        // A missing action becomes a no-op. Only the success and failure callbacks receive it; the
        // cancel callback does not.
        val onUpdated = actionAfterAgreement ?: {}
        pageSelectedScope.requestApiWithFlow(
            NoneNaverAuthTypeAgreementUpdateRequest(this, types),
            NoneNaverAuthTypeAgreementUpdateSuccessCallback(this, tag, types, onUpdated),
            NoneNaverAuthTypeAgreementUpdateFailedCallback(this, tag, types, onUpdated),
            NoneNaverAuthTypeAgreementUpdateCanceledCallback(this, tag, types),
        )
    }

    // endregion

    // region web data

    fun handleWebDataResult(result: ShoppingLiveViewerWebDataResult) {
        // Only the message value is used here; a null message does nothing.
        result.message?.value?.let { updateShowMessage(it) }
    }

    /**
     * Web data from the modal web view, handled by onReceiveDataFromWeb (the agreement goes to the agreement helper,
     * onComplete runs once it is accepted; web messages, navigation and benefit banners to the replay and its store);
     * a failure is logged by ReceiveDataExceptionHandler.
     */
    fun handleWebData(json: String, onComplete: (() -> Unit)?) {
        // Runs in viewModelScope, not pageSelectedScope. ReceiveDataExceptionHandler catches
        // exceptions from the parsing, and a null onComplete becomes a no-op.
        viewModelScope.launch(ReceiveDataExceptionHandler(this)) {
            onReceiveDataFromWeb(json, onComplete ?: {})
        }
    }

    fun forwardWebDataResult(result: ShoppingLiveViewerWebDataResult) {
        // With no navigate link, nothing is opened.
        val url = result.navigate?.link ?: return
        updateShowWebView(ShoppingLiveViewerWebViewRequestInfo(url))
    }

    // endregion

    // region collected values

    fun applyReplayFlag(value: Boolean) {
        isReplayFlag = value
        // The replay flag directly sets the user action visibility.
        _userActionVisibility.value = value
    }

    fun applyHighlight(value: Boolean) {
        isHighlight = value
        // A highlight replay turns the drawer tap off; otherwise it is on.
        _drawerTapFlow.value = !value
    }

    fun applyViewCount(count: Long) {
        _positionFlow.value = count
    }

    fun hasExternalServiceIdError(): Boolean =
        liveInfoResult?.externalServiceIds?.let { requestInfo.externalServiceId !in it } ?: false

    suspend fun repeatCollectors(scope: CoroutineScope, fullTypeView: ShoppingLiveViewerFullTypeView) {
        // Each playing value is combined with whether info is loaded, so loaded info keeps the
        // drawer ready even while paused.
        scope.launch { dataStore.playingFlow.collect { _drawerReadyFlow.value = it || liveInfoResult != null } }
        scope.launch { ReplayViewerCountCollector(dataStore.replayCountFlow, this@ShoppingLiveViewerReplayViewModel).collect() }
    }

    // endregion

    // region clicks

    fun onReactionQuestionClicked(location: IntArray) {
        // Does nothing until live info exists; then the current log string is shown as a message.
        liveInfoResult?.let { updateShowMessage(getCurrentValue()) }
    }

    fun onProfileClicked(location: IntArray) {
        liveInfoResult?.broadcasterEndUrl?.let { updateShowWebView(ShoppingLiveViewerWebViewRequestInfo(it)) }
    }

    fun onCommentClicked(location: IntArray) {
        // Toggles the value, with null counting as false. For example, null becomes true, and true
        // becomes false.
        _expandedLiveData.value = _expandedLiveData.value != true
    }

    // endregion

    // region player / page

    override fun onMuteChanged(isMuted: Boolean) {
        // Both overrides only delegate to the UiEventListener defaults.
        super<UiEventListener>.onMuteChanged(isMuted)
    }

    override fun onBufferingChanged(isBuffering: Boolean) {
        super<UiEventListener>.onBufferingChanged(isBuffering)
    }

    override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
        // Only the position is kept; duration and remaining time are ignored.
        playbackPosition = position
    }

    fun isPlaying(): Boolean = fullDataStore.isReplayPlaying()

    /**
     * Unlike updatePipVisible, this does not check the SDK PiP setting.
     */
    fun isPipAvailable(): Boolean = liveInfoResult != null && !isLandscape

    fun isSwipeBlocked(): Boolean = isDragging || isDrawerSlided

    fun onSwipeChanged(isSwipeRight: Boolean) {
        // A right swipe disables page swiping, and any other swipe enables it.
        _pageSwipeEnabledFlow.value = !isSwipeRight
    }

    fun updateSwipeEnabled(isEnabled: Boolean) {
        _pageSwipeEnabledFlow.value = isEnabled
    }

    fun setDragging(isDragging: Boolean) {
        this.isDragging = isDragging
    }

    fun onDrawerSlid(isDrawerSlided: Boolean, isLeftDrawer: Boolean) {
        this.isDrawerSlided = isDrawerSlided
        // While a drawer is slid out, page swiping is disabled.
        _pageSwipeEnabledFlow.value = !isDrawerSlided
    }

    fun setDrawerOpened(isOpened: Boolean) {
        isDrawerOpened = isOpened
    }

    fun onConfigurationChanged(isLandscape: Boolean) {
        this.isLandscape = isLandscape
        // Blind status follows the orientation: true in landscape.
        _blindStatus.value = isLandscape
        updatePipVisible()
    }

    fun onPageSelected(flickingDirection: ShoppingLiveViewerFlickingDirection?) {
        // A null direction keeps the previous flicking value.
        flickingDirection?.let { _pageFlickingFlow.value = it }
        // Order on selection: enable polling, start the init configuration flow, seed the store
        // from the SDK's cached configuration, then request live info.
        replayPollingManager.setPageSelected(true)
        // The viewer's first page asks the init configuration (a later one has it already), as a live's page does.
        ShoppingLiveViewerBeforeStartingReplay(requestInfo, disposables, ShoppingLiveViewerBeforeStartingRepository(), this).onStartRequested()
        dataStore.setInitConfiguration(ShoppingLiveViewerSdkConfigsManager.initConfigurationResult)
        requestLiveInfo()
    }

    override fun onInitConfigReceived(response: ShoppingLiveInitConfigurationResult) {
        // The custom config, the SDK's stored result for this liveId and the data store are all
        // updated from the same response.
        ShoppingLiveViewerSdkUiConfigsManager.setCustomConfigResult(response.customConfig)
        ShoppingLiveViewerSdkConfigsManager.setShoppingLiveInitConfigurationResult(liveId, response)
        dataStore.setInitConfiguration(response)
    }

    /** The replay's info is asked as the page is selected, not after the start's requests. */
    override fun onRequestFinished() = Unit

    fun openRelatedLiveIfAny(): Boolean {
        // Returns whether a web view was opened, so the caller knows whether the request was
        // handled.
        val url = liveInfoResult?.broadcastEndUrl ?: return false
        updateShowWebView(ShoppingLiveViewerWebViewRequestInfo(url))
        return true
    }

    fun refresh() {
        val retry = failedRequest
        // Cleared before invoking, so a retry that fails again can store a fresh retry through
        // forwardRetryError.
        failedRequest = null
        // The live info request is made only when no failed request was stored.
        retry?.invoke() ?: requestLiveInfo()
    }

    fun refreshStatus() {
        updateLiveStatus(false)
    }

    fun resetPlayer() {
        // Clears the position and sends a null player info through pageSelectedScope.
        playbackPosition = 0L
        pageSelectedScope.launch { dataStore.onPlayerInfoChanged(null) }
    }

    fun resetState() {
        // Runs when the page is left. It stops polling for this page and clears the info, the
        // retry and the positions, so the next selection starts from scratch.
        replayPollingManager.setPageSelected(false)
        liveInfoResult = null
        _liveInfo.value = null
        failedRequest = null
        playbackPosition = 0L
        _positionFlow.value = 0L
        _drawerReadyFlow.value = false
    }

    // endregion
}
