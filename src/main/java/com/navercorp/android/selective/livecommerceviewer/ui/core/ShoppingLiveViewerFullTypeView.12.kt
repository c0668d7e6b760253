package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.content.res.Configuration
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponIconViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.ShoppingLiveViewerEventBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerReplayPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerRollingBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerLiveChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.ShoppingLiveViewerShortClipDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.ShoppingLiveViewerShortClipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.product.ShoppingLiveViewerShortClipBottomProductViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.rewards.ShoppingLiveViewerShortClipRewardsViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.launch

/**
 * Full-screen viewer. Every controller and view model below starts as null, and each forwarding
 * method uses safe calls. A host callback therefore reaches only the members that have been
 * assigned, and the rest are skipped without error.
 */
class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView {

    private var liveHeadsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel? = null
    private var replayViewModel: ShoppingLiveViewerReplayViewModel? = null

    private var liveProductViewModel: ShoppingLiveViewerLiveProductViewModel? = null
    private var liveCouponViewModel: ShoppingLiveViewerLiveCouponViewModel? = null

    private var liveRollingBannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel? = null
    private var replayRollingBannerViewModel: ShoppingLiveViewerReplayRollingBannerViewModel? = null

    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null
    private var shortClipHeadsUpViewModel: ShoppingLiveViewerShortClipHeadsUpViewModel? = null

    // Guards the PIP and modal web view handling below
    private var isViewerActive: Boolean = false
    private var contentView: View? = null

    private var fullDataStore: IShoppingLiveViewerFullDataStore? = null

    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null
    private var pagerFragment: ShoppingLiveViewerPagerFragment? = null

    // region Pip 관련
    private var pipManager: ShoppingLiveViewerPipManager? = null
    // endregion

    // region PrismStandbyPlayerManager 관련
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null
    // endregion

    private var liveChatListViewController: ShoppingLiveViewerLiveChatListViewController? = null
    private var liveViewController: ShoppingLiveViewerLiveViewController? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    private var replayChatListViewController: ShoppingLiveViewerReplayChatListViewController? = null
    private var replayPrismOverlayViewController: ShoppingLiveViewerReplayPrismOverlayViewController? = null
    private var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null
    private var shortClipViewController: ShoppingLiveViewerShortClipViewController? = null
    private var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? = null
    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null

    /**
     * Builds one short clip data store from the request info and creates and binds the view models
     * for the FULL type. It then sets up the player and overlay and inflates the short clip
     * layout, whose controllers need the inflated binding.
     */
    override fun initShortClipViewer() {
        val dataStore = ShoppingLiveViewerShortClipDataStore(getViewerRequestInfo())
        // Both names refer to the same store instance.
        val eventBannerDataStore = dataStore

        createViewModels(eventBannerDataStore, ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL)
        initFullTypeViewModels()

        bindViewModels(eventBannerDataStore, ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL)
        // Runs after the view models are created and bound. If either the player view model or
        // pipManager is null, the PIP manager gets no player.
        getPlayerViewModel()?.let { pipManager?.setPlayerViewModel(it) }

        initShortClipViewModel(eventBannerDataStore)
        initFullTypeShadowViewModel(dataStore)

        bindShortClipProductViewModel(eventBannerDataStore)
        bindShortClipHeadsUpViewModel(eventBannerDataStore)
        bindShortClipAlarmViewModel(eventBannerDataStore)
        bindShortClipRewardsViewModel(eventBannerDataStore)
        createRecommendPopupModel(dataStore)
        createShortClipRollingBannerModel(dataStore)
        initShortClipMoreViewModel(dataStore)
        bindShortClipCouponViewModel(eventBannerDataStore)
        bindShortClipEventBannerViewModel(eventBannerDataStore)

        initViews()
        initPrismPlayer(
            ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL,
            pipManager,
            prismStandbyPlayerManager,
        )
        initShortClipPrismOverlay()
        ShoppingLiveViewerShortClipDialogHelper(getFragment())
        initShortClipObservers()
        initShortClipCollectors()
        initRecommendPopupObservers()
        initRecommendPopupCollectors()

        // The callback records the inflate timing first, so the reported timing covers only the
        // inflation itself.
        inflateViewStub(R.layout.layout_shopping_live_viewer_short_clip, getBinding().viewStubShortClip) { shortClipView ->
            onReportFullyDrawn(ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.VIEW_INFLATE)
            val shortClipBinding = LayoutShoppingLiveViewerShortClipBinding.bind(shortClipView)
            onShortClipLayoutInflated()

            // Kept in a field because onDrawerSlide and onTouchEvent forward to it. Until the stub
            // is inflated, those calls skip the short clip controller.
            shortClipViewController =
                ShoppingLiveViewerShortClipViewController(getViewModelStoreOwner(), getLifecycleOwner(), shortClipBinding)

            val shortClipBottomProductViewController =
                ShoppingLiveViewerShortClipBottomProductViewController(getViewModelStoreOwner(), getLifecycleOwner(), shortClipBinding)
            setBottomProductViewController(shortClipBottomProductViewController)

            ShoppingLiveViewerShortClipRewardsViewController(getViewModelStoreOwner(), getLifecycleOwner(), shortClipBinding)

            // If shortClipRollingBannerViewModel is null, this returns from the callback only. The
            // coupon icon, event banner and coupon banner controllers below are then not created,
            // but initShortClipViewer still goes on to set fullDataStore.
            ShoppingLiveViewerRollingBannerViewController(
                shortClipBinding.viewRollingBannerRoot, getLifecycleOwner(), shortClipRollingBannerViewModel ?: return@inflateViewStub
            )

            ShoppingLiveViewerCouponIconViewController(
                shortClipBinding.layoutCoupon, getViewerType(), getViewModelStoreOwner(), getLifecycleOwner()
            )

            ShoppingLiveViewerEventBannerViewController(
                shortClipBinding.centerBanner.viewStubEventBanner, getViewerType(), getViewModelStoreOwner(), getLifecycleOwner()
            )

            ShoppingLiveViewerCouponBannerViewController(
                shortClipBinding.centerBanner.viewStubCouponBanner, getViewerType(), getViewModelStoreOwner(), getLifecycleOwner()
            )
        }
        // Set after inflateViewStub is called, whether or not the callback returned early.
        fullDataStore = dataStore
    }

    /**
     * The offset goes to the view controllers. The slid and left-drawer flags go only to the live
     * and replay view models.
     */
    fun onDrawerSlide(slideOffset: Float, isDrawerSlided: Boolean, isLeftDrawer: Boolean) {
        liveViewController?.onDrawerSlide(slideOffset)
        replayViewController?.onDrawerSlide(slideOffset)
        replayPrismOverlayViewController?.applyDrawerSlideOffset(slideOffset)
        shortClipViewController?.onDrawerSlide(slideOffset)
        shortClipPrismOverlayViewController?.onDrawerSlide(slideOffset)
        liveViewModel?.onDrawerSlid(isDrawerSlided, isLeftDrawer)
        replayViewModel?.onDrawerSlid(isDrawerSlided, isLeftDrawer)
    }

    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        if (!isViewerActive) return

        // The lifecycle state is read when the callback arrives and passed along with the mode, so
        // the PIP manager sees both together.
        val currentState = getViewerLifecycle().currentState
        Logger.debugLog(
            TAG,
            "$TAG > onPictureInPictureModeChanged() " +
                    "> $debugInfo " +
                    "> pipMode:$isInPictureInPictureMode " +
                    "> currentState:$currentState"
        )

        pipManager?.onPictureInPictureModeChanged(isInPictureInPictureMode, currentState)
    }

    fun onActivityResult(requestCode: Int) {
        pipManager?.onActivityResult(requestCode)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Only ORIENTATION_LANDSCAPE counts as landscape. Portrait, square and undefined all give
        // false.
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        Logger.debugLog(TAG, "$TAG > onConfigurationChanged() > isLandscape:$isLandscape > $debugInfo")

        pipManager?.onOrientationChanged(isLandscape)
        liveViewModel?.onConfigurationChanged(isLandscape)
        replayViewModel?.onConfigurationChanged(isLandscape)
        shortClipViewModel?.onConfigurationChanged(isLandscape)
    }

    /**
     * The same event goes to every controller that exists. Whichever ones are null for the current
     * content type are skipped.
     */
    fun onTouchEvent(event: MotionEvent) {
        liveChatListViewController?.onChatTouchEvent(event)
        replayChatListViewController?.onChatTouchEvent(event)
        shortClipViewController?.onShortClipTouch(event)
    }

    fun onScale(detector: ScaleGestureDetector) {
        // Pinch gestures are dropped while no content is playing, so the video view is not
        // rescaled then.
        if (!isAnyContentPlaying) return

        getPrismVideoViewController()?.onScaleGesture(detector)
    }

    fun showModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) {
        if (!isViewerActive) return

        // isViewerActive is checked only before launching, not inside the coroutine. The coroutine
        // ends without showing anything if the lifecycle scope is cancelled or the viewer context
        // is null.
        getLifecycleOwner().lifecycleScope.launch {
            ShoppingLiveViewerSdkConfigsManager.showModalWebView(
                getViewerContext() ?: return@launch,
                requestInfo,
                createModalCallback(requestInfo.actionAfterWebDataReceived),
                TAG,
                debugInfo,
            )
        }
    }

    companion object {
        private val TAG: String = ShoppingLiveViewerFullTypeView::class.java.simpleName

        private const val TOOL_TIP_DURATION_MS: Long = 6000L
    }
}
