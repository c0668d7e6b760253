package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShowExternalNoticeInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerKeyboardHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isHttpUrl
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.openModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerReplayPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.shadow.ShoppingLiveViewerFullTypeShadowViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipEventBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipProductProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipRewardsProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerWatchingRewardProducer
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveWatchingRewardViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipEventBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRewardsViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

/**
 * Full-type viewer screen that holds live, replay and short clip view models and view controllers.
 * They are all nullable and start as null, so each use goes through a safe call and does nothing
 * until the matching one is set.
 */
class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView() {

    /**
     * While this is null, setOverlayViewVisible(true) builds the overlay through initOverlayView
     * instead of showing it, and hiding does nothing.
     */
    private var contentView: View? = null

    private var fullDataStore: IShoppingLiveViewerFullDataStore? = null
    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null
    private var liveProductViewModel: ShoppingLiveViewerLiveProductViewModel? = null
    private var liveCouponViewModel: ShoppingLiveViewerLiveCouponViewModel? = null
    private var liveHeaderViewController: ShoppingLiveViewerLiveHeaderViewController? = null
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null
    private var replayPrismOverlayViewController: ShoppingLiveViewerReplayPrismOverlayViewController? =
        null

    private var shortClipProductViewModel: ShoppingLiveViewerShortClipProductViewModel? = null
    private var shortClipHeadsUpViewModel: ShoppingLiveViewerShortClipHeadsUpViewModel? = null
    private var shortClipRewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel? = null

    private var fullTypeShadowViewModel: ShoppingLiveViewerFullTypeShadowViewModel? = null
    private var liveChatViewModel: ShoppingLiveViewerLiveChatViewModel? = null

    /**
     * Created on first access, so the CompositeDisposable exists only once something uses it.
     */
    private val disposables by lazy {
        CompositeDisposable()
    }

    private var fullyDrawnReported: Boolean = false

    /**
     * The three checks short-circuit in order, so consumeKeyboardVisibility runs only when no
     * modal web view is showing and handling is not skipped.
     */
    private fun onKeyboardVisibilityChanged(event: ShoppingLiveViewerKeyboardHelper.KeyboardVisibility) {
        // 모달 웹뷰 노출중이 아닐때만 키보드 이벤트로 인한 높이 변화를 처리한다.
        if (ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing.not()
            && shouldSkipKeyboardHandling().not()
            && consumeKeyboardVisibility(event.visible).not()
        ) {
            // The keyboard space is pinned while the keyboard is visible and released when it
            // hides.
            fullTypeShadowViewModel?.setSpaceForKeyboardHeight(isPin = event.visible)
            liveChatViewModel?.onKeyboardVisibilityChanged(event.visible)
        }
    }

    private fun setOverlayViewVisible(boolean: Boolean) {
        if (boolean) {
            // A null contentView falls through to initOverlayView.
            contentView?.show() ?: initOverlayView()
        } else {
            contentView?.hide()
        }
    }

    private fun showWebView(shoppingLiveViewerWebViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo) {
        val url = shoppingLiveViewerWebViewRequestInfo.url
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "${TAG} > showWebView > url:${url} \nhttp 프로토콜 여부 = ${url.isHttpUrl()} > ${debugInfo}"
        )
        // Without a context this returns quietly. The debug log above is still written, so a
        // logged url does not prove a web view opened.
        ShoppingLiveViewerSdkConfigsManager.showWebView(
            context = context ?: return,
            shoppingLiveViewerWebViewRequestInfo = shoppingLiveViewerWebViewRequestInfo,
        )
    }

    private fun actionShowModalPager(modalPagerTab: ShoppingLiveViewerModalPagerTab) {
        val requestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
            modalWebViewType = if (context?.isLandscape().isTrue) {
                ShoppingLiveViewerModalWebViewType.FullViewType
            } else {
                ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            modalWebViewHeaderType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(
                0.6f,
                isFullHeight = true
            ),
            url = ShoppingLiveViewerUrl.instance.getLiveAboutUrl(
                liveId = config.liveId
            ),
        )
        // With no fragment manager the modal pager is silently not opened.
        supportFragmentManager?.openModalFragment(
            info = requestInfo,
            modalFragment = ShoppingLiveViewerModalPagerFragment.newInstance(
                config,
                modalPagerTab
            )
        )
    }

    private fun reportFullyDrawn(timing: ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming) {
        macroBenchmarkHelper.reportFullyDrawn(timing, fullyDrawnReported)
    }

    private fun initShortClipCollectors() {
        val lifecycleOwner = lifecycleOwner()
        // repeatOnLifecycle cancels the block on STOP and runs it again on each START, so
        // collection happens only while the owner is at least STARTED.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Shows or hides the overlay view as the keyboard visibility changes.
                launch {
                    // The view model is read each time the block restarts. If it is still null at
                    // that moment, nothing is collected until the next START, so
                    // bindShortClipProductViewModel should run before the owner starts.
                    shortClipProductViewModel?.keyboardVisibilityStateFlow?.collect { event ->
                        setOverlayViewVisible(boolean = event.visible)
                    }
                }
            }
        }
    }

    private fun bindShortClipHeadsUpViewModel(shortClipDataStore: IShoppingLiveViewerShortClipDataStore) {
        // The view model passed in is handed to obtainViewModel, and the field keeps whatever
        // instance obtainViewModel returns for this lifecycle owner.
        shortClipHeadsUpViewModel = ViewModelProviderHelper.instance.obtainViewModel(
            lifecycleOwner = requireLifecycleOwnerOrNull(),
            viewModel = ShoppingLiveViewerShortClipHeadsUpViewModel(
                dataStore = shortClipDataStore
            )
        )
    }

    private fun bindShortClipRewardsViewModel(shortClipDataStore: IShoppingLiveViewerShortClipRewardsProducer) {
        // The field keeps whatever instance obtainViewModel returns for this lifecycle owner.
        shortClipRewardsViewModel = ViewModelProviderHelper.instance.obtainViewModel(
            lifecycleOwner = requireLifecycleOwnerOrNull(),
            viewModel = ShoppingLiveViewerShortClipRewardsViewModel(
                dataStore = shortClipDataStore
            )
        )
    }

    private fun bindShortClipEventBannerViewModel(shortClipDataStore: IShoppingLiveViewerShortClipEventBannerProducer) {
        // 이벤트 배너 뷰모델 바인딩
        ViewModelProviderHelper.instance.obtainViewModel(
            lifecycleOwner = requireLifecycleOwnerOrNull(),
            viewModel = ShoppingLiveViewerShortClipEventBannerViewModel(
                producer = shortClipDataStore
            )
        )
    }

    private fun bindShortClipProductViewModel(shortClipDataStore: IShoppingLiveViewerShortClipProductProducer) {

        // 쇼트클립 상품 뷰모델 바인딩
        shortClipProductViewModel = ViewModelProviderHelper.instance.obtainViewModel(
            lifecycleOwner = requireLifecycleOwnerOrNull(),
            viewModel = ShoppingLiveViewerShortClipProductViewModel(
                producer = shortClipDataStore
            )
        )
    }

    private fun showExternalNotice(showExternalNoticeInfo: ShowExternalNoticeInfo?) {
        Logger.debugLog(
            TAG,
            "${TAG} > showExternalNotice : $debugInfo > showExternalNoticeInfo=$showExternalNoticeInfo"
        )
        if (showExternalNoticeInfo?.liveId != null) {
            showExternalNoticeInfo.liveId
            config.liveId
        }
    }

    private fun bindWatchingRewardViewModel(watchingRewardDataStore: IShoppingLiveViewerWatchingRewardProducer) {
        // 하트 뷰모델 바인딩
        ViewModelProviderHelper.instance.obtainViewModel(
            lifecycleOwner = requireLifecycleOwnerOrNull(),
            viewModel = ShoppingLiveViewerLiveWatchingRewardViewModel(
                producer = watchingRewardDataStore
            )
        )
    }

    companion object {
        private val TAG: String = ShoppingLiveViewerFullTypeView::class.java.simpleName

        /**
         * Gate for handleShowModalWebView, which casts without checking.
         */
        private fun isShowModalWebViewEvent(event: Any): Boolean {
            return event is Events.ShowModalWebView
        }

        private fun handleShowModalWebView(
            view: ShoppingLiveViewerFullTypeView,
            event: Any?
        ) {
            // Precondition: event must be an Events.ShowModalWebView. A null event or any other
            // type makes this cast throw, so call it only after isShowModalWebViewEvent returns
            // true.
            view.showModalWebView((event as Events.ShowModalWebView).modalWebViewRequestInfo)
        }
    }

}
