package com.navercorp.android.selective.livecommerceviewer.ui.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerKeyboardHelper
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerCustomDrawerLayout
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.shadow.ShoppingLiveViewerFullTypeShadowViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPromotionProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayAlarmProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayChatProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayCouponProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayHighlightProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProductProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipAlarmProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipCouponProducer
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLivePromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHighlightViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.more.ShoppingLiveViewerShortClipMoreBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRewardsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel

/**
 * Full-type viewer that wires the live, replay and short clip view models and controllers. Each
 * view model field stays null until its init method runs.
 */
class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView() {

    private var replayChatViewModel: ShoppingLiveViewerReplayChatViewModel? = null

    private var replayHeadsUpViewModel: ShoppingLiveViewerReplayHeadsUpViewModel? = null

    private var replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel? = null

    private var replayProductViewModel: ShoppingLiveViewerReplayProductViewModel? = null

    private var replayCouponViewModel: ShoppingLiveViewerReplayCouponViewModel? = null

    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null

    private var shortClipProductViewModel: ShoppingLiveViewerShortClipProductViewModel? = null

    private var shortClipAlarmViewModel: ShoppingLiveViewerShortClipAlarmViewModel? = null

    private var shortClipRewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel? = null

    private var shortClipRollingBannerViewModel: ShoppingLiveViewerShortClipRollingBannerViewModel? = null

    private var shortClipMoreViewModel: ShoppingLiveViewerShortClipMoreViewModel? = null

    private var shortClipCouponViewModel: ShoppingLiveViewerShortClipCouponViewModel? = null

    private var fullyDrawnReported: Boolean = false

    private var liveCouponViewModel: ShoppingLiveViewerLiveCouponViewModel? = null

    private var livePromotionViewModel: ShoppingLiveViewerLivePromotionViewModel? = null

    private var liveAlarmViewModel: ShoppingLiveViewerLiveAlarmViewModel? = null

    private var pagerFragment: ShoppingLiveViewerPagerFragment? = null

    private var pipManager: ShoppingLiveViewerPipManager? = null

    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null

    private var liveHeaderViewController: ShoppingLiveViewerLiveHeaderViewController? = null

    private var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null

    private var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? =
        null

    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null

    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null

    private fun initLivePromotionViewModel(dataStore: IShoppingLiveViewerPromotionProducer) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerLivePromotionViewModel(dataStore)
        )
        // With no player manager, the view model is still stored but receives no player events or
        // UI events.
        getPlayerManager()?.run {
            addEventListener(viewModel)
            addUiEventAdapter(viewModel)
        }
        livePromotionViewModel = viewModel
    }

    /**
     * Nothing is shown without a child fragment manager or a player. The fragment built above is
     * then dropped unused.
     */
    private fun showShortClipMoreSheet() {
        val bottomSheetFragment = ShoppingLiveViewerShortClipMoreBottomSheetFragment()
        val fragmentManager = getChildFragmentManager() ?: return
        val player = getPlayerManager() ?: return
        bottomSheetFragment.showWithPlayer(fragmentManager, player, getViewerApiProvider())
    }

    private fun initReplayAlarmViewModel(dataStore: IShoppingLiveViewerReplayAlarmProducer) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerReplayAlarmViewModel(dataStore)
        )

        // Both the alarm view model and its inner common view model are bound, so each gets the
        // common bindings.
        bindAsCommonViewModel(viewModel)
        bindAsCommonViewModel(viewModel.getCommonViewModel())

        replayAlarmViewModel = viewModel
    }

    private fun initReplayChatViewModel(dataStore: IShoppingLiveViewerReplayChatProducer) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerReplayChatViewModel(dataStore)
        )

        // Player events are registered only when a player manager exists. The chat view model is
        // bound and stored either way.
        getPlayerManager()?.addEventListener(viewModel)
        bindAsCommonViewModel(viewModel)

        replayChatViewModel = viewModel
    }

    private fun initReplayCouponViewModel(dataStore: IShoppingLiveViewerReplayCouponProducer) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerReplayCouponViewModel(dataStore)
        )

        // Only the inner common view model is bound, not the coupon view model itself.
        bindAsCommonViewModel(viewModel.getCommonViewModel())

        replayCouponViewModel = viewModel
    }

    /**
     * No field keeps this view model. After setup it is reachable only through the player listener
     * and the common binding.
     */
    private fun initReplayLikeViewModel(dataStore: IShoppingLiveViewerReplayDataStore) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerReplayLikeViewModel(dataStore)
        )

        getPlayerManager()?.addEventListener(viewModel)

        bindAsCommonViewModel(viewModel)
    }

    /**
     * No reference to the shadow controller is kept here. It is built from the root view, the view
     * model store owner and the viewer scope.
     */
    private fun initShadowViewController() {
        ShoppingLiveViewerFullTypeShadowViewController(
            getViewerRootView(),
            getViewModelStoreOwner(),
            requireViewerScope(),
        )
    }

    /**
     * No field keeps this view model. It is reachable only through the player, and with no player
     * manager it gets nothing at all.
     */
    private fun initReplayHighlightViewModel(dataStore: IShoppingLiveViewerReplayHighlightProducer) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerReplayHighlightViewModel(dataStore)
        )

        // The player manager is looked up twice. Each registration is skipped on its own if it
        // returns null.
        getPlayerManager()?.addEventListener(viewModel)
        getPlayerManager()?.addUiEventAdapter(viewModel)
    }

    /**
     * The view model is registered with the player, bound as common and stored. A missing player
     * skips only the registration.
     */
    private fun initReplayHeadsUpViewModel(dataStore: IShoppingLiveViewerReplayProducer) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerReplayHeadsUpViewModel(dataStore)
        )

        getPlayerManager()?.addEventListener(viewModel)

        bindAsCommonViewModel(viewModel)

        replayHeadsUpViewModel = viewModel
    }

    /**
     * The PiP manager gets every status, blind or not. The modal web view is closed only for a
     * blind status.
     */
    private fun onLiveStatusChanged(status: ShoppingLiveStatus) {
        pipManager?.updateLiveStatus(status)
        if (status.isBlind) {
            closeModalWebViewOnHost()
        }
    }

    /**
     * The view model is stored even when there is no player manager to register it with.
     */
    private fun initReplayProductViewModel(dataStore: IShoppingLiveViewerReplayProductProducer) {
        replayProductViewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerReplayProductViewModel(dataStore)
        ).apply {
            getPlayerManager()?.addEventListener(this)
        }
    }

    /**
     * Logs the requested orientation before applying it to the container view.
     */
    private fun applyOrientation(isLandscape: Boolean) {
        Logger.debugLog(TAG, "$TAG > setOrientation:$isLandscape > ${getDebugInfo()}")
        getViewerContainerView().setLandscape(isLandscape)
    }

    private fun initShortClipAlarmViewModel(dataStore: IShoppingLiveViewerShortClipAlarmProducer) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerShortClipAlarmViewModel(dataStore)
        )

        // Only the inner common view model is bound, not the alarm view model itself.
        bindAsCommonViewModel(viewModel.getCommonViewModel())

        shortClipAlarmViewModel = viewModel
    }

    /**
     * Shows the snack bar either inside the pager's drawer layout or on the viewer fragment. If
     * the chosen target is unavailable, nothing is shown and no error is raised.
     */
    private fun showSnackBarInfo(info: ShoppingLiveViewerSnackBarInfo, isShowOnDrawerLayout: Boolean) {
        if (isShowOnDrawerLayout) {
            // Returns silently when the pager fragment, its view or the drawer layout is missing,
            // for example before the pager view exists.
            val drawerLayout = pagerFragment?.view?.findViewById<ShoppingLiveViewerCustomDrawerLayout>(R.id.T2) ?: return
            ShoppingLiveViewerSnackBarInfo.showSnackBar(info, drawerLayout)
        } else {
            // Falls back to nothing when viewLifecycleOwner is not a Fragment.
            ShoppingLiveViewerSnackBarInfo.showSnackBar(info, viewLifecycleOwner as? Fragment ?: return)
        }
    }

    private fun initShortClipCouponViewModel(dataStore: IShoppingLiveViewerShortClipCouponProducer) {
        val viewModel = ViewModelProviderHelper.obtainViewModel(
            getViewModelStoreOwner(),
            ShoppingLiveViewerShortClipCouponViewModel(dataStore)
        )

        // Only the inner common view model is bound, not the coupon view model itself.
        bindAsCommonViewModel(viewModel.getCommonViewModel())

        shortClipCouponViewModel = viewModel
    }

    /**
     * Builds the callback that a modal web view uses to drive this viewer. onComplete is handed on
     * to the live and replay web data handlers only.
     */
    private fun createModalCallback(onComplete: () -> Unit): IShoppingLiveViewerModalCallback {
        return object : IShoppingLiveViewerModalCallback {
            override fun getFragmentLayoutId(): Int {
                return R.id.p8
            }

            /**
             * A URL from the modal is loaded as a new request into this same viewer.
             */
            override fun onChangLive(url: String) {
                loadRequestInfo(ShoppingLiveViewerRequestInfo(url))
            }

            override fun getViewerChildFragmentManager(): FragmentManager? {
                return getChildFragmentManager()
            }

            override fun onWebViewActivityOpened() {
                Logger.debugLog(TAG, "onWebViewActivityOpened")
            }

            override fun onWebModalShowStart() {
                getShortClipViewModel()?.onWebModalShowStart()
            }

            /**
             * The modal has finished appearing, so playback is paused only once it covers the
             * viewer, not when it starts showing.
             */
            override fun onWebModalShowEnd() {
                onPauseRequested()
            }

            /**
             * Resume starts as soon as hiding begins, before the modal is fully gone. The refresh
             * waits for onWebModalHideEnd.
             */
            override fun onWebModalHideStart() {
                onViewerResume()
            }

            /**
             * The refresh runs last, after resume, so the viewer reloads only once the modal has
             * fully closed.
             */
            override fun onWebModalHideEnd() {
                onRefreshRequested()
            }

            /**
             * Web data goes to every viewer view model that is present. The live and replay ones
             * get onComplete, and the short clip one gets only the JSON, so onComplete is never
             * invoked through the short clip path.
             */
            override fun onReceiveDataFromWeb(json: String) {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "$TAG > showModalWebView > onReceiveDataFromWeb > ${getDebugInfo()} > webData jsonString=$json"
                )
                getLiveViewModel()?.handleWebData(json, onComplete)
                getReplayViewModel()?.handleWebData(json, onComplete)
                getShortClipViewModel()?.handleWebData(json)
            }
        }
    }

    companion object {
        private lateinit var TAG: String

        /**
         * Paired with handleKeyboardVisibilityEvent: this check guards the cast made there.
         */
        private fun isKeyboardVisibilityEvent(event: Any): Boolean {
            return event is ShoppingLiveViewerKeyboardHelper.KeyboardVisibility
        }

        private fun handleKeyboardVisibilityEvent(
            view: ShoppingLiveViewerFullTypeView,
            event: Any
        ) {
            // Unchecked cast. Call this only after isKeyboardVisibilityEvent returned true for the
            // same event, otherwise it throws ClassCastException.
            view.onKeyboardVisibilityChanged(event as ShoppingLiveViewerKeyboardHelper.KeyboardVisibility)
        }

        /**
         * Paired with handleShowExternalNoticeEvent: this check guards the cast made there.
         */
        private fun isShowExternalNoticeEvent(event: Any): Boolean {
            return event is Events.ShowExternalNotice
        }

        private fun handleShowExternalNoticeEvent(
            view: ShoppingLiveViewerFullTypeView,
            event: Any
        ) {
            // Unchecked cast. Call this only after isShowExternalNoticeEvent returned true for the
            // same event, otherwise it throws ClassCastException.
            view.showExternalNotice((event as Events.ShowExternalNotice).externalNoticeInfo)
        }
    }
}
