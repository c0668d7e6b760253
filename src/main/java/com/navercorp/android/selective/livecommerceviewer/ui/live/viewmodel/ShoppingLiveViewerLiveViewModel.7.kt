package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.i_2
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isStalledState
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSwipeGuideHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.f1
import kotlinx.coroutines.flow.g0
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.n_2

class ShoppingLiveViewerLiveViewModel(

    ): ShoppingLiveViewerBaseViewModel(), IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener, EventListener, d_2, IShoppingLiveViewerBeforeStartingCallback,
    i_2, NetWorkCallbackListener {

    private val lazyValue: Lazy<*>

    private val _textEvent: MutableLiveData<String>

    private val textEvent: LiveData<String>

    private val isVisibleLive: LiveData<Boolean>

    private val _isEnabled: MutableLiveData<Boolean>

    private val chatEnabled: MediatorLiveData<Boolean>

    private val isActiveLive: LiveData<Boolean>

    private val _issueNowSearchWord: MutableLiveData<CharSequence>

    private val badgeTrigger: MutableLiveData<Boolean>

    private val isLiveEnabled: LiveData<Boolean>

    private val _clickEvent: MutableLiveData<Unit>

    private val isReadyLive: MediatorLiveData<Boolean>

    private val badge: MediatorLiveData<ShoppingLiveViewerBadge>

    private val hasFaqDot: MediatorLiveData<Boolean>

    private val isShownLive: LiveData<Boolean>

    private val isOpenLive: LiveData<Boolean>

    private val isSelectedLive: MediatorLiveData<Boolean>

    private val _refreshEvent: MutableLiveData<Unit>

    private val isPlayingLive: MediatorLiveData<Boolean>

    private val enabledLive: LiveData<Boolean>

    private val flagFlow: j_2<Boolean>

    private val textFlow: n_2<String>

    private val currentUrlState: MutableLiveData<String>

    private fun getViewerUrl(): String {
        // A null hasFaqDot counts as false here, so the FAQ url is the default; hasFaqDot is
        // written by setLiveSelected.
        return if (hasFaqDot.value == true) {
            ShoppingLiveViewerUrl.getLiveRealtimeQnaUrl(getLiveId())
        } else {
            ShoppingLiveViewerUrl.getLiveFaqUrl(getLiveId())
        }
    }

    private fun setCurrentUrl(url: String) {
        currentUrlState.value = url
    }

    private val dimMutable: MutableLiveData<Boolean>

    private fun setPagePlaying(isCurrentPlayer: Boolean) {
        dimMutable.value = isCurrentPlayer
    }

    private fun requestLiveExtras(from: String, params: ShoppingLiveExtraRequestParams?) {
        // With no params, nothing is requested and nothing is logged.
        params ?: return

        val infoTag = "liveId=${getLiveId()}, externalServiceId=${getRequestInfo().externalServiceId}"
        // The tag reads like "liveId=…, externalServiceId=… > from:… > type:… > tr:…", so each log
        // line of one request can be matched to its caller.
        val tag = "$infoTag > from:$from > type:${params.type} > tr:${params.tr}"
        // Results are only logged; nothing from the response is kept in this view model.
        requestApiWithFlow(
            getPageSelectedScope(),
            request = { getLiveRepository().requestLiveExtras(getLiveId(), params) },
            onSuccess = { result ->
                ShoppingLiveViewerLogger.reportDebug(TAG, "$tag > onSuccess() > result:$result")
            },
            onFailure = { t ->
                ShoppingLiveViewerLogger.reportDebug(TAG, "$tag > onFailure() > ${t?.message}")
            },
            onComplete = {
                ShoppingLiveViewerLogger.reportDebug(TAG, "$tag > onComplete()")
            })
    }

    /**
     * Returns true when it has sent the viewer to another url, and false when the caller should go
     * on showing this live.
     */
    private fun startRedirectIfNeeds(needRedirect: ShoppingLiveViewerLiveInfoResult): Boolean {
        val redirectUrl = needRedirect.redirectUrl
        val broadcastEndUrl = needRedirect.broadcastEndUrl
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startRedirectIfNeeds > needRedirectLive : ${needRedirect.needRedirectLive()}, redirectUrl:$redirectUrl, broadcastEndUrl : $broadcastEndUrl > ${getNeloLogString()}")
        // The broadcast end url is checked before needRedirectLive, so it opens even for a live
        // that needs no redirect.
        if (needRedirect.needShowWebView(broadcastEndUrl)) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startRedirectIfNeeds > needShowWebView, broadcastEndUrl:$broadcastEndUrl > ${getNeloLogString()}")
            openWebViewUrl(url = broadcastEndUrl)
            return true
        }
        if (!needRedirect.needRedirectLive()) {
            return false
        }
        // A redirect url that suits a web view opens there; any other redirect goes through
        // changeViewerWithCheckHttps.
        if (needRedirect.needShowWebView(redirectUrl)) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startRedirectIfNeeds > needShowWebView, redirectUrl:$redirectUrl > ${getNeloLogString()}")
            openWebViewUrl(url = redirectUrl)
        } else {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startRedirectIfNeeds > needRedirectLive, url:$redirectUrl > ${getNeloLogString()}")
            changeViewerWithCheckHttps(redirectUrl)
        }
        return true
    }

    private fun hasPendingUrls(): Boolean {
        return getPendingUrls().isNotEmpty()
    }

    private fun setPlayerFlag(flag: Boolean) {
        getLiveProducer().setPlayerFlag(flag)
    }

    private val bannerSource: MediatorLiveData<Boolean>

    private fun setBannerEnabled(bool: Boolean) {
        bannerSource.value = bool
    }

    private val blindFlow: j_2<Boolean>

    private val swipeGuideHelper: ShoppingLiveViewerSwipeGuideHelper

    /**
     * All five sources run the same update, and their emitted values are ignored; a change in any
     * one of them recomputes the flag from isFullShadowVisibleFor().
     */
    private fun initIsLiveStatusViewVisible() {
        chatEnabled.addSource(getStatusLive()) {
            updateFlagOf(isFullShadowVisibleFor())
        }
        chatEnabled.addSource(badgeTrigger) {
            updateFlagOf(isFullShadowVisibleFor())
        }
        chatEnabled.addSource(isLiveEnabled) {
            updateFlagOf(isFullShadowVisibleFor())
        }
        chatEnabled.addSource(getPlayerFlagLiveData()) {
            updateFlagOf(isFullShadowVisibleFor())
        }
        chatEnabled.addSource(getOpenStateLive()) {
            updateFlagOf(isFullShadowVisibleFor())
        }
    }

    /**
     * Returns null when live info or live status is missing. The when branches are checked in
     * order, so a paused or finished state is reached only when the earlier branches do not match.
     */
    private fun getBadge3(): ShoppingLiveViewerBadge? {
        getLiveInfo() ?: return null
        val liveStatus = getShoppingLiveStatus() ?: return null
        val expectedStartDate = getLiveInfo()?.expectedStartDate.orEmpty()
        // A missing player state is treated as IDLE.
        val currentPlayerState = getLiveProducer().playerStateLiveData.value ?: PrismPlayer.State.IDLE
        val isStalledState = currentPlayerState.isStalledState()
        val currentBadge = when {
            liveStatus.isBeforeLiveOnAir && ShoppingLiveViewerDateUtil.isNotLiveStarted(time = expectedStartDate) -> {
                ShoppingLiveViewerBadge.LIVE_PLAN
            }

            liveStatus.isBeforeLiveOnAir && ShoppingLiveViewerDateUtil.isLiveOrStartingSoon(time = expectedStartDate) -> {
                ShoppingLiveViewerBadge.LIVE_SOON
            }

            // A started live changes its badge only while the player is stalled. Otherwise it
            // falls to the else branch and keeps its current badge.
            liveStatus.isStarted && isStalledState -> {
                ShoppingLiveViewerBadge.create(isOnAir = getLiveProducer().isPlayingInLiveEdge(), isEncore = getLiveInfo()?.isEncore.isTrue)
            }

            // A paused live keeps its shown badge, or gets an on-air badge if none has been set
            // yet.
            liveStatus.isPaused -> {
                if (badge.value == null) {
                    ShoppingLiveViewerBadge.create(isOnAir = true, isEncore = getLiveInfo()?.isEncore.isTrue)
                } else {
                    badge.value
                }
            }

            // A finished live shows END only when isRealTimeEnabled() is true. Otherwise it can
            // still get END through the blind branch, or it keeps its badge.
            liveStatus.isLiveFinish && isRealTimeEnabled() -> {
                ShoppingLiveViewerBadge.END
            }

            liveStatus.isBlind -> {
                ShoppingLiveViewerBadge.END
            }

            else -> {
                // Any other state returns the current badge unchanged, which can be null.
                badge.value
            }
        }
        val tag = "$TAG > getBadge() > liveId:${getLiveId()} > badge:$currentBadge > liveStatusValue:${getShoppingLiveStatus()} > expectedStartDate:$expectedStartDate >  dataStore.isPlayingInLiveEdge():${getLiveProducer().isPlayingInLiveEdge()} > isPlayerPlaying:$isStalledState > playerState:${getLiveProducer().playerStateLiveData.value} \n${getNeloLogString()}"
        Logger.debug(TAG, tag)
        return currentBadge
    }

    // Emits null until the page is selected and both the live info and live extra requests have finished.
    private fun initIsViewNonePlayerVisibleDetermined(): Flow<Boolean?> {
        val isPipSuccessFlow = getLiveProducer().isPipSuccess.asFlow().f1 { emit(false) }
        // combine emits nothing until each of the four flows has emitted at least once.
        return combine(
            isPageCurrent.asFlow(),
            getLiveProducer().isLiveInfoApiFinished.asFlow().map { it == true }.g0(),
            getLiveProducer().isLiveExtraApiFinished.asFlow().map { it == true }.g0(),
            isPipSuccessFlow,
        ) { isPageCurrent, isLiveInfoApiFinished, isLiveExtraApiFinished, isPipSuccess ->
            Logger.debug(TAG, "${getRequestInfo().viewerId} isViewNonePlayerVisibleDetermined() > isPageSelected, isLiveInfoApiFinished, isLiveExtraApiFinished, isPipSuccess\n${isPageCurrent}, $isLiveInfoApiFinished, $isLiveExtraApiFinished, $isPipSuccess")
            // A null page state is not equal to false, so it falls through to the later checks.
            // The two finished flags cannot be null, because they are mapped with it == true.
            if (isPageCurrent == false) {
                return@combine null
            } else if (isLiveInfoApiFinished == false) {
                return@combine null
            } else if (isLiveExtraApiFinished == false) {
                return@combine null
            } else {
                // The result is true only when isPipSuccess is exactly false; a null value gives
                // false.
                isPipSuccess == false
            }
        }
    }

    private fun setLiveSelected(enabled: Boolean) {
        hasFaqDot.value = enabled
    }

    private fun emitRefresh(recomposeFlag: Unit) {
        _refreshEvent.value = recomposeFlag
    }

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName

        /**
         * Normal screen mode means the player is in neither PiP nor full screen mode.
         */
        private fun isNormalScreenMode(model: ShoppingLiveViewerLiveViewModel): Boolean {
            return !model.getLiveProducer().isPipMode() && !model.getLiveProducer().isFullScreenMode()
        }
    }
}
