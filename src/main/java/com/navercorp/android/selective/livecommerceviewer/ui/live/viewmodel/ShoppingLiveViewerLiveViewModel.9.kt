package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.UiEventListener
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener, EventListener, UiEventListener,
    IShoppingLiveViewerBeforeStartingCallback, i_2,
    NetWorkCallbackListener {

    private val isBannerViewVisibleLiveData: MutableLiveData<Boolean>

    private val isPlayerReadyLiveData: LiveData<Boolean>

    private val badgeTrigger: MutableLiveData<Boolean>

    private val eventTrigger: MutableLiveData<Unit>

    private val isBadgeVisibleLiveData: MediatorLiveData<Boolean>

    private val badgeSource: MediatorLiveData<ShoppingLiveViewerBadge>

    private val isCoverImageViewVisibleLiveData: MutableLiveData<Boolean>

    private val isShadowViewVisibleToFullLiveData: MediatorLiveData<Boolean>

    private val isNudgeVisibleLiveData: LiveData<Boolean>

    private val nudgeVisibilitySource: MediatorLiveData<Int>

    private val productListFlow: u_2<String>

    private val isPlayingLiveData: LiveData<Boolean>

    private val isErrorLiveData: LiveData<Boolean>

    private val isPipSuccessFlow: j_2<Boolean>

    private val playerFlingEvent: MutableLiveData<ShoppingLiveViewerFlickingDirection>

    private val clickEventFlow: n_2<Unit>

    private fun updateSetCoverImageVisibleEvent(isVisible: Boolean) {
        // Emission runs in viewModelScope, so this returns before the event is emitted, and a
        // pending emit is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            getProducer().emitSetCoverImageVisibleEvent(isVisible)
        }
    }

    private fun updateInitStandbyPlayerEvent(playerInfo: ShoppingLivePlayerInfo) {
        viewModelScope.launch {
            getProducer().emitInitStandbyPlayerEvent(playerInfo)
        }
    }

    /**
     * 넛지 관련 이벤트 수집
     */
    private fun initIsNudgeVisible() {
        // With this feature off, the nudge is pinned to GONE and no sources are attached, so it
        // never changes afterwards.
        if (ShoppingLiveViewerSdkConfigsManager.isOffFeatureContentLayerRight) {
            nudgeVisibilitySource.value = View.GONE
            return
        }

        // Every source triggers the same full recalculation, so the value each one emits is
        // ignored and only the current state matters.
        nudgeVisibilitySource.apply {
            addSource(getProducer().getInitConfigurationResult()) { updateNudgeVisibility() }
            addSource(getStatusLive()) { updateNudgeVisibility() }
            addSource(getOpenStateLive()) { updateNudgeVisibility() }
            addSource(getContentVisibleLiveData()) { updateNudgeVisibility() }
            addSource(getLayerShownLiveData()) { updateNudgeVisibility() }
            addSource(getLoadingLiveData()) { updateNudgeVisibility() }
            addSource(isErrorLiveData) { updateNudgeVisibility() }
            // asLiveData collects the flow only while this mediator has active observers.
            addSource(productListFlow.asLiveData()) { updateNudgeVisibility() }
        }
    }

    private fun updateFlickingDirection(value: ShoppingLiveViewerFlickingDirection) {
        // LiveData.setValue must be called on the main thread.
        playerFlingEvent.value = value
    }

    private fun collectSocketListeners(): List<ShoppingLiveViewerSocketListener> {
        return mutableListOf<ShoppingLiveViewerSocketListener>().apply {
            // Listeners that are not socket listeners are dropped; the rest keep their original
            // order.
            getProducer().getDataUpdateListeners().map { it as? ShoppingLiveViewerSocketListener }
                .forEach { listener ->
                    listener?.let {
                        add(listener)
                    }
                }
        }
    }

    private fun initBadge() {
        badgeSource.apply {
            // The badge is rebuilt from scratch on any change; badgeTrigger's value is ignored and
            // only forces a refresh.
            addSource(getStatusLive()) { updateBadge(createBadge()) }
            addSource(getProducer().getPlayerStateLiveData()) { updateBadge(createBadge()) }
            addSource(badgeTrigger) { updateBadge(createBadge()) }
        }
    }

    companion object {
        private fun isVisibleBadge(model: ShoppingLiveViewerLiveViewModel): Boolean {
            val isVodTypeVodAutoPlayable = model.getProducer().isVodType()
            // With the flag on, only the live status decides. Otherwise the badge needs a visible
            // status or real-time mode, must not be hidden by the producer, and for VOD type only
            // shows when replay autoplay is unavailable (the condition reduces to "not VOD or no
            // replay autoplay").
            return if (model.isEnabledFlag()) {
                model.getLiveStatus()?.isLiveStatusViewVisible == true
            } else {
                (model.getCurrentStatus()?.isLiveStatusViewVisible == true ||
                        model.isRealTimeEnabled()) &&
                        !model.getProducer().isStatusViewHidden() &&
                        (!isVodTypeVodAutoPlayable || isVodTypeVodAutoPlayable &&
                                !model.getProducer().isReplayAutoPlayAvailable())
            }
        }
    }
}
