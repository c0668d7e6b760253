package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.e0_2
import androidx.lifecycle.g0_2
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addTo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.IShoppingLiveViewerLiveDrawerHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerDrawerHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerServiceLogoHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import io.reactivex.Flowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.launch

class ShoppingLiveViewerLiveViewModel(

) : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener, IShoppingLivePollingCallbackListener, EventListener, UiEventListener, IShoppingLiveViewerBeforeStartingCallback, i_2, NetWorkCallbackListener {

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }

    private var count = 0

    private val textLiveData: LiveData<String>

    private val booleanState: MutableStateFlow<Boolean>

    private val booleanMediator: e0_2<Boolean>

    private val _primaryText: g0_2<CharSequence>

    private val primaryText: LiveData<CharSequence>

    private val _secondaryText: g0_2<CharSequence>

    private val secondaryText: LiveData<CharSequence>

    private val flagLiveData: LiveData<Boolean>

    private val unitEvent: g0_2<Unit>

    private val otherBooleanMediator: e0_2<Boolean>

    private val longLiveData: LiveData<Long>

    private val mutableFlag: g0_2<Boolean>

    private val _replyChat: g0_2<ShoppingLiveReplyChatSocketResult>

    private val _nudgeVisibility: e0_2<Int>

    private val nudgeVisibility: LiveData<Int>

    private val textStateFlow: StateFlow<String>

    private val booleanLiveData: LiveData<Boolean>

    private val isNudgeHidden: LiveData<Boolean>

    private val otherBooleanState: MutableStateFlow<Boolean>

    private val textEvents: n_2<String>

    /**
     * The emit runs in viewModelScope, so it does not happen once the ViewModel has been cleared.
     */
    private fun updateStopPlayerEvent(isError: Boolean) {
        viewModelScope.launch {
            liveProducer.emitStopPlayerEvent(isError)
        }
    }

    /**
     * Each source gets its own coroutine in viewModelScope, so all of them stop when the ViewModel
     * is cleared. collectLatest cancels a handler still running when a newer value arrives, so
     * only the latest value's handling completes.
     */
    private fun initCollectors() {
        viewModelScope.run {
            val productListFlow = liveProducer.getProductListFlow()
            launch {
                productListFlow.collectLatest { updateProductList(it) }
            }
            val retryEvent = liveProducer.getRetryEvent()
            launch {
                // Null retry events are dropped, so only a non-null event triggers a new playback
                // request.
                retryEvent.filterNotNull().collectLatest { requestLivePlaybackForError() }
            }
            val networkDisabledFlow = liveProducer.getNetworkDisabledFlow()
            launch {
                networkDisabledFlow.filterNotNull().collectLatest { updateNetworkDisabled(it) }
            }
            val contentLayerChangedEvent = liveProducer.getContentLayerChangedEvent()
            launch {
                contentLayerChangedEvent.filterNotNull().collectLatest { updateNudgeVisibility() }
            }
            val contentLayerRightEnabledFlow = liveProducer.getContentLayerRightEnabledFlow()
            launch {
                contentLayerRightEnabledFlow.filterNotNull().collectLatest { updateContentLayerRightEnabled(it) }
            }
            val errorEnabledFlow = liveProducer.getErrorEnabledFlow().toStateFlow(viewModelScope, false)
            launch {
                errorEnabledFlow.filterNotNull().collectLatest { updateStopPlayerEvent(it) }
            }
            val chatEnabledFlow = getChatEnabledFlow()
            // The method reference is bound to the producer held when the collectors start.
            val producer = liveProducer
            launch {
                chatEnabledFlow.collectLatest(producer::enableChat)
            }
        }
    }

    /**
     * 서비스 로고 helper 생성
     */
    private fun createServiceLogoHelper() = ShoppingLiveViewerServiceLogoHelper(object : ShoppingLiveViewerServiceLogoHelper.IShoppingLiveViewerServiceLogoListener {
        override fun openInWebView(viewerWebViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo) {
            showWebView(viewerWebViewRequestInfo)
        }

        override fun openInPip(viewerWebViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo) {
            showPipWebView(viewerWebViewRequestInfo)
        }
    })

    /**
     * Requests playback again after an error event. The subscription is added to
     * compositeDisposable so it is disposed with the ViewModel. A failure is only logged and
     * leaves the current live info unchanged.
     */
    private fun requestLivePlaybackForError() {
        liveRepository.requestLivePlayback(liveId)
            .retryWhen { errors -> errors.flatMap { error -> Flowable.error<Any>(error) } }
            .subscribe({ result ->
                ShoppingLiveViewerLogger.info(TAG, "$TAG > requestLivePlaybackForError() \uc131\uacf5 > ${getNeloLogString()}")
                val playback = result.playback
                // The new playback is merged into the live info already loaded. If none is loaded
                // yet, the fetched playback is dropped.
                val updatedResult = liveInfoResult?.updateLivePlayback(playback)
                if (updatedResult != null) {
                    // The producer is updated before the same result is applied to this ViewModel.
                    liveProducer.updateLiveInfo(updatedResult, "playback for error")
                    applyLiveInfo(updatedResult)
                }
            }, { error ->
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "$TAG > requestLivePlaybackForError() \uc2e4\ud328 > liveId:$liveId > message:${error.message} > ${getNeloLogString()}",
                    error
                )
            })
            .addTo(compositeDisposable)
    }

    /**
     * A null value counts as not set.
     */
    private fun isFlagSet(): Boolean = flagLiveData.value == true

    private fun updateNudgeVisibility() {
        // Evaluated only when the nudge is not forced to be invisible.
        val isVisible by lazy {
            // Every check must pass for VISIBLE. && stops at the first false one, so the config
            // and nudge-text checks run only when the producer checks pass. A null nudge text
            // alone makes the nudge GONE.
            liveProducer.isNudgeAllowed() &&
                getLiveStatus()?.isLiveDrawerEnabled() == true &&
                !liveProducer.isNudgeSuppressed() &&
                !liveProducer.isNudgeDisabled() &&
                !liveProducer.isNudgeBlocked() &&
                ShoppingLiveViewerSdkUiConfigsManager.isContentLayerRightEnable() &&
                getNudgeTextFlow().value != null
        }
        // A forced hide wins over every other condition and yields INVISIBLE, which keeps the
        // nudge's layout space. GONE, used when the conditions fail, removes it from layout.
        _nudgeVisibility.value = if (isNudgeHidden.value.isTrue()) {
            View.INVISIBLE
        } else if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun getProducerLiveStatus(): ShoppingLiveStatus? = liveProducer.getCurrentLiveStatus()

    private fun setBooleanState(value: Boolean) {
        booleanState.value = value
    }

    /**
     * A null, empty or whitespace-only url is logged with the live id and ignored, and no request
     * is made. Any other url is normalized before the viewer is switched to it.
     */
    private fun changeViewerWithCheckHttps(url: String?) {
        if (url.isNullOrBlank()) {
            val loggingMessage = "$TAG > changeViewerWithCheckHttps url error > liveId:$liveId > url:$url > ${getNeloLogString()}"
            ShoppingLiveViewerLogger.e(TAG, loggingMessage)
            return
        }

        updateRequest(
            ShoppingLiveViewerRequestInfo(
                ShoppingLiveViewerUrl.normalizeUrl(url)
            )
        )
    }

    /**
     * Each flow is built once from the LiveData returned at creation time, so the helper follows
     * those instances for its whole life.
     */
    private fun createDrawerHelper(): ShoppingLiveViewerDrawerHelper = ShoppingLiveViewerDrawerHelper(object : IShoppingLiveViewerLiveDrawerHelper {
        private val isDrawerLocked: Flow<Boolean> = liveProducer.getDrawerLockedLiveData().asFlow().map { it.isTrue() }

        private val isDrawerEmpty: Flow<Boolean> = liveProducer.getDrawerLockedLiveData().asFlow().map { !it.isTrue() }

        private val isDrawerClosing: Flow<Boolean> = getPlayerReadyLiveData().asFlow().map { it.isTrue() }

        private val isDrawerDragging: Flow<Boolean> = liveProducer.getDrawerDraggingLiveData().asFlow().map { it.isTrue() }

        private val isDrawerLoading: Flow<Boolean> = liveProducer.getDrawerLoadingLiveData().asFlow().map { it.isTrue() }

        private val isDrawerOpened: Flow<Boolean> = getLoadingLiveData().asFlow()

        private val isDrawerExpanded: Flow<Boolean> = getStatusLive().asFlow().map { it?.isLiveDrawerEnabled().isTrue() }

        private val isLiveDrawerVisible: Flow<Boolean> = getLiveDrawerVisibleLiveData().asFlow().map { it.isTrue() }

        // Read once when the helper is created; the helper keeps returning this same request info
        // even if the producer's request changes later.
        private val requestInfo = liveProducer.getRequestInfo()

        // Work the helper launches in this scope is cancelled when the ViewModel is cleared.
        override fun getScope(): CoroutineScope = viewModelScope

        override fun isLiveDrawerVisible(): Flow<Boolean> = isLiveDrawerVisible

        override fun openModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) = showModalWebView(requestInfo)

        override fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo) = showWebView(requestInfo)

        override fun getRequestInfo(): ShoppingLiveViewerRequestInfo = requestInfo

        override fun isDrawerOpened(): Flow<Boolean> = isDrawerOpened

        override fun isDrawerLocked(): Flow<Boolean> = isDrawerLocked

        override fun isDrawerDragging(): Flow<Boolean> = isDrawerDragging

        override fun isDrawerLoading(): Flow<Boolean> = isDrawerLoading

        override fun isDrawerClosing(): Flow<Boolean> = isDrawerClosing

        override fun isDrawerEmpty(): Flow<Boolean> = isDrawerEmpty

        override fun isDrawerExpanded(): Flow<Boolean> = isDrawerExpanded
    })


}
