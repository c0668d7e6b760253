package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.isToolbarVisible
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLivePromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHeadsUpViewModel

/**
 * Fragment that wires the live view models' events to viewer actions. Several models share the
 * same handlers for web views and snackbars, so each kind of action has one handler.
 */
class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView() {

    /**
     * Every view model and helper here starts null. initLiveObservers registers nothing for one
     * that is still null when it runs.
     */
    private var liveHeadsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel? = null
    private var liveProductViewModel: ShoppingLiveViewerLiveProductViewModel? = null
    private var replayHeadsUpViewModel: ShoppingLiveViewerReplayHeadsUpViewModel? = null
    private var replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel? = null
    private var liveCouponViewModel: ShoppingLiveViewerLiveCouponViewModel? = null
    private var livePromotionViewModel: ShoppingLiveViewerLivePromotionViewModel? = null
    private var liveAlarmViewModel: ShoppingLiveViewerLiveAlarmViewModel? = null
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null

    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null
    private var liveChatViewModel: ShoppingLiveViewerLiveChatViewModel? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel?  = null
    private var liveRollingBannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel? = null

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops receiving events once the
     * fragment's view is destroyed. It must be registered again for a new view. viewLifecycleOwner
     * is only available while a view exists, so this must run after the view is created.
     */
    private fun initLiveObservers() {
        // getPlayerViewModel() is read once, here. A player view model that becomes available
        // later gets no observers unless this method runs again.
        getPlayerViewModel()?.let { viewModel ->
            viewModel.snackBarInfo.observeNonNull(viewLifecycleOwner) { event -> showSnackBarFromEvent(event) }
            viewModel.error.observeNonNull(viewLifecycleOwner) {
                // A player error and a live view model error both end in onViewerDismissed(), so
                // either source alone closes the viewer.
                onViewerDismissed()
            }
        }
        liveViewModel?.let {
            // Inside this lambda, `it` is still liveViewModel, because the event parameter is
            // named. So viewerRequestInfo is read when each event arrives, not when the observer
            // is registered.
            it.flickingDirection.observeNonNull(viewLifecycleOwner) { event -> getPagerFragment()?.onFlickingDirectionChanged(it.viewerRequestInfo, event) }
            it.error.observeNonNull(viewLifecycleOwner) { onViewerDismissed() }
            it.request.observeNonNull(viewLifecycleOwner) { requestInfo -> changeViewer(requestInfo) }
            it.pipWebView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebViewWithPip(requestInfo) }
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
            // The emitted value is ignored. Any pageReload event turns swiping back on.
            it.pageReload.observeNonNull(viewLifecycleOwner) { setSwipeEnabled(true) }
            it.webView.observeNonNull(viewLifecycleOwner) { requestInfo -> onWebViewRequest(requestInfo) }
            it.chatEnabledLive.observeNonNull(viewLifecycleOwner) { enabled -> setViewEnabled(enabled) }
            it.coverImageVisible.observeNonNull(viewLifecycleOwner) { onCoverImageVisibleChanged() }
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarFromEvent(event) }
            it.dismiss.observeNonNull(viewLifecycleOwner) { onRecommendPopupUpdated() }
            it.statusLive.observeNonNull(viewLifecycleOwner) { event -> onLiveStatusChanged(event) }
            it.blindState.observeNonNull(viewLifecycleOwner) { blind -> setFullViewVisible(blind) }
            it.selectedRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> onPipRequest(requestInfo) }
            it.headsUpLayer.observeNonNull(viewLifecycleOwner) { visible -> getPagerFragment()?.setLoadingFinished(visible) }
            it.pipResume.observeNonNull(viewLifecycleOwner) { getPipManager()?.onActivityResumed() }
        }
        liveChatViewModel?.let {
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarFromEvent(event) }
            it.pipAvailableLiveData.observeNonNull(viewLifecycleOwner) { pip -> setWriteChatMode(pip) }
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
        }
        liveMoreViewModel?.let {
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarFromEvent(event) }
            it.webView.observeNonNull(viewLifecycleOwner) { requestInfo -> onWebViewRequest(requestInfo) }
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
        }
        liveHeadsUpViewModel?.let {
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
        }
        liveProductViewModel?.let {
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
            it.pipWebView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebViewWithPip(requestInfo) }
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarFromEvent(event) }
        }
        liveAlarmViewModel?.let {
            // Only alarm snackbars pass the toolbar state. isToolbarVisible() is called for each
            // event, so it follows the toolbar as it is at that moment.
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarFromEvent(event, isToolbarVisible()) }
            // The function reference behaves the same as the lambda form used in the other blocks.
            it.pipWebView.observeNonNull(viewLifecycleOwner, ::showWebViewWithPip)
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner, ::showModalWebView)
        }
        livePromotionViewModel?.let {
            it.pipWebView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebViewWithPip(requestInfo) }
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
        }
        liveCouponViewModel?.let {
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarFromEvent(event) }
            it.pipWebView.observeNonNull(viewLifecycleOwner, ::showWebViewWithPip)
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner, ::showModalWebView)
        }
        liveRollingBannerViewModel?.let {
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
            it.pipWebView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebViewWithPip(requestInfo) }
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarFromEvent(event) }
            // The rolling banner can switch viewers and request picture-in-picture through the
            // same handlers as liveViewModel. A change to changeViewer or onPipRequest affects
            // both sources.
            it.request.observeNonNull(viewLifecycleOwner) { requestInfo -> changeViewer(requestInfo) }
            it.selectedRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> onPipRequest(requestInfo) }
        }
    }

}
