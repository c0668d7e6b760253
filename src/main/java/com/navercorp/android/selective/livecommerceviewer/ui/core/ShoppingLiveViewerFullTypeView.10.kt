package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponIconViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.ShoppingLiveViewerEventBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerReplayPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.promotion.ShoppingLiveViewerPromotionViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerRollingBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveUserActionViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerLiveChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerLiveChatWriteViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.product.ShoppingLiveViewerLiveBottomProductViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLivePromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveToolTipViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayPromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel

/**
 * Full-type viewer. initLiveViewer builds the live data store, the PIP and standby player
 * managers, the view models, and the live layout controllers.
 */
class ShoppingLiveViewerFullTypeView :
    ShoppingLiveViewerView() {

    companion object {
        private const val DISPLAY_DURATION_MS: Long = 5700L
    }

    private var liveHeadsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel? = null
    private var replayViewModel: ShoppingLiveViewerReplayViewModel? = null
    private var replayMoreViewModel: ShoppingLiveViewerReplayMoreViewModel? = null
    private var replayPromotionViewModel: ShoppingLiveViewerReplayPromotionViewModel? = null
    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null
    private var shortClipAlarmViewModel: ShoppingLiveViewerShortClipAlarmViewModel? = null
    private var shortClipRollingBannerViewModel: ShoppingLiveViewerShortClipRollingBannerViewModel? =
        null

    /**
     * 전체 타입의 데이터 제공을 위한 DataStore
     */
    private var fullDataStore: IShoppingLiveViewerFullDataStore? = null
    private var livePromotionViewModel: ShoppingLiveViewerLivePromotionViewModel? = null
    private var liveToolTipViewModel: ShoppingLiveViewerLiveToolTipViewModel? = null

    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null
    private var pagerFragment: ShoppingLiveViewerPagerFragment? = null

    /**
     * Pip 매니저
     */
    private var pipManager: ShoppingLiveViewerPipManager? = null

    /**
     * 대기 플레이어 매니저
     */
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null

    private var liveChatListViewController: ShoppingLiveViewerLiveChatListViewController? = null
    private var liveViewController: ShoppingLiveViewerLiveViewController? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    private var replayChatListViewController: ShoppingLiveViewerReplayChatListViewController? = null
    private var replayPrismOverlayViewController: ShoppingLiveViewerReplayPrismOverlayViewController? =
        null
    private var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null
    private var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? =
        null
    private var recommendPopupViewModel: ShoppingLiveViewerRecommendPopupViewModel? = null

    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null
    private var liveRollingBannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel? = null

    /**
     * Obtains the recommend popup view model from viewModelStoreOwner, using the given full data
     * store.
     */
    private fun createRecommendPopupModel(fullDataStore: IShoppingLiveViewerFullDataStore) {
        recommendPopupViewModel = ViewModelProviderHelper.obtainViewModel(viewModelStoreOwner, ShoppingLiveViewerRecommendPopupViewModel(fullDataStore))
    }

    private fun createShortClipRollingBannerModel(shortClipDataStore: IShoppingLiveViewerShortClipDataStore) {
        shortClipRollingBannerViewModel = ViewModelProviderHelper.obtainViewModel(viewModelStoreOwner, ShoppingLiveViewerShortClipRollingBannerViewModel(shortClipDataStore))
    }

    /**
     * PIP(Picture-in-Picture) 모드로 전환이 가능한지 여부를 확인하고,
     * 가능한 경우 [onUserLeaveHint]를 호출하여 PIP 모드로 전환합니다.
     */
    fun hidePipIfInactive() {

        //더보기 화면 등이 먼저 처리된 경우 PIP 전환하지 않음
        if (liveMoreViewModel?.clearShareUrl() == true
            || replayMoreViewModel?.isMoreVisible == true
            || shortClipViewModel?.clearPendingUrl() == true
        ) {
            // The checks run left to right and stop at the first true result, so later ones are
            // not evaluated. Any true result ends the method without entering PIP.
            return
        }

        // PIP is entered only when isStartPipPossible is true and pipManager is non-null;
        // otherwise nothing happens.
        if (isStartPipPossible) {
            pipManager?.onUserLeaveHint()
        }
    }

    /**
     * Clears the global mute first, then applies volume to the main and standby players and
     * refreshes contents. A null player manager is skipped.
     */
    fun pausePlayers() {
        ShoppingLivePrismPlayerManager.setGlobalMute(false)
        playerManager?.applyVolume(true)
        prismStandbyPlayerManager?.updateVolume(true)
        refreshContents()
    }

    override fun initLiveViewer() {
        val fullDataStore = ShoppingLiveViewerLiveDataStore(requestInfo)

        // The same store and the FULL type go to setupDataStore before the manager init calls and
        // to bindDataStore after them.
        val viewerType = ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL
        setupDataStore(fullDataStore, viewerType)
        initPipManager()
        initStandbyPlayerManager(fullDataStore)
        bindDataStore(fullDataStore, viewerType)

        // This comes after the PIP and standby manager init calls; a manager that is still null is
        // skipped by the ?. call and gets no listener. With no playerViewModel, neither listener
        // is added.
        playerViewModel?.let { viewModel ->
            prismStandbyPlayerManager?.addEventListener(viewModel.standbyPlayerListener)
            pipManager?.addPipListener(viewModel)
        }
        //--0-1. 그림자
        initFullTypeShadowViewModel(fullDataStore)
        //--0-2. 라이브
        initLiveViewModel(fullDataStore)

        //--1. 라이브 추천 팝업
        createRecommendPopupModel(fullDataStore)
        //--2. 좋아요(하트)
        initLiveLikeViewModel(fullDataStore)
        //--3. 댓글
        initChatViewModel(fullDataStore)
        //--4. 상품 보기
        initLiveProductViewModel(fullDataStore)
        //--5. 설정(MORE)
        initLiveMoreViewModel(fullDataStore)
        //--7. 공지/고정 댓글
        initLiveHeadsUpViewModel(fullDataStore)
        //--8. 프로모션
        initPromotionViewModel(fullDataStore)
        //--9. 쿠폰
        initCouponViewModel(fullDataStore)
        //--10. 시청지급
        bindWatchingRewardViewModel(fullDataStore)
        //--11. 롤링 배너
        initLiveRollingBannerViewModel(fullDataStore)
        //--12. 이벤트 배너
        initLiveEventBannerViewModel(fullDataStore)
        //--13. 인포
        initLiveToolTipViewModel(fullDataStore)
        //--15. 예약구매 상품 알림
        initAlarmViewModel(fullDataStore)
        //PlayerView 생성
        attachPlayerViews(viewerType, pipManager, prismStandbyPlayerManager)
        //--99 다시보기
        initReplayViewer()
        initLivePrismOverlay()

        //Dialog
        playerManager?.let {
            // Everything in this let block, including observers, layout inflation and the
            // landscape flag, runs only when playerManager is non-null. The dialog helper built
            // here is not kept in any variable.
            ShoppingLiveViewerLiveDialogHelper(
                it, fragmentHelper
            )

            // Observers and collectors are set up before the layout inflation request below.
            initLiveObservers()

            collectLiveFlows()
            initRecommendPopupObservers()
            initRecommendPopupCollectors()

            inflateLayout(R.layout.F1, rootBinding.container) { v ->
                onReportFullyDrawn(
                    ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.VIEW_INFLATE
                )
                val binding = LayoutShoppingLiveViewerLiveBinding.bind(v)

                // The live layout is initialised before any controller is bound to the new
                // binding.
                initLiveLayout()

                liveViewController =
                    ShoppingLiveViewerLiveViewController(binding, viewModelStoreOwner, viewLifecycleOwner)
                liveHeaderViewController =
                    ShoppingLiveViewerLiveHeaderViewController(
                        binding, viewModelStoreOwner, viewLifecycleOwner
                    )
                // This controller is created without being stored or passed to registerController,
                // unlike the chat write, bottom product and chat list controllers. The same holds
                // for the promotion, tooltip, banner and coupon controllers.
                ShoppingLiveViewerLiveUserActionViewController(
                    binding, viewModelStoreOwner, viewLifecycleOwner
                )
                // Registered with registerController, so it is kept alongside the other registered
                // controllers.
                ShoppingLiveViewerLiveChatWriteViewController(
                    binding, viewModelStoreOwner, viewLifecycleOwner
                ).also {
                    registerController(it)
                }

                ShoppingLiveViewerLiveBottomProductViewController(
                    binding, viewModelStoreOwner, viewLifecycleOwner
                ).also {
                    registerController(it)
                }

                ShoppingLiveViewerPromotionViewController(
                    binding.viewStubPromotion, shoppingLiveViewerType, viewModelStoreOwner, viewLifecycleOwner
                )
                // Kept in a field and also registered.
                liveChatListViewController =
                    ShoppingLiveViewerLiveChatListViewController(
                        binding, viewModelStoreOwner, viewLifecycleOwner
                    ).apply {
                        registerController(this)
                    }
                ShoppingLiveViewerLiveToolTipViewController(
                    binding, viewModelStoreOwner, viewLifecycleOwner
                )
                // When liveRollingBannerViewModel is null, the callback returns here, so the
                // coupon icon, event banner and coupon banner controllers below are not created
                // for this layout.
                ShoppingLiveViewerRollingBannerViewController(
                    binding.viewRollingBannerRoot, viewLifecycleOwner, liveRollingBannerViewModel ?: return@inflateLayout
                )

                ShoppingLiveViewerCouponIconViewController(
                    binding.layoutCoupon, shoppingLiveViewerType, viewModelStoreOwner, viewLifecycleOwner
                )
                ShoppingLiveViewerEventBannerViewController(
                    binding.centerBannerBinding.viewStubEventBanner,
                    shoppingLiveViewerType,
                    viewModelStoreOwner,
                    viewLifecycleOwner
                )
                ShoppingLiveViewerCouponBannerViewController(
                    binding.centerBannerBinding.viewStubCouponBanner,
                    shoppingLiveViewerType,
                    viewModelStoreOwner,
                    viewLifecycleOwner
                )
            }

            // Skipped when context is null, so the landscape flag is then not set on the store
            // here.
            context?.let { ctx ->
                fullDataStore.setLandscape(ctx.isLandscape())
            }
        }

        // The field is assigned only after all setup, so while this method runs it still holds its
        // earlier value (null on the first call); everything above uses the local store instead.
        this.fullDataStore = fullDataStore
    }

    /**
     * @param isDragging 드래그 상태 여부
     */
    fun onDraggingChanged(isDragging: Boolean) {
        // Only the first matching request type is notified. A request that is none of live, replay
        // or short clip is ignored. Live uses setSoundOnDragging, while the other two use
        // setDragging.
        if (requestInfo.isLive()) {
            liveViewModel?.setSoundOnDragging(isDragging)
        } else if (requestInfo.isReplay()) {
            replayViewModel?.setDragging(isDragging)
        } else if (requestInfo.isShortClip()) {
            shortClipViewModel?.setDragging(isDragging)
        }
    }
}
