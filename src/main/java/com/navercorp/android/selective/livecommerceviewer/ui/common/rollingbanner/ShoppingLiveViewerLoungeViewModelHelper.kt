/*
 * Keeps the lounge status for a live viewer screen and turns banner clicks, join clicks and
 * pending actions into lounge requests, web view openings and register-dialog emissions.
 * requestLounge asks the listener for a result, then updateLoungeResult stores it in two places:
 * currentLounge holds the last non-null result, and loungeState holds the value that drives the
 * banner. Click handlers read currentLounge, so they still work after loungeState has been
 * cleared. Collectors start in init on listener.scope, and reset clears the dialog flag and both
 * stored values.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerLoginManager
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerLoungeViewModelHelper(
    private val tag: String,
    private val listener: Listener,
) {
    /**
     * Supplies ids, two coroutine scopes, input flows and navigation hooks; viewModelScope runs
     * API calls and dialog emissions, while scope runs the collectors started in init.
     */
    interface Listener {
        val viewerId: Long
        val viewModelScope: CoroutineScope
        val apiName: String
        val tr: String
        val joinClickFlow: SharedFlow<Unit>
        val scope: CoroutineScope
        val pendingActions: SharedFlow<(() -> Unit)?>
        fun showToast(message: String)
        fun openModalWebView(webViewRequestInfo: ShoppingLiveViewerModalWebViewRequestInfo)
        /**
         * Has an empty default; openUrl calls it just before opening the modal web view in
         * external viewer mode.
         */
        fun closeOverlay() {}
        fun openWebView(webViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo)
        val isLoading: Boolean

        /**
         * Its returned flow is the action handed to requestApiWithFlow in the private
         * requestLounge.
         */
        suspend fun requestLounge(viewerId: Long, tr: String): Flow<ShoppingLiveLoungeResult>
    }

    /**
     * A MutableSharedFlow built with defaults has no replay and no buffer, so a result emitted
     * while nothing collects is dropped.
     */
    internal val results = MutableSharedFlow<ShoppingLiveLoungeResult>()
    val loungeRegisterDialogRequestResults: SharedFlow<ShoppingLiveLoungeResult> = results

    /**
     * Null until a request succeeds, and also null when the stored result has isNotLounge set or
     * after a click handler or reset clears it.
     */
    private val _loungeState = MutableStateFlow<ShoppingLiveLoungeResult?>(null)
    val loungeState: StateFlow<ShoppingLiveLoungeResult?> = _loungeState

    /**
     * Only reset sets this back to null; an isNotLounge result is still kept here.
     */
    private var currentLounge: ShoppingLiveLoungeResult? = null

    /**
     * Set to true after a request succeeds or fails; only reset sets it back to false.
     */
    private val _isLoungeRegisterDialogVisible = MutableStateFlow(false)
    val isLoungeRegisterDialogVisible: StateFlow<Boolean> = _isLoungeRegisterDialogVisible

    /**
     * Callers treat true as "login has been started" and stop before opening any URL; the lambda
     * shows a toast.
     */
    private fun startNaverLoginIfNeeded(): Boolean {
        return ShoppingLiveViewerLoginManager.startNaverCookieLoginIfNeeded {
            listener.showToast(
                message = ResourceUtils.getStringResource(R.string.u6)
            )
        }
    }

    fun refreshLounge() {
        requestLounge()
    }

    /**
     * Does nothing until some request has stored a lounge result.
     */
    fun showRegisterDialogIfNeeded() {
        val currentLounge = currentLounge ?: return
        showLoungeRegisterDialog(currentLounge)
    }

    /**
     * onSuccess runs after the state update and the visibility change, so the callback already
     * sees the new currentLounge.
     */
    private fun requestLounge(
        onSuccess: ((shoppingLiveLoungeResult: ShoppingLiveLoungeResult) -> Unit)? = null,
    ) {
        with(listener) {
            // On success the result is logged and stored and the dialog flag is set; on failure
            // the flag is set but the stored state is left alone; on cancel the outcome is only
            // logged.
            viewModelScope.requestApiWithFlow(
                action = {
                    requestLounge(
                        viewerId = viewerId,
                        tr = tr,
                    )
                },
                onSuccess = { response: ShoppingLiveLoungeResult ->
                    ShoppingLiveViewerLogger.reportDebug(
                        tag = tag,
                        message = "API 응답(성공) : $apiName - $tag > requestLounge() : " +
                            "\n(1) 요청데이터 : viewerId=$viewerId, tr=$tr " +
                            "\n(2) 응답데이터 : response:${response.toJsonString()}",
                    )

                    updateLoungeResult(response)
                    setDialogVisible(true)
                    onSuccess?.invoke(response)
                },
                onFailure = { error ->
                    ShoppingLiveViewerLogger.reportRetrofitError(
                        tag = tag,
                        message = "API 응답(실패) : $apiName - $tag > requestLounge() : " +
                            "\n(1) 요청데이터 : viewerId=$viewerId, tr=$tr  " +
                            "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                        t = error.throwable,
                    )

                    setDialogVisible(true)
                },
                onCancel = { error ->
                    ShoppingLiveViewerLogger.reportInfo(
                        tag = tag,
                        message = "API 응답(취소) : $apiName - $tag > requestLounge() : " +
                            "\n(1) 요청데이터 : viewerId=$viewerId, tr=$tr  " +
                            "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    )
                },)
        }
    }

    /**
     * Launching in viewModelScope keeps click handlers from suspending while the emission happens.
     */
    private fun showLoungeRegisterDialog(response: ShoppingLiveLoungeResult) {
        listener.viewModelScope.launch {
            results.emit(response)
        }
    }

    private fun setDialogVisible(isVisible: Boolean) {
        _isLoungeRegisterDialogVisible.value = isVisible
    }

    private fun updateLoungeResult(loungeResult: ShoppingLiveLoungeResult?) {
        // Example: a result with isNotLounge true puts null in loungeState, but the next block
        // still stores it in currentLounge. For a null argument both branches give null.
        val result = if (loungeResult?.isNotLounge.isTrue) {
            null
        } else {
            loungeResult
        }

        if (loungeResult != null) {
            currentLounge = loungeResult
        }

        _loungeState.value = result
    }

    /**
     * A null or blank URL such as "  " returns without opening anything.
     */
    fun openUrl(url: String?) {
        val urlString = url ?: return
        if (urlString.isBlank()) {
            return
        }

        // In external viewer mode the overlay is closed first and the URL opens in a modal web
        // view; otherwise it opens in a full web view.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            listener.closeOverlay()
            listener.openModalWebView(
                webViewRequestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
                    url = urlString,
                )
            )
        } else {
            listener.openWebView(
                webViewRequestInfo = ShoppingLiveViewerWebViewRequestInfo(url = urlString)
            )
        }
    }

    /**
     * This runs after the property initializers above, so the flows exist before the collectors
     * use them; listener.scope must be usable at construction.
     */
    init {
        initCollectors()
    }

    //region Lounge 배너

    /**
     * @param bannerList 컨텐츠 리스트
     */
    fun addLoungeBanner(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        // The list is left unchanged when there is no lounge state, lounge is disabled in the UI
        // configs, or the listener reports isLoading as false.
        val loungeResult = loungeState.value ?: return

        if (!ShoppingLiveViewerSdkUiConfigsManager.isLoungeEnable()) {
            return
        }

        if (!listener.isLoading) {
            return
        }

        // The registered form carries the nickname, using an empty string when it is null; the
        // unregistered form has no nickname.
        val rollingBanner = if (loungeResult.isLoungeRegistered) {
            ShoppingLiveViewerRollingBannerType.Lounge(
                nickname = loungeResult.nickname.orEmpty(),
                subTitle = ResourceUtils.getStringResource(R.string.pa),
                title = ResourceUtils.getStringResource(R.string.na),
                titleTwo = ResourceUtils.getStringResource(R.string.oa)
            )
        } else {
            ShoppingLiveViewerRollingBannerType.Lounge(
                subTitle = ResourceUtils.getStringResource(R.string.ma),
                title = ResourceUtils.getStringResource(R.string.ka),
                titleTwo = ResourceUtils.getStringResource(R.string.la),
            )
        }
        // Appends to the end of the caller's list; no copy is returned.
        bannerList.add(rollingBanner)
    }

    /**
     * When joined, a fresh request is made, and it sets the dialog flag once it finishes;
     * otherwise only the flag is set.
     */
    fun onLoungeStatusChanged(isJoined: Boolean) {
        if (isJoined) {
            requestLounge()
        } else {
            setDialogVisible(true)
        }
    }

    fun onBannerClicked(
        eventA: ShoppingLiveViewerNlogClickEvent,
        eventB: ShoppingLiveViewerNlogClickEvent,
        areaPosition: IntArray,
    ) {
        // Reads currentLounge, not loungeState, so a click still works after the banner state has
        // been cleared.
        val lounge = currentLounge ?: return

        if (lounge.isLoungeRegistered) {
            // A registered lounge with no banner link returns before eventA is logged.
            val loungeUrl = lounge.bannerLinkUrl ?: return

            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                nlogClickEvent = eventA,
                areaPosition = areaPosition,
            )
            openUrl(loungeUrl)
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent(
                nlogClickEvent = eventB,
                areaPosition = areaPosition,
            )
            // An unregistered lounge logs eventB and re-emits the stored result to results.
            showLoungeRegisterDialog(lounge)
        }
    }

    private fun initCollectors() {
        with(listener) {
            // Each non-null pending action starts a fresh lounge request; the action runs only if
            // that result is registered, otherwise the result's join URL is opened instead.
            scope.launch {
                pendingActions
                    .filterNotNull()
                    .collectLatest { action ->
                        requestLounge { result ->
                            if (result.isLoungeRegistered) {
                                action.invoke()
                            } else {
                                openUrl(result.joinUrl)
                            }
                        }
                    }
            }

            scope.launch {
                // Each join click opens the join URL of the last stored lounge; openUrl ignores a
                // null URL.
                joinClickFlow
                    .filterNotNull()
                    .collectLatest {
                        openUrl(currentLounge?.joinUrl)
                    }
            }
        }
    }

    /**
     * 라운지 배너 > 클릭 이벤트
     */
    fun onLoungeClicked(
        loungeResult: ShoppingLiveLoungeResult,
        event: ShoppingLiveViewerNlogClickEvent,
        areaPosition: IntArray,
    ) {
        // Uses url, not joinUrl; when it is null the method returns before the event is logged.
        val url = loungeResult.url
        val loungeUrl = url ?: return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = event,
            areaPosition = areaPosition,
        )

        // Clears only loungeState, before the login check, so the banner state drops even when a
        // login starts; currentLounge is kept.
        updateLoungeResult(loungeResult = null)

        // If a login was started, the URL is not opened now.
        if (startNaverLoginIfNeeded()) {
            return
        }

        openUrl(loungeUrl)
    }

    /**
     * 라운지 배너 > 버튼 > 클릭 이벤트
     *
     * @param loungeResult [ShoppingLiveLoungeResult]
     */
    fun onJoinClicked(
        loungeResult: ShoppingLiveLoungeResult,
        event: ShoppingLiveViewerNlogClickEvent,
        areaPosition: IntArray,
    ) {
        // Follows the same steps as onLoungeClicked, but opens joinUrl.
        val joinUrl = loungeResult.joinUrl ?: return

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            nlogClickEvent = event,
            areaPosition = areaPosition,
        )

        updateLoungeResult(loungeResult = null)

        if (startNaverLoginIfNeeded()) {
            return
        }

        openUrl(joinUrl)
    }

    /**
     * Returns false when no lounge has been stored.
     */
    fun isLoungeRegistered(): Boolean {
        return currentLounge?.isLoungeRegistered == true
    }

    /**
     * updateLoungeResult(null) leaves currentLounge untouched, so it is cleared here by a separate
     * assignment.
     */
    fun reset() {
        setDialogVisible(false)
        updateLoungeResult(loungeResult = null)
        currentLounge = null
    }
    //endregion
}
