package com.navercorp.android.selective.livecommerceviewer.ui.core

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.naver.prismplayer.ui.component.viewgroup.AsyncLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipFactoryWithNaverApp
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dismissDialogFragments
import com.navercorp.android.selective.livecommerceviewer.tools.extension.findFragment
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.isDrawerSlided
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerReplayPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.IShoppingLiveViewerReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.shadow.ShoppingLiveViewerFullTypeShadowViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView() {

    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null
    private var pagerFragment: ShoppingLiveViewerPagerFragment? = null
    private var replayViewModel: ShoppingLiveViewerReplayViewModel? = null
    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null
    private var shortClipCouponViewModel: ShoppingLiveViewerShortClipCouponViewModel? = null
    private var fullTypeShadowViewModel: ShoppingLiveViewerFullTypeShadowViewModel? = null
    private var recommendPopupViewModel: ShoppingLiveViewerRecommendPopupViewModel? = null
    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null
    private var liveChatViewModel: ShoppingLiveViewerLiveChatViewModel? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null
    private var liveRollingBannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel? = null
    private var liveHeaderViewController: ShoppingLiveViewerLiveHeaderViewController? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    private var replayPrismOverlayViewController: ShoppingLiveViewerReplayPrismOverlayViewController? = null
    private var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null
    private var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? = null
    private var pipManager: ShoppingLiveViewerPipManager? = null

    // region UI Event Handlers

    private fun setPagerDrawerEnabled(isEnable: Boolean) {
        pagerFragment?.setPageSwipeEnabled(isEnable)
    }

    /**
     * Returns whether the search fragment exists, not the requested visibility; the keyboard space
     * is changed only when it exists.
     */
    private fun updateSearchFragmentVisibility(isVisible: Boolean): Boolean {
        val searchFragment = fragmentManager?.findFragment(
            ShoppingLiveViewerSearchFragment.TAG
        ) as? ShoppingLiveViewerSearchFragment
        val isSearchFragmentShowing = searchFragment != null

        if (isSearchFragmentShowing) {
            searchFragment?.setKeyboardSpaceVisible(isVisible)
        }
        return isSearchFragmentShowing
    }

    // endregion

    // region View Initialization — replay-specific

    private fun initReplayCollectors() {
        // The view lifecycle owner is captured once so the launch and repeatOnLifecycle share the
        // same owner.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collectors start each time the view reaches STARTED and are cancelled when it drops
            // below STARTED, so they never run while stopped.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    replayViewModel?.repeatCollectors(this, this@ShoppingLiveViewerFullTypeView)
                }
            }
        }
    }

    // endregion

    // region View Initialization — PrismOverlay

    private fun initShortClipPrismOverlay() {
        binding.viewStubPrismComponentShortClip.apply {
            // The layout resource must be set before inflate(), and a ViewStub can be inflated
            // only once.
            layoutResource = R.layout.shopping_live_viewer_short_clip_prism_overlay
            val prismOverlayView = inflate().findViewById<AsyncLayout>(R.id.shopping_live_viewer_short_clip_prism_overlay)
            // The overlay lays out asynchronously, so the controller exists only after this
            // callback runs.
            prismOverlayView?.whenReady {
                shortClipPrismOverlayViewController = ShoppingLiveViewerShortClipPrismOverlayViewController.create(
                    prismOverlayView,
                    requestInfo,
                    appLauncher
                )
                // Player view controllers are set up only once the overlay controller exists.
                initPlayerViewControllers()
                // Short-clip data may arrive before the overlay is ready, so the show step is
                // replayed here in that case.
                if (shortClipViewModel?.currentData != null) onShortClipShow()
            }
        }
    }

    // endregion

    // region ViewModel Initialization

    private fun initShortClipViewModel(dataStore: ShoppingLiveViewerShortClipDataStore) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(viewModelStoreOwner, ShoppingLiveViewerShortClipViewModel(dataStore))
        // If there is no player manager yet, the view model receives no player or UI events.
        playerManager?.apply {
            addEventListener(viewModel)
            addUiEventAdapter(viewModel)
        }
        // The view model is registered before it is stored in the field.
        registerViewModel(viewModel)
        shortClipViewModel = viewModel
    }

    private fun initFullTypeShadowViewModel(dataStore: IShoppingLiveViewerFullDataStore) {
        fullTypeShadowViewModel = ViewModelProviderHelper.obtainViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerFullTypeShadowViewModel(dataStore)
        )
    }

    private fun initLiveMoreViewModel(dataStore: IShoppingLiveViewerLiveDataStore) {
        liveMoreViewModel = ViewModelProviderHelper.obtainViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerLiveMoreViewModel(dataStore)
        )
    }

    // endregion

    // region PiP

    private fun resetContentStates() {
        // The replay header is unbound before the view models reset their state.
        unbindReplayHeader()
        liveViewModel?.resetState()
        replayViewModel?.resetState()
        shortClipViewModel?.resetState()
    }

    // Closes the slid drawer, or else the modal web view and dialogs, then waits briefly.
    private suspend fun closeOverlays() {
        // Only one kind of overlay is closed per call. When the drawer is slid, the modal web view
        // and dialogs are left open and the method returns after the drawer's wait.
        if (isDrawerSlided()) {
            pagerFragment?.closeDrawer()
            delay(500L)
            return
        }
        // Returning here skips the 500 ms wait when there is nothing to close, so callers pay the
        // delay only after something was actually dismissed.
        if (!ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing() && !hasDialogFragments()) {
            return
        }
        closeModalWebView()
        // A null parent fragment manager skips the dismissal, but the wait below still runs.
        parentFragmentManager?.dismissDialogFragments()
        delay(500L)
    }

    private fun closeModalWebView() {
        ShoppingLiveViewerSdkConfigsManager.closeModalWebView()
    }

    private fun startPipWithRequest(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        context?.let { ShoppingLiveViewerPipFactoryWithNaverApp.startPip(it, viewerRequestInfo) }
    }

    /**
     * With no parent fragment manager this reads as no dialogs, which lets PiP and closing
     * proceed.
     */
    private fun hasDialogFragments(): Boolean = parentFragmentManager
        ?.fragments
        ?.any { it is DialogFragment }
        ?: false

    /**
     * Only the first fragment in the parent manager is checked, so a report dialog at any later
     * index reads as not showing.
     */
    private fun isReportDialogShowing(): Boolean =
        parentFragmentManager
            ?.fragments
            ?.getOrNull(0) is IShoppingLiveViewerReportDialogFragment

    /**
     * True if any one content type reports playing; a null view model counts as not playing.
     */
    private fun isAnyContentPlaying(): Boolean =
        liveViewModel?.isPlaying() == true ||
            shortClipViewModel?.isPlaying() == true ||
            replayViewModel?.isPlaying() == true

    private fun isStartPipPossible(): Boolean {
        val info = requestInfo
        val isDialogShowing = hasDialogFragments()
        val isModalWebViewShowing = ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing()
        val isDrawerSlided = isDrawerSlided()
        val isPagerInitialized = pagerViewModel?.isPagerInitialized == true

        // All four blocking conditions must be clear, and the pager must be initialized, before
        // the content-type check runs.
        if (!isDialogShowing && !isModalWebViewShowing && !isDrawerSlided && isPagerInitialized) {
            // A request that is not live, replay or short clip, or whose view model is null, never
            // allows PiP.
            return when {
                info.isLive() -> liveViewModel?.isPipAvailable() == true
                info.isReplay() -> replayViewModel?.isPipAvailable() == true
                info.isShortClip() -> shortClipViewModel?.isPipAvailable() == true
                else -> false
            }
        }

        // Failures are logged with each flag so the blocking condition can be told apart from a
        // content-level refusal.
        Logger.log(
            TAG,
            "$TAG > isStartPipPossible() \uc2e4\ud328 > ${getDebugInfo()} > isDialogShowing:$isDialogShowing" +
                "> isModalWebViewShowing:$isModalWebViewShowing > isDrawerSlided:$isDrawerSlided > isPagerInitialized:" +
                isPagerInitialized
        )
        return false
    }

    // endregion

    // region Companion

    companion object {
        private const val DISPLAY_DURATION_MS = 5700L
        private const val CLICK_DEBOUNCE_MS = 500L
        private val TAG: String = ShoppingLiveViewerFullTypeView::class.java.simpleName
    }

    // endregion
}
