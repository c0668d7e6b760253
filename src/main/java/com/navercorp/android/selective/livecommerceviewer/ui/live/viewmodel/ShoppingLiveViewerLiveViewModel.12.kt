package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.nlog.createActionUid
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendSwipeParam
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.IShoppingLiveViewerSoundOnButtonViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerExternalServiceIdErrorHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerSoundOnButtonViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.isLoadingFinished
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.j_2
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.launch

class ShoppingLiveViewerLiveViewModel : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerSocketListener,
    IShoppingLivePollingCallbackListener,
    EventListener,
    d_2,
    IShoppingLiveViewerBeforeStartingCallback,
    i_2,
    NetWorkCallbackListener {

    private var isResumed = false
    private var isBackground = false
    // Sound on button
    private var shoppingLiveViewerSoundOnButtonViewModelHelper: ShoppingLiveViewerSoundOnButtonViewModelHelper? =
        null
    private var isFinishing = false
    private var agreementTagsIndex = 0
    private val liveRepository by lazy { ShoppingLiveViewerLiveRepository() }
    private val _isContentVisible: MutableLiveData<Boolean>
    private val isContentVisible: LiveData<Boolean>
    private val blindFlow: j_2<Boolean>
    private val _chatMessage: MutableLiveData<CharSequence>
    private val _chatHint: MutableLiveData<CharSequence>
    private val isChatVisible: LiveData<Boolean>
    private val isPipButtonVisible: LiveData<Boolean>
    private val isTitleVisible: LiveData<Boolean>
    private val finishEvent: LiveData<Unit>
    private val _title: MutableLiveData<String>
    private val title: LiveData<String>
    private val startTitleMarquee: MediatorLiveData<Boolean>
    private val _isBlinded: MutableLiveData<Boolean>
    private val agreementTags: MediatorLiveData<List<String>>
    /** Pair<isVisible, isNeedAnim> */
    private val animationLiveData: MediatorLiveData<Pair<Boolean, Boolean>>
    private val _pendingUrlFlow: j_2<String>
    private val _pipSuccessFlow: j_2<Boolean>
    private val pendingUrlFlow: n_2<String>
    private val clickEventFlow: n_2<Unit>
    private val isPipEnabledFlow: u_2<Boolean>

    private fun initSoundOnButtonViewModelHelper() {
        // The sound-on helper is created only after loading has finished. Before that, the button
        // is hidden and the helper stays null, so callers must handle a null helper.
        if (!isLoadingFinished()) {
            getLiveProducer().setSoundOnButtonVisible(false)
            return
        }
        shoppingLiveViewerSoundOnButtonViewModelHelper =
            ShoppingLiveViewerSoundOnButtonViewModelHelper(object : IShoppingLiveViewerSoundOnButtonViewModelHelper {
                // The producer is read once, when the helper is built, and the visibility flow is
                // taken from that same producer.
                override val liveProducer: IShoppingLiveViewerLiveProducer = getLiveProducer()
                override val soundOnButtonVisibleFlow: u_2<Boolean> = liveProducer.soundOnButtonVisibleFlow

                // This is a getter rather than a stored value, so the helper always launches in
                // viewModelScope and its work stops when this view model is cleared.
                override val coroutineScope: CoroutineScope
                    get() = viewModelScope

                override fun setSoundOnButtonVisible(visible: Boolean?) {
                    liveProducer.setSoundOnButtonVisible(visible)
                }
            })
    }

    private fun setChatMessage(value: CharSequence) {
        _chatMessage.value = value
    }

    private fun requestExtraOnNetworkAvailable() {
        val holder = getExtraRequestParamsHolder()
        // Nothing is requested on network recovery until the params holder has been initialized,
        // so an early reconnect sends no extra request.
        if (holder.isInitialized()) {
            requestExtra("onAvailable", holder.networkOnAvailableParams)
        }
    }

    private fun setAgreementTags(value: List<String>) {
        // A new tag list starts again from the first tag
        if (agreementTags.value != value) {
            // The comparison uses list equality, so an equal new list keeps the current index.
            agreementTagsIndex = 0
        }
        // The value is set even when it equals the current one, so observers are notified again.
        agreementTags.value = value
    }

    private fun setAnimationVisible(isVisible: Boolean, isNeedAnim: Boolean) {
        animationLiveData.value = isVisible to isNeedAnim
    }

    private fun setContentVisible(value: Boolean) {
        _isContentVisible.value = value
    }

    private fun goBackToShortClip(url: String) {
        // The whole sequence runs in viewModelScope. If the view model is cleared during the 200
        // ms wait, the viewer is never opened.
        viewModelScope.launch {
            requestOrientationViewModelHelper.requestPortraitOrientation()
            // The portrait request is made first, and the viewer opens 200 ms after it.
            delay(200L)
            // The URL gets the swipe parameter from the current request info. Each call creates a
            // fresh action uid.
            openViewer(
                ShoppingLiveViewerRequestInfo(
                    url.appendSwipeParam(getRequestInfo()),
                    enterAnim = R.anim.O,
                    exitAnim = R.anim.T,
                    popEnterAnim = R.anim.P,
                    popExitAnim = R.anim.R,
                    isBackToShortClip = true,
                    actionUid = createActionUid()
                )
            )
        }
    }

    private fun initStartTitleMarquee() {
        startTitleMarquee.apply {
            // Both sources call the same update, so the marquee flag is recomputed whenever either
            // the title or the active state changes.
            addSource(title) {
                updateStartTitleMarquee(this)
            }
            addSource(getActiveLiveData()) {
                updateStartTitleMarquee(this)
            }
        }
    }

    private fun createExternalServiceIdErrorHelper(): ShoppingLiveViewerExternalServiceIdErrorHelper {
        return ShoppingLiveViewerExternalServiceIdErrorHelper(object :
            ShoppingLiveViewerExternalServiceIdErrorHelper.Listener {
            override fun onExternalServiceIdError(error: ShoppingLiveViewerError) {
                // The error is shown to the user and also passed to the polling manager, so
                // polling can react to it.
                showError(error)
                getPollingManager().handleError(error)
            }
        })
    }

    private fun requestWatched() {
        // Apart from the request itself, the callbacks only log the success, failure and cancel
        // outcomes. A failed or cancelled watched call changes no state here.
        getApiScope().requestApiWithFlow(
            { liveRepository.requestWatched(getLiveId()) },
            {
                ShoppingLiveViewerLogger.info(
                    TAG,
                    "API 응답(성공) : v1/broadcast/{broadcastId}/watched - " + TAG +
                        " > requestWatched() : \n(1) 요청데이터 : liveId=" + getLiveId() +
                        ", externalServiceId=" + getRequestInfo().externalServiceId + " \n" +
                        getViewerInfoLog()
                )
            },
            {
                ShoppingLiveViewerLogger.error(
                    TAG,
                    "API 응답(실패) : v1/broadcast/{broadcastId}/watched - " + TAG +
                        " > requestWatched() : \n(1) 요청데이터 : liveId=" + getLiveId() +
                        ", externalServiceId=" + getRequestInfo().externalServiceId +
                        " \n(2) 응답에러 : errorCode=" + it.errorCode + ", message=" + it.message +
                        " \n" + getViewerInfoLog(),
                    it.throwable
                )
            },
            {
                ShoppingLiveViewerLogger.debug(
                    TAG,
                    "API 응답(취소) : v1/broadcast/{broadcastId}/watched - " + TAG +
                        " > requestWatched() : \n(1) 요청데이터 : liveId=" + getLiveId() +
                        ", externalServiceId=" + getRequestInfo().externalServiceId +
                        " \n(2) 응답에러 : errorCode=" + it.errorCode + ", message=" + it.message +
                        " \n" + getViewerInfoLog()
                )
            }
        )
    }

    companion object {
        private val TAG = ShoppingLiveViewerLiveViewModel::class.java.simpleName
    }
}
