package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerDrawerHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerServiceLogoHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSoundOnButtonViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import io.reactivex.disposables.b_2
import kotlinx.coroutines.b2_2
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

/**
 * Acts as the live screen's listener for player, socket, polling, network and lifecycle callbacks,
 * in addition to serving as its ViewModel.
 */
class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel,
    IShoppingLiveViewerLiveDataUpdateListener, ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener, EventListener, d_2, IShoppingLiveViewerBeforeStartingCallback, i_2,
    NetWorkCallbackListener {

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }

    private var lastImageUrl: String? = null
    private var isInitialized: Boolean = false
    private var eventDisposable: b_2? = null
    private var loadJob: b2_2? = null
    private var isRequested: Boolean = false
    private var pollingDisposable: b_2? = null
    private var soundOnButtonHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper? = null
    private var isReleased: Boolean = false
    private val lazyLiveRepository: Lazy<Any>
    private val lazyPollingManager: Lazy<Any>
    private val lazyServiceLogoHelper: Lazy<ShoppingLiveViewerServiceLogoHelper>
    private val drawerHelper: Lazy<ShoppingLiveViewerDrawerHelper>
    private val isBannerVisibleSource: MediatorLiveData<Boolean>
    private val visibilityFlow: j_2<Boolean>
    private val agreementShown: MediatorLiveData<Boolean>
    private val isRealTimeChatEnabledLiveData: LiveData<Boolean>
    private val isChatInputTextEmpty: LiveData<CharSequence>
    private val refreshRequestSource: MutableLiveData<Unit>
    private val oxLabelText: LiveData<String>
    private val oxLabelSource: MediatorLiveData<Boolean>
    private val durationLiveData: LiveData<Long>
    private val badged: MediatorLiveData<ShoppingLiveViewerBadge>
    private val productOverlapsPlayerSource: LiveData<Boolean>
    private val mutedSource: MutableLiveData<Boolean>
    private val disabledSource: LiveData<Boolean>
    private val activeSource: MediatorLiveData<Boolean>
    private val faqDotSource: MediatorLiveData<Boolean>
    private val isLoadingRequestedSource: MutableLiveData<Boolean>
    private val backgroundRefreshRequested: MutableLiveData<Unit>
    private val replyChatResult: MutableLiveData<ShoppingLiveReplyChatSocketResult>
    private val blindSource: LiveData<ShoppingLiveReplyChatSocketResult>
    private val onlineStatus: j_2<String>
    private val isLoadingRequested: MutableLiveData<Boolean>
    private val flickingDirection: MutableLiveData<ShoppingLiveViewerFlickingDirection>
    private val isActiveFlow: u_2<Boolean>

    private fun setRelatedContentsVisible(visible: Boolean) {
        isBannerVisibleSource.value = visible
    }

    private fun applyExtraResult(data: ShoppingLiveExtraResult, reason: String) {
        pollingManager.updatePollingIntervals(
            data.polling,
            data.extraPollingInterval,
            data.commentPollingInterval,
            data.groupLivePollingIntervalInMillis,
            data.groupLiveCountPollingIntervalInMillis,
            false,
            reason,
        )

        // This must run after updatePollingIntervals, so the socket manager receives the status
        // that the new intervals produced and not the previous one.
        socketManager.updatePollingStatus(pollingManager.currentPollingStatus())
    }

    private fun initLivePlayer(liveInfo: ShoppingLiveViewerLiveInfoResult) {
        if (liveInfo.isInitLivePlayer) {
            Logger.debugLog(TAG, TAG + " > initPlayer > " + logInfo)
            // The standby player is reset before the live player is built, so the two are never
            // prepared at the same time.
            if (liveProducer.hasStandbyPlayer()) {
                updateInitStandbyPlayer(null)
            }
            // If playback is null, the elvis return leaves without playing anything, even though
            // the standby player may already have been reset above.
            val info = ShoppingLivePlayerInfo(
                liveId = liveId.toString(),
                title = liveInfo.title ?: "",
                video = liveInfo.playback ?: return,
                isPreview = false,
            )
            playLivePlayer(info)
        }
    }

    private fun setBadge(value: ShoppingLiveViewerBadge) {
        badged.value = value
    }

    private fun updateProductList(newList: List<ShoppingLiveProductResult>) {
        // With no current live info there is nothing to merge into, so the new product list is
        // dropped.
        val result = currentLiveInfo ?: return
        liveProducer.updateLiveInfo(result.updateProductList(newList), "updateProductList")
    }

    private fun initIsFaqDotVisible() {
        // An inactive state always hides the dot. Becoming active again does not show it here.
        faqDotSource.addSource(activeSource) { active ->
            if (!active) {
                setFaqDotVisible(false)
            }
        }
        // Any emission from blindSource shows the dot while reply chat data is present. This
        // source never hides it.
        faqDotSource.addSource(blindSource) {
            if (replyChatLive.value != null) {
                setFaqDotVisible(true)
            }
        }
    }

    private fun disposeEventDisposable() {
        eventDisposable?.dispose()
    }

    private val serviceLogoHelper: ShoppingLiveViewerServiceLogoHelper
        get() = lazyServiceLogoHelper.value

    private fun initIsReplyBannerVisible() {
        agreementShown.addSource(replyBannerVisibleLiveData) {
            setPlayingFromModel(canShowReplyBanner())
        }
        agreementShown.addSource(openStateLive) {
            setPlayingFromModel(canShowReplyBanner())
        }
        agreementShown.addSource(statusLive) {
            // Status changes only recompute the banner once reply chat events exist. Before that,
            // status updates are ignored.
            if (getReplyChatEvents().value != null) {
                setPlayingFromModel(canShowReplyBanner())
            }
        }
        // A non-null result refreshes the reply chat first. A null result still recomputes the
        // banner, so clearing the chat can hide it.
        agreementShown.addSource(replyChatResult) { value ->
            if (value != null) {
                refreshReplyChat()
            }
            setPlayingFromModel(canShowReplyBanner())
        }
    }

    private fun setReplyBannerVisible(visible: Boolean) {
        agreementShown.value = visible
    }

    private fun updateLoadBgEvent(imageUrl: String?) {
        // Runs in viewModelScope, so the thumbnail update is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch {
            liveProducer.onThumbnailChanged(
                ShoppingLiveViewerImageInfo(imageId = imageUrl)
            )
        }
    }

    private fun requestLiveInfo(isFirst: Boolean) {
        // The tr value is read once and shared by the request and all three handlers, so a later
        // change to requestInfo cannot mix values within one call.
        val tr = requestInfo.tr
        // The request runs in pageSelectedScope, so its lifetime follows that scope rather than
        // viewModelScope.
        requestApiWithFlow(
            pageSelectedScope,
            { getLiveRepository().requestLiveInfo(liveId, tr) },
            liveInfoSuccessHandler(isFirst, tr),
            liveInfoErrorHandler(isFirst, tr),
            liveInfoCancelHandler(isFirst, tr),
        )
    }

    private fun setLoadingRequested(loading: Boolean) {
        isLoadingRequested.value = loading
    }

    private fun canShowRotationView(): Boolean {
        // All three checks must pass. A null liveStatus yields false.
        return liveProducer.isRotationAvailable() && liveStatus?.isRotationViewVisible == true && liveProducer.isRotationEnabled()
    }

    private fun canShowReplyChat(): Boolean {
        // A null status or a missing reply chat result makes this false, as does the chat being
        // hidden or closed.
        return !liveProducer.isReplyChatHidden() && statusLive.value?.isReplyChatVisible == true && replyChatResult.value != null && !liveProducer.isReplyChatClosed()
    }

    /**
     * Any of the three sources recomputes the flag. MediatorLiveData observes its sources only
     * while it has an active observer.
     */
    private fun initIsRelatedContentsVisible() {
        isBannerVisibleSource.addSource(liveProducer.initConfigurationLiveData()) {
            applyFlag(canShowRelatedContents())
        }
        isBannerVisibleSource.addSource(coverImageVisibleLiveData) {
            applyFlag(canShowRelatedContents())
        }
        isBannerVisibleSource.addSource(statusLive) {
            applyFlag(canShowRelatedContents())
        }
    }
}
