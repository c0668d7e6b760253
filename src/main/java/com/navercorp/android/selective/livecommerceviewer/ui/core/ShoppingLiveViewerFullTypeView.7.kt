package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.isToolbarVisible
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRewardsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel

/**
 * Full-type viewer that binds the live, replay and short-clip view models to the shared view
 * actions of ShoppingLiveViewerView.
 */
class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView() {

    // Required - For view model & ui components
    private var liveHeadsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel? = null
    /**
     * Every view model here is nullable, so observer setup has to guard each one before use.
     */
    private var replayViewModel: ShoppingLiveViewerReplayViewModel? = null
    private var replayHeadsUpViewModel: ShoppingLiveViewerReplayHeadsUpViewModel? = null
    private var replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel? = null
    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null
    private var shortClipProductViewModel: ShoppingLiveViewerShortClipProductViewModel? = null
    private var shortClipHeadsUpViewModel: ShoppingLiveViewerShortClipHeadsUpViewModel? = null
    private var shortClipAlarmViewModel: ShoppingLiveViewerShortClipAlarmViewModel? = null
    private var shortClipRewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel? = null
    private var shortClipRollingBannerViewModel: ShoppingLiveViewerShortClipRollingBannerViewModel? = null
    private var shortClipMoreViewModel: ShoppingLiveViewerShortClipMoreViewModel? = null
    private var shortClipCouponViewModel: ShoppingLiveViewerShortClipCouponViewModel? = null
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null

    // Routes the events of the player and short-clip view models to the matching view actions.
    private fun initShortClipObservers() {
        // Registered outside the short-clip blocks, so a player error closes the viewer even when
        // no short-clip view model was set.
        playerViewModel()?.error?.observeNonNull(lifecycleOwner()) {
            onViewerDismissed()
        }

        // Each block below runs only when its view model was assigned. A null view model registers
        // nothing, and its events are never routed.
        shortClipViewModel?.let { shortClipViewModel ->
            shortClipViewModel.flickingDirection.observeNonNull(lifecycleOwner()) { direction ->
                getPagerFragment()?.onPageSelected(shortClipViewModel.requestInfo, direction)
            }
            shortClipViewModel.errorEvent.observeNonNull(lifecycleOwner()) {
                onViewerDismissed()
            }
            shortClipViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner()) {
                showModalWebView(it)
            }
            // pipWebView requests go through onWebViewRequest, while webView requests go through
            // showWebViewWithPip, so the two streams must stay on their own handlers.
            shortClipViewModel.pipWebView.observeNonNull(lifecycleOwner()) {
                onWebViewRequest(it)
            }
            shortClipViewModel.webView.observeNonNull(lifecycleOwner()) {
                showWebViewWithPip(it)
            }
            shortClipViewModel.snackBar.observeNonNull(lifecycleOwner()) {
                showSnackBarFromEvent(it)
            }
            shortClipViewModel.pipRequest.observeNonNull(lifecycleOwner()) {
                onPipRequest(it)
            }
            shortClipViewModel.recommendPopupUpdate.observeNonNull(lifecycleOwner()) {
                onRecommendPopupUpdated()
            }
            shortClipViewModel.shortClipStatus.observeNonNull(lifecycleOwner()) {
                // With no PiP manager the status update is dropped, and nothing replays it later.
                getPipManager()?.updateShortClipStatus(it)
            }
            shortClipViewModel.likeToggleVisible.observeNonNull(lifecycleOwner()) {
                // The emitted flag is passed straight to setViewEnabled.
                setViewEnabled(it)
            }
            shortClipViewModel.pipPermissionRequest.observeNonNull(lifecycleOwner()) {
                // The emitted value is not used, and the dialog is always opened with true.
                showPipPermissionDialog(true)
            }
            shortClipViewModel.resetEvent.observeNonNull(lifecycleOwner()) {
                // A reset event from the short-clip view model is handed to onShortClipReset.
                onShortClipReset()
            }
            shortClipViewModel.changeViewerRequest.observeNonNull(lifecycleOwner()) {
                changeViewer(it)
            }
            shortClipViewModel.derivedLiveData.observeNonNull(lifecycleOwner()) {
                // Full view visibility follows derivedLiveData alone, and each emitted value is
                // applied directly.
                setFullViewVisible(visible = it)
            }
            shortClipViewModel.likeEnabledLiveData.observeNonNull(lifecycleOwner()) {
                // The like state goes to the pager fragment. It is skipped when no pager fragment
                // is present.
                getPagerFragment()?.setLikeEnabled(it)
            }
        }

        shortClipAlarmViewModel?.let { shortClipAlarmViewModel ->
            shortClipAlarmViewModel.snackBar.observeNonNull(lifecycleOwner()) {
                // Toolbar visibility is sampled for each alarm snackbar as it arrives. The other
                // snackbars here use the default placement.
                showSnackBarFromEvent(snackBarInfo = it, toolbarVisible = isToolbarVisible())
            }
            shortClipAlarmViewModel.webView.observeNonNull(lifecycleOwner()) {
                showWebViewWithPip(it)
            }
            shortClipAlarmViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner()) {
                showModalWebView(it)
            }
        }

        shortClipHeadsUpViewModel?.let { shortClipHeadsUpViewModel ->
            shortClipHeadsUpViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner()) {
                showModalWebView(it)
            }
        }

        shortClipProductViewModel?.let { shortClipProductViewModel ->
            shortClipProductViewModel.snackBar.observeNonNull(lifecycleOwner()) {
                showSnackBarFromEvent(snackBarInfo = it)
            }
            shortClipProductViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner()) {
                showModalWebView(it)
            }
            shortClipProductViewModel.webView.observeNonNull(lifecycleOwner()) {
                showWebViewWithPip(it)
            }
            shortClipProductViewModel.snackBar.observeNonNull(lifecycleOwner()) {
                showSnackBarFromEvent(it)
            }
        }

        shortClipRewardsViewModel?.let { shortClipRewardsViewModel ->
            shortClipRewardsViewModel.webView.observeNonNull(lifecycleOwner()) {
                showWebViewWithPip(it)
            }
        }

        shortClipRollingBannerViewModel?.let { shortClipRollingBannerViewModel ->
            shortClipRollingBannerViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner()) {
                showModalWebView(it)
            }
            shortClipRollingBannerViewModel.webView.observeNonNull(lifecycleOwner()) {
                showWebViewWithPip(it)
            }
        }

        shortClipMoreViewModel?.let { viewModel ->
            viewModel.snackBar.observeNonNull(lifecycleOwner()) {
                showSnackBarFromEvent(snackBarInfo = it)
            }
            viewModel.pipWebView.observeNonNull(lifecycleOwner()) {
                onWebViewRequest(it)
            }
            viewModel.modalWebViewRequest.observeNonNull(lifecycleOwner()) {
                showModalWebView(it)
            }
        }

        shortClipCouponViewModel?.let { viewModel ->
            viewModel.snackBar.observeNonNull(lifecycleOwner()) {
                showSnackBarFromEvent(snackBarInfo = it)
            }
            viewModel.webView.observeNonNull(lifecycleOwner()) {
                showWebViewWithPip(it)
            }
            viewModel.modalWebViewRequest.observeNonNull(lifecycleOwner()) {
                showModalWebView(it)
            }
        }
    }

    private companion object {
        /**
         * Tooltip display time in milliseconds. For example, 6000L is 6 seconds.
         */
        const val TOOL_TIP_DURATION_MS = 6000L
    }
}
