package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.isToolbarVisible
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayPromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel

class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView() {

    private var liveHeadsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null
    private var standbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    private var containerView: View? = null

    // <editor-fold desc="Replay">
    private var replayViewModel: ShoppingLiveViewerReplayViewModel? = null
    private var replayChatViewModel: ShoppingLiveViewerReplayChatViewModel? = null
    private var replayMoreViewModel: ShoppingLiveViewerReplayMoreViewModel? = null
    private var replayHeadsUpViewModel: ShoppingLiveViewerReplayHeadsUpViewModel? = null
    private var replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel? = null
    private var replayProductViewModel: ShoppingLiveViewerReplayProductViewModel? = null
    private var replayPromotionViewModel: ShoppingLiveViewerReplayPromotionViewModel? = null
    private var replayRollingBannerViewModel: ShoppingLiveViewerReplayRollingBannerViewModel? =
        null
    private var replayCouponViewModel: ShoppingLiveViewerReplayCouponViewModel? = null

    // Connects the replay view models' events to the view's handlers.
    private fun initReplayObservers() {
        // Each view model is optional. When one is null, none of its events get a handler here, so
        // nothing from it reaches this view. All handlers are bound to viewLifecycleOwner, so this
        // must run while the view's lifecycle owner is available.
        playerViewModel?.let { viewModel ->
            viewModel.error
                .observeNonNull(viewLifecycleOwner) {
                    // An error from either the player view model or the replay view model closes
                    // the whole view.
                    dismiss()
                }
        }
        replayViewModel?.let { viewModel ->
            viewModel.pageFlickingFlow
                .observeNonNull(viewLifecycleOwner) {
                    // requestInfo is read when each event arrives, not when the observer is
                    // registered. If there is no pager fragment, the flick is dropped.
                    getPagerFragment()?.flickPage(viewModel.requestInfo, it)
                }
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarFromEvent(it)
                }
            viewModel.error
                .observeNonNull(viewLifecycleOwner) {
                    dismiss()
                }
            viewModel.webView
                .observeNonNull(viewLifecycleOwner) {
                    onWebViewRequest(it)
                }
            viewModel.pipWebView
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
            viewModel.pageReload
                .observeNonNull(viewLifecycleOwner) {
                    // The reload payload is ignored. Every emission opens the permission dialog
                    // with the same true argument.
                    showPipPermissionDialog(true)
                }
            viewModel.blindStatus
                .observeNonNull(viewLifecycleOwner) {
                    // The emitted blind status is not passed on. The handler only learns that a
                    // change happened.
                    onBlindStatusChanged()
                }
            viewModel.dismiss
                .observeNonNull(viewLifecycleOwner) {
                    // This dismiss event does not close the view. It only calls
                    // onRecommendPopupUpdated; closing is left to the error observers.
                    onRecommendPopupUpdated()
                }
            viewModel.request
                .observeNonNull(viewLifecycleOwner) {
                    changeViewer(it)
                }
            viewModel.viewEnabledFlow
                .observeNonNull(viewLifecycleOwner) {
                    setViewEnabled(it)
                }
            viewModel.liveStatusFlow
                .observeNonNull(viewLifecycleOwner) {
                    // If getPipManager() returns null, the live status update is skipped.
                    getPipManager()?.updateLiveStatus(it)
                }
            viewModel.fullViewVisibleFlow
                .observeNonNull(viewLifecycleOwner) {
                    setFullViewVisible(it)
                }
            viewModel.pipRequestFlow
                .observeNonNull(viewLifecycleOwner) {
                    onPipRequest(it)
                }
            viewModel.pageSwipeEnabledFlow
                .observeNonNull(viewLifecycleOwner) {
                    // Swipe enablement is lost if no pager fragment is attached when the value
                    // arrives.
                    getPagerFragment()?.setPageSwipeEnabled(it)
                }
        }
        replayChatViewModel?.let { viewModel ->
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarFromEvent(it)
                }
        }
        replayMoreViewModel?.let { viewModel ->
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarFromEvent(it)
                }
            viewModel.webView
                .observeNonNull(viewLifecycleOwner) {
                    onWebViewRequest(it)
                }
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
        }
        replayAlarmViewModel?.let { viewModel ->
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    // Only the alarm snack bar receives the toolbar state. It is read on each
                    // event, so it matches the toolbar at that moment.
                    showSnackBarFromEvent(it, isToolbarVisible())
                }
            viewModel.pipWebView
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
        }
        replayProductViewModel?.let { viewModel ->
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
            viewModel.pipWebView
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarFromEvent(it)
                }
        }
        replayPromotionViewModel?.let { viewModel ->
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
        }
        replayRollingBannerViewModel?.let { viewModel ->
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarFromEvent(it)
                }
            viewModel.pipWebView
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
        }
        replayCouponViewModel?.let { viewModel ->
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarFromEvent(it)
                }
            viewModel.pipWebView
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
        }
    }
}
