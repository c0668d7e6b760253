package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.i_2
import androidx.lifecycle.viewModelScope
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.listener.d_2
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParamsHolder
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLivePollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.socket.ShoppingLiveViewerSocketListener
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRequestOrientationViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerServiceLogoHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener
import kotlinx.coroutines.flow.j_2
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

    /**
     * Created on first access and reused afterwards. Kotlin's default lazy is synchronized, so
     * concurrent first calls still share one holder.
     */
    private val extraRequestParamsHolder: Lazy<ShoppingLiveExtraRequestParamsHolder> = lazy {
        ShoppingLiveExtraRequestParamsHolder()
    }

    private val requestOrientationHelper: ShoppingLiveViewerRequestOrientationViewModelHelper =
        ShoppingLiveViewerRequestOrientationViewModelHelper()

    private val serviceLogoHelper: Lazy<ShoppingLiveViewerServiceLogoHelper>

    private val externalUrl: MutableLiveData<String>

    private val isViewVisible: LiveData<Boolean>

    private val isViewVisibleFlow: u_2<Boolean>

    private val isOverlayVisibleSource: MediatorLiveData<Boolean>

    private val agreementShown: MediatorLiveData<Boolean>

    private val displayText: MutableLiveData<CharSequence>

    private val pendingStart: MutableLiveData<Boolean>

    private val isWatchRealTime: LiveData<Boolean>

    private val actionEvent: MutableLiveData<Unit>

    private val activeSource: MediatorLiveData<Boolean>

    private val agreementTags: MediatorLiveData<List<String>>

    private val isBannerVisibleSource: MediatorLiveData<Boolean>

    private val isWatchRealTimeVisibleSource: MediatorLiveData<Pair<Boolean, Boolean>>

    private val isLayerVisibleSource: MediatorLiveData<Boolean>

    private val isIndicatorVisibleSource: MediatorLiveData<Boolean>

    private val isLiveStarted: j_2<Boolean>

    private fun initIsNoticeBannerVisible() {
        // Each source reruns the same isNudgeVisible() check, so the result reflects every input
        // whichever one changed. A MediatorLiveData only listens to its sources while it has an
        // active observer.
        isBannerVisibleSource.apply {
            addSource(isPlayerDevStatusShown) { setPlayerVisible(isNudgeVisible()) }
            addSource(isOpen) { setPlayerVisible(isNudgeVisible()) }
            addSource(agreementTags) { setPlayerVisible(isNudgeVisible()) }
            addSource(status) { setPlayerVisible(isNudgeVisible()) }
            addSource(isLoading) { setPlayerVisible(isNudgeVisible()) }
            addSource(agreementShown) { setPlayerVisible(isNudgeVisible()) }
        }
    }

    private fun getExtraRequestParamsHolder(): ShoppingLiveExtraRequestParamsHolder {
        // The first call builds the holder; later calls return that same instance.
        return extraRequestParamsHolder.value
    }

    private fun initAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        // This adapter lets the helper reach the view model. Every request carries the tag into
        // its success, error and finish handlers, so each result goes back to the agreement that
        // asked for it.
        return ShoppingLiveViewerAgreementHelper(object :
            ShoppingLiveViewerAgreementHelper.IShoppingLiveViewerAgreementHelperViewModel {
            override fun requestAgreementIsAccepted(tag: String) {
                requestApiWithFlow(
                    getPageSelectedScope(),
                    { getAgreementIsAccepted() },
                    { result -> onAgreementIsAcceptedSuccess(tag, result) },
                    { error -> onAgreementIsAcceptedError(tag, error) },
                    { onAgreementIsAcceptedFinished(tag) }
                )
            }

            override fun getRequestInfo(): ShoppingLiveViewerRequestInfo {
                return this@ShoppingLiveViewerLiveViewModel.getRequestInfo()
            }

            override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveViewModel.showModalWebView(value)
            }

            override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                this@ShoppingLiveViewerLiveViewModel.showSnackBar(value)
            }

            override fun requestNoneNaverAuthTypeAgreementUpdate(
                tag: String,
                types: Array<String>,
                actionAfterAgreement: (() -> Unit)?
            ) {
                // The success and error handlers receive actionAfterAgreement, but the finish
                // handler receives only the tag and types.
                requestApiWithFlow(
                    getPageSelectedScope(),
                    { updateNoneNaverAuthTypeAgreement(types) },
                    { result ->
                        onNoneNaverAuthTypeAgreementUpdateSuccess(tag, types, actionAfterAgreement, result)
                    },
                    { error ->
                        onNoneNaverAuthTypeAgreementUpdateError(tag, types, actionAfterAgreement, error)
                    },
                    { onNoneNaverAuthTypeAgreementUpdateFinished(tag, types) }
                )
            }

            override fun isPlaying(): Boolean {
                return getLiveProducer().isPlaying()
            }

            override fun requestLogin() {
                startLoginIfNeeded()
            }
        })
    }

    private fun initIsWatchRealTimeVisible() {
        // isOpen and isPlayerDevStatusShown force the button hidden while true. When they turn
        // false, visibility comes from isPendingStartModel() instead of the live-edge check.
        isWatchRealTimeVisibleSource.apply {
            addSource(isLoading) { updateWatchRealTimeVisible(isPlayingInLiveEdge()) }
            addSource(status) { updateWatchRealTimeVisible(isPlayingInLiveEdge()) }
            // A player state change also reports whether playback is stopped.
            addSource(getLiveProducer().getPlayerState()) {
                updateWatchRealTimeVisible(isPlayingInLiveEdge(), !getLiveProducer().isPlaying())
            }
            addSource(isWatchRealTime) { updateWatchRealTimeVisible(isPlayingInLiveEdge()) }
            // The value must be non-null here, since a null emission throws at the !! operator.
            addSource(isOpen) { open ->
                updateWatchRealTimeVisible(if (open!!) false else isPendingStartModel())
            }
            addSource(isPlayerDevStatusShown) { shown ->
                updateWatchRealTimeVisible(if (shown!!) false else isPendingStartModel())
            }
        }
    }

    private fun updateSetBgImageVisibleEvent(isVisible: Boolean) {
        // The emit call suspends, so it runs in viewModelScope. That scope is cancelled when the
        // view model is cleared, which drops a pending emit.
        viewModelScope.launch {
            getLiveProducer().emitSetBgImageVisibleEvent(isVisible)
        }
    }

    // Only the external viewer keeps this value.
    private fun setExternalUrl(value: String) {
        // Returning before the write leaves any earlier value in externalUrl unchanged.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) return

        // LiveData.setValue must be called on the main thread.
        externalUrl.value = value
    }

    private fun setControlsVisible(value: Boolean) {
        // LiveData.setValue must be called on the main thread, so this setter must be too.
        activeSource.value = value
    }

    private fun setNoticeBannerVisible(value: Boolean) {
        // This writes the mediator directly. The next emission from a source added in
        // initIsNoticeBannerVisible runs its handler again.
        isBannerVisibleSource.value = value
    }

    private fun isPendingStart(): Boolean {
        // A missing value counts as false, because only an explicit true means a start is pending.
        return pendingStart.value == true
    }
}
