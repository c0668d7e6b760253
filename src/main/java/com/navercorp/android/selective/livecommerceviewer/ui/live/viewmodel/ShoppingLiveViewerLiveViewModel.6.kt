package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isGreaterThan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNullOrTrue
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerExternalServiceIdErrorHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerNudgeViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSwipeGuideHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener, IShoppingLivePollingCallbackListener, EventListener, UiEventListener, IShoppingLiveViewerBeforeStartingCallback, LifecycleObserver, NetWorkCallbackListener {

    /**
     * Built on first use, so requireApplication is only called when a response needs the check.
     */
    private val externalServiceIdErrorHelper = lazyNone {
        ShoppingLiveViewerExternalServiceIdErrorHelper(requireApplication())
    }
    private val agreementHelper = lazyNone {
        AgreementHelper(
            requireActivity(),
            requireFragment(),
            ::requestLiveInfo
        )
    }

    private val nudgeViewModelHelperLazy = lazyNone { ShoppingLiveViewerNudgeViewModelHelper(this) }

    private var liveSessionKey: String? = null

    private val chatEnabled = MediatorLiveData<Boolean>()
    private val open = getLiveProducer().openStateLive as LiveData<Boolean>
    private val visibleSource = MediatorLiveData<Boolean>()

    private val watermarkSource = MutableLiveData<Boolean>(false)
    private val chatEnabledLive = getLiveProducer().isVideoEnabledLive
    private val isPlayingLiveEdgeData = getLiveProducer().videoLiveEdgeLive as LiveData<Boolean>

    private var eventDisposable: Disposable? = null

    private var isFirstLoad = false

    private val banner = getLiveProducer().getIsNoticeBannerVisibleLive() as LiveData<Boolean>

    /**
     * Returns an empty list when no extra data has arrived yet.
     */
    private fun getNoticeBannerTexts(): List<String> = (getLiveProducer().getExtraLive().value?.noticeBannerTextList ?: emptyList())

    private val isPipSuccessData = getLiveProducer().isLandscapeChangeDoneLive as LiveData<Boolean>

    private val blindStateLazy = lazyNone {
        ShoppingLiveViewerBlindState.BLIND
    }

    private fun canShowWatchLive() = !getLiveProducer().isMuted && !getLiveProducer().isPipMode && getLiveProducer().isVideoReady && !getLiveProducer().isEnded && !getLiveProducer().isBlindMode && getLiveProducer().videoEnabledLive.value

    private val viewNonePlayerVisible = lazyNone {
        PlayerTimeMachineTool.isPlayerAboutTime2()
    }

    private val timeSource = MutableLiveData<Long>()

    private fun updateTimeSource(value: Long) {
        // Only a larger value replaces the stored time, so out-of-order updates never move it
        // back.
        if(value isGreaterThan timeSource.value) {
            timeSource.value = value
        }
    }

    private val configurationChangeEvent = lazyNone {
        ShoppingLiveViewerLiveDataImpl<IShoppingLiveViewerEventModel>()
    }

    private val soundOnButtonVisible = lazyNone {
        this@ShoppingLiveViewerLiveViewModel.getLiveProducer()
            .isSoundOnLive
    }

    private val liveStatus = lazyNone {
        // initStatus runs for every emission, including null, before the status is mapped.
        getLiveProducer().getLiveStatusLive().map { status ->
            getNudgeViewModelHelper().initStatus(status)
            // A null status or one not on air maps to FINISH. On air maps to REAL only when
            // startTime is positive and not in the future, so startTime 1000 with current time
            // 2000 gives REAL, while startTime 0 gives WAITING.
            if (status == null || !status.isLiveOnAir) {
                ShoppingLiveCommonStatus.FINISH
            } else if (status.startTime > 0 && status.startTime <= ShoppingLiveViewerTimeProvider.getCurrentTime()) {
                ShoppingLiveCommonStatus.REAL
            } else {
                ShoppingLiveCommonStatus.WAITING
            }
        }
    }

    private val serviceLogoHelper = lazyNone {
        ShoppingLiveViewerServiceLogoHelper(
            getRequestInfo().p,
            getRequestInfo().v,
            this
        )
    }

    private val swipeGuideHelper: ShoppingLiveViewerSwipeGuideHelper =
        ShoppingLiveViewerSwipeGuideHelper(
            this,
            requestInfoHolder,
            getSharedPreferencesManager()
        )

    /**
     * Starts as null; a StateFlow does not re-emit a value equal to the current one.
     */
    private val pollingFlow = MutableStateFlow<String?>(null)
    private val isPipSuccessFlow = MutableStateFlow(false)

    private fun updateErrorSource2(value: Boolean) {
        errorSource2.value = value
    }

    private fun isLiveNotEnded() = !getLiveProducer().isEnded || !getLiveProducer().isBlindMode
    private fun setPipSuccess(value: Boolean) {
        isPipSuccessFlow.value = value
    }

    private fun updateLoadCoverImageEvent(k: String?) {
        // Null or blank messages are dropped without launching a coroutine.
        if (!k.isNullOrBlank()) {
            viewModelScope.launch {
                getLiveProducer().onErrorMessage(k)
            }
        }
    }


    private val errorSource2 = MediatorLiveData<Boolean>()

    private val doneSource = MediatorLiveData<Boolean>()

    private fun shouldShowLandscapeView(): Boolean {

        val value1 = getLiveProducer().getLiveInfoLive().value?.landscapeMode
        val value2 = getLiveProducer().getLandscapeLive().value
        // Landscape view needs landscape mode from live info, a landscape state that is not
        // already true, and either an on-air live or sound on.
        if (value1 == true && value2.isNotTrue()) {
            if ((getLiveProducer().getLiveStatusLive().value?.isLiveOnAir == true) ||
                getLiveProducer().isSoundOn
            ) {
                return true
            }
        }
        return false
    }

    private fun handleLiveInfo(response: ShoppingLiveViewerLiveInfoResult) {
        // Set to true on every live info response, not only the first.
        setPipSuccess(true)

        val result = response.updateLivePlayback(response.playback)
        // Only the first response, while no live info is stored yet, sets up the session key,
        // socket, extra params, background, landscape mode, service-id check and category.
        // applyLiveInfo below must stay after this check, or this block would never run.
        if (null == getLiveProducer().getLiveInfoLive().value) {
            result.statUniqueId?.also {
                liveSessionKey = it
                // The socket and the extra params holder get the same id before the entry extra
                // params are requested.
                getSocketManager().statUniqueId = it

                getExtraRequestParamsHolder().init(it, getRequestInfo().tr)

                requestEntryExtraParams()
            }

            response.backgroundImageUrl?.also {
                updateLoadBgEvent(it)
            }

            // A missing landscapeMode is treated as false.
            getLiveProducer().setLandscapeMode(response.landscapeMode ?: false)

            requireExternalServiceIdErrorHelper().checkExternalServiceIds(getRequestInfo().viewerId, response.externalServiceIds, TAG)

            getLiveProducer().applyCategory(response.categoryComponent)
        }

        getLiveProducer().applyLiveInfo(result, "onSuccessLiveInfo")
    }

    private fun requireExternalServiceIdErrorHelper():ShoppingLiveViewerExternalServiceIdErrorHelper =
        externalServiceIdErrorHelper.value

    private fun emitRefreshEvent() {
        refreshEvent.value = Unit
    }

    private val refreshEvent = MutableLiveData<Unit>()


    private fun setChatEnabled(value: Boolean) {
        chatEnabled.value = value
    }

    private fun toggleLiveState() {
        getLiveProducer().setReplyEnabled(!getLiveProducer().isMuted)

    }

    // Remembers the last result so the button stays hidden once it was hidden for a not yet started live
    private fun canShowWatchRealTimeButton(): Boolean {
        val status = getShoppingLiveStatus()
        val visible = if (status != null && status.isStarted) {
            getLiveProducer().isSeekable && !getLiveProducer().isAtLiveEdge && getLiveProducer().isOnAir
        } else {
            !getShoppingLiveStatus()?.isHideWatchRealTimeButton.isNullOrTrue() && !isRealTimeEnabled() && isFirstLoad && getLiveProducer().isOnAir
        }
        isFirstLoad = visible
        return visible && !getLiveProducer().isMuted && !getLiveProducer().isEnded
    }

    private fun setPollingValue(value: String?) {
        pollingFlow.value = value
    }

    private fun getNudgeViewModelHelper(): ShoppingLiveViewerNudgeViewModelHelper {
        return nudgeViewModelHelperLazy.value
    }

    private val loadingSource = MediatorLiveData<Boolean>()




    private val badgeVisible = MediatorLiveData<Boolean>()


    private fun updateWatermark(value: Boolean) {
        // Outside the external viewer the watermark is never updated and keeps its initial false.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) return
        watermarkSource.value = value
    }

    private val badge =  MediatorLiveData<ShoppingLiveViewerBadge>()


    /**
     * Reply chat stays hidden until both badge and time have emitted at least one value.
     */
    private fun canShowReplyChat() =
        getLiveProducer().isOnAir && badge.value != null && timeSource.value != null && !getLiveProducer().isEnded

    private val badgeVisibleMediator = MediatorLiveData<Boolean>()

    private fun initIsViewCountAndBadgeVisible() {
        // Every source runs the same check, so a change in any one of them re-evaluates all the
        // conditions.
        badgeVisibleMediator.apply {
            addSource(badge) {
                setReplyChatVisible(canShowReplyChat())
            }
            addSource(timeSource) {
                setReplyChatVisible(canShowReplyChat())
            }
            addSource(getPlaybackLive()) {
                setReplyChatVisible(canShowReplyChat())
            }
            addSource(getLoadingLiveData()) {
                setReplyChatVisible(canShowReplyChat())
            }
        }
    }

    private fun initIsLayoutUserActionVisible() {
        // Blind state is recomputed whenever the open state or the playback changes.
        visibleSource.apply {
            addSource(getOpenStateLive()) {
                setBlindState(isStandbyVisible())
            }
            addSource(getPlaybackLive()) {

                setBlindState(isStandbyVisible())

            }
        }
    }

    private val faqDotSource = MediatorLiveData<Boolean>()

    private fun canShowFaqDot() =
        getLiveProducer().isOnAir && getShoppingLiveStatus()?.isLiveFaqVisible == true


    private val replyChatResult =
        MutableLiveData<ShoppingLiveReplyChatSocketResult?>()



    private val profileThumbnail =
        getLiveProducer().getProfileImageLive() as LiveData<String?>

    private fun setChatSearchText(value: CharSequence) {
        chatSearchText.value = value
    }

    private val chatSearchText = MutableLiveData<CharSequence?>(null)

    companion object {

        // Passed to checkExternalServiceIds to identify this view model.
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName


    }


}
