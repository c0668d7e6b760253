package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.animation.Animator
import android.view.View
import android.view.animation.AlphaAnimation
import androidx.core.view.animation.PathInterpolatorCompat
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.ShoppingLiveViewerSwipeGuideBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerReplayPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewReplayRollingBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerLiveChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveToolTipViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayPromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.ShoppingLiveViewerShortClipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.more.ShoppingLiveViewerShortClipMoreBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRewardsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the live, replay and short clip view models and controllers side by side. All are
 * nullable, and every caller uses safe calls.
 */
class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView() {

    private companion object {
        private val TAG: String = ShoppingLiveViewerFullTypeView::class.java.simpleName

        /**
         * Matches by type only, so any Events.Logout instance counts.
         */
        private fun isLogoutEvent(event: Any): Boolean = event is Events.Logout
    }

    /**
     * Created lazily, so it exists only once first used.
     */
    private val disposables by lazy { CompositeDisposable() }

    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null
    private var liveCouponViewModel: ShoppingLiveViewerLiveCouponViewModel? = null
    private var liveAlarmViewModel: ShoppingLiveViewerLiveAlarmViewModel? = null

    private var replayViewModel: ShoppingLiveViewerReplayViewModel? = null
    private var replayMoreViewModel: ShoppingLiveViewerReplayMoreViewModel? = null
    private var replayHeadsUpViewModel: ShoppingLiveViewerReplayHeadsUpViewModel? = null
    private var replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel? = null
    private var replayProductViewModel: ShoppingLiveViewerReplayProductViewModel? = null
    private var replayPromotionViewModel: ShoppingLiveViewerReplayPromotionViewModel? = null
    private var replayRollingBannerViewModel: ShoppingLiveViewerReplayRollingBannerViewModel? = null
    private var replayCouponViewModel: ShoppingLiveViewerReplayCouponViewModel? = null

    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null
    private var shortClipMoreViewModel: ShoppingLiveViewerShortClipMoreViewModel? = null
    private var shortClipRewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel? = null
    private var shortClipCouponViewModel: ShoppingLiveViewerShortClipCouponViewModel? = null
    private var shortClipAlarmViewModel: ShoppingLiveViewerShortClipAlarmViewModel? = null

    private var liveViewController: ShoppingLiveViewerLiveViewController? = null
    private var liveHeaderViewController: ShoppingLiveViewerLiveHeaderViewController? = null
    private var liveChatListViewController: ShoppingLiveViewerLiveChatListViewController? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null
    private var replayChatListViewController: ShoppingLiveViewerReplayChatListViewController? = null
    private var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null
    private var replayPrismOverlayViewController: ShoppingLiveViewerReplayPrismOverlayViewController? = null
    private var shortClipViewController: ShoppingLiveViewerShortClipViewController? = null

    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null

    private var fullDataStore: IShoppingLiveViewerFullDataStore? = null

    private var liveToolTipViewModel: ShoppingLiveViewerLiveToolTipViewModel? = null

    private var contentView: View? = null

    /**
     * Replay resets its player instead of pausing it. View models that were never created are
     * skipped through the null checks.
     */
    private fun pauseViewers() {
        getViewerController().pause()
        liveViewModel?.onPause()
        replayViewModel?.resetPlayer()
        shortClipViewModel?.onPause()
    }

    /**
     * Only the viewer controller is resumed; the per-type view models get no matching resume call
     * here.
     */
    private fun resumeViewers() {
        getViewerController().resume()
    }

    // Inflates the swipe guide, which fades out after a delay and refreshes the viewer when the Lottie animation ends.
    private fun showSwipeGuide() {
        val binding = getBinding()
        val viewStub = binding.viewStubSwipeGuide
        val view = viewStub.inflate()
        val guideBinding = ShoppingLiveViewerSwipeGuideBinding.bind(view)
        val guideView = guideBinding.viewSwipeGuideBg
        val animationView = guideBinding.viewLottieSwipeGuide
        // The shared animation waits 5700 ms, then fades over 6000 ms, so the guide is fully
        // transparent about 11700 ms after start.
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 6000
            startOffset = 5700
            interpolator = PathInterpolatorCompat.create(0.33f, 1.0f, 0.68f, 1.0f)
        }
        // Any tap on the inflated guide goes through the regular close handling.
        view.setOnClickListener { clickedView -> onCloseClick(this, clickedView) }
        // Both views get the same AlphaAnimation instance, so the background and the Lottie view
        // fade in step.
        guideView.startAnimation(alphaAnimation)
        animationView.startAnimation(alphaAnimation)
        animationView.H()
        // Refreshes the viewer by status when the Lottie animation ends, not when the fade
        // finishes.
        animationView.addAnimatorListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                refreshByStatus()
            }
        })
        contentView = view
    }

    /**
     * Closes the common dialog, any short clip bottom sheets and the host's modal web view, in
     * that order.
     */
    private fun dismissDialogs() {
        ShoppingLiveCommonDialog.getDismissCallback()?.invoke()
        dismissShortClipBottomSheets()
        closeModalWebViewOnHost()
    }

    private fun hideViewerRoot() {
        val binding = getBinding()
        binding.layoutViewerRoot.hide()
    }

    private fun sendRequestInfo(info: ShoppingLiveViewerRequestInfo) {
        liveViewModel?.updateRequest(info)
        replayViewModel?.updateRequest(info)
        shortClipViewModel?.updateRequest(info)
    }

    /**
     * dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws after state
     * is saved. With no child fragment manager this does nothing.
     */
    private fun dismissShortClipBottomSheets() {
        getChildFragmentManager()
            ?.fragments
            ?.filterIsInstance<ShoppingLiveViewerShortClipMoreBottomSheetFragment>()
            ?.forEach { it.dismissAllowingStateLoss() }
    }

    /**
     * The view model comes from the shared store owner, so it can outlive this call.
     */
    private fun initLiveToolTipViewModel(dataStore: IShoppingLiveViewerLiveDataStore) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = getViewModelStoreOwner()
        liveToolTipViewModel = viewModelProvider.obtainViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerLiveToolTipViewModel(dataStore)
        )
    }

    /**
     * Does nothing if the heads-up view model is not yet created. The observer follows the viewer
     * lifecycle owner, so it stops with that lifecycle.
     */
    private fun observeReplayHeadsUp() {
        replayHeadsUpViewModel?.let {
            observeNonNull(it.getModalWebViewRequestLiveData(), getViewerLifecycleOwner()) { replayModalWebViewRequestInfo ->
                openModalWebView(replayModalWebViewRequestInfo)
            }
        }
    }

    /**
     * Rebuilds the request from the current URL only and sends it to the live, replay and short
     * clip view models alike.
     */
    private fun onLoginChanged() {
        Logger.DEBUG(TAG, "$TAG > onLoginChanged > $debugInfo")
        sendRequestInfo(ShoppingLiveViewerRequestInfo(getViewerRequestInfo().url))
    }

    /**
     * The event payload is ignored; any login change triggers the same refresh.
     */
    private fun onLoginChangedEvent(event: Any?) {
        onLoginChanged()
    }

    /**
     * The event payload is ignored; the dialog is always shown with false.
     */
    private fun onPipPermissionEvent(event: Any?) {
        showPipPermissionDialog(false)
    }

    /**
     * Forwards the hide start to every view model that reacts to it; ones not created are skipped.
     */
    private fun dispatchWebModalHideStart() {
        liveViewModel?.onWebModalHideStart()
        liveAlarmViewModel?.onWebModalHideStart()
        liveCouponViewModel?.onWebModalHideStart()

        replayAlarmViewModel?.onWebModalHideStart()
        replayCouponViewModel?.onWebModalHideStart()

        shortClipAlarmViewModel?.onWebModalHideStart()
        shortClipRewardsViewModel?.onWebModalHideStart()
        shortClipCouponViewModel?.onWebModalHideStart()
    }

    /**
     * The view model is obtained through the store owner, so an existing instance may be returned
     * instead of the one built here.
     */
    private fun initReplayViewModel(dataStore: IShoppingLiveViewerReplayProducer) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = getViewModelStoreOwner()
        val replayViewModel = viewModelProvider.obtainViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerReplayViewModel(dataStore)
        )
        // Player listeners are attached only when a prism player manager exists; otherwise the
        // view model gets no player events.
        getPrismPlayerManager()?.let { prismPlayer ->
            prismPlayer.addPlayerEventListener(replayViewModel)
            prismPlayer.addPlayerStateListener(replayViewModel)
        }
        // Both the view model and its event polling manager follow the viewer lifecycle.
        addLifecycleObserver(replayViewModel)
        addLifecycleObserver(replayViewModel.getEventPollingManager())
        // The field is set last, after listeners and lifecycle observers are in place.
        this.replayViewModel = replayViewModel
    }

    private fun initReplayMoreViewModel(dataStore: IShoppingLiveViewerReplayDataStore) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = getViewModelStoreOwner()
        replayMoreViewModel = viewModelProvider.obtainViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerReplayMoreViewModel(dataStore)
        )
    }

    private fun initShortClipMoreViewModel(dataStore: IShoppingLiveViewerShortClipDataStore) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = getViewModelStoreOwner()
        shortClipMoreViewModel = viewModelProvider.obtainViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerShortClipMoreViewModel(dataStore)
        )
    }

    private fun initReplayPromotionViewModel(dataStore: IShoppingLiveViewerReplayDataStore) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = getViewModelStoreOwner()
        replayPromotionViewModel = viewModelProvider.obtainViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerReplayPromotionViewModel(dataStore)
        )
    }

    private fun initReplayRollingBannerViewModel(dataStore: IShoppingLiveViewReplayRollingBannerProducer) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = getViewModelStoreOwner()
        replayRollingBannerViewModel = viewModelProvider.obtainViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerReplayRollingBannerViewModel(dataStore)
        )
    }

}
