package com.navercorp.android.selective.livecommerceviewer.ui.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.naver.prismplayer.ui.component.viewgroup.AsyncLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveEventBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveHeadsUpProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveRollingBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerProductProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveEventBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayToolTipViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.launch

class ShoppingLiveViewerFullTypeView : ShoppingLiveViewerView {

    // 오버레이 플레이어 매니저
    private var pipManager: ShoppingLiveViewerPipManager? = null

    // 스탠바이 플레이어 매니저
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null

    // 방송 헤더 컨트롤러
    private var liveHeaderViewController: ShoppingLiveViewerLiveHeaderViewController? = null

    // 다시보기 컨트롤러
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null

    // 다시보기 툴팁 컨트롤러
    private var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null

    // 다시보기 헤더 컨트롤러
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null

    // 쇼트 클립 오버레이 컨트롤러
    private var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? =
        null

    // 라이브 방송 추천 레이어
    private var recommendPopupViewModel: ShoppingLiveViewerRecommendPopupViewModel? = null

    // 방송 정보
    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null

    // 방송 더보기
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null

    // 방송 롤링 배너
    private var liveRollingBannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel? = null

    // 방송 헤드업 메시지
    private var liveHeadsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel? = null

    // 방송 상품
    private var liveProductViewModel: ShoppingLiveViewerLiveProductViewModel? = null

    // 다시보기 헤드업 메시지
    private var replayHeadsUpViewModel: ShoppingLiveViewerReplayHeadsUpViewModel? = null

    // 다시보기 툴팁
    private var replayToolTipViewModel: ShoppingLiveViewerReplayToolTipViewModel? = null

    // 다시보기 알림
    private var replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel? = null

    // 다시보기 상품
    private var replayProductViewModel: ShoppingLiveViewerReplayProductViewModel? = null

    // 다시보기 롤링 배너
    private var replayRollingBannerViewModel: ShoppingLiveViewerReplayRollingBannerViewModel? = null

    // 다시보기 쿠폰
    private var replayCouponViewModel: ShoppingLiveViewerReplayCouponViewModel? = null

    // 쇼트클립 정보
    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null

    // 쇼트클립 상품
    private var shortClipProductViewModel: ShoppingLiveViewerShortClipProductViewModel? = null

    // 쇼트클립 롤링 배너
    private var shortClipRollingBannerViewModel: ShoppingLiveViewerShortClipRollingBannerViewModel? = null

    // 방송 좋아요
    private fun initLiveLikeViewModel(dataStore: IShoppingLiveViewerLiveDataStore) {
        ViewModelProviderHelper.obtainViewModel(
            viewModelStoreOwner = getViewModelStoreOwner(),
            viewModel = ShoppingLiveViewerLiveLikeViewModel(dataStore),
        )
    }

    // 라이브 재생 오버레이
    private fun initLivePrismOverlay() {
        // A ViewStub can be inflated only once, because inflating replaces the stub in its parent
        // and a second call throws. Set layoutResource before inflate() and run this method at
        // most once per binding.
        getBinding().viewStubPrismComponentLive.apply {
            layoutResource = R.layout.view_prism_component_live
            val asyncLayout = inflate().findViewById<AsyncLayout>(R.id.async_layout_live)
            // liveHeaderViewController is assigned only inside this block, so it stays null until
            // the block runs. Code reading the field must handle null.
            asyncLayout.h {
                liveHeaderViewController =
                    ShoppingLiveViewerLiveHeaderViewController(asyncLayout, this@ShoppingLiveViewerFullTypeView)
            }
        }
    }

    // 방송 이벤트 배너
    private fun initLiveEventBannerViewModel(dataStore: IShoppingLiveViewerLiveEventBannerProducer) {
        ViewModelProviderHelper.obtainViewModel(
            viewModelStoreOwner = getViewModelStoreOwner(),
            viewModel = ShoppingLiveViewerLiveEventBannerViewModel(dataStore),
        )
    }

    private fun updatePagerFragment() {
        // This is a no-op when the viewer is not hosted inside a pager fragment.
        pagerFragment?.let {
            it.updatePager()
        }
    }

    // 페이저 프래그먼트
    private var pagerFragment: ShoppingLiveViewerPagerFragment? = null

    // 페이저 뷰모델
    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null

    // 페이저 뷰모델
    private fun initPagerViewModel() {
        // This resolves to non-null only when the lifecycle owner is a Fragment whose direct
        // parent is ShoppingLiveViewerPagerFragment. Otherwise both pager fields stay null.
        pagerFragment = (getLifecycleOwner() as? Fragment)?.parentFragment as? ShoppingLiveViewerPagerFragment
        pagerFragment?.let {
            // The view model is scoped to the pager fragment, not to this viewer, so every viewer
            // under the same pager gets the same instance.
            pagerViewModel = ViewModelProvider(it).get(ShoppingLiveViewerPagerViewModel::class.java)
        } ?: return
    }

    // 방송 헤드업 메시지
    private fun initLiveHeadsUpViewModel(dataStore: IShoppingLiveViewerLiveHeadsUpProducer) {
        liveHeadsUpViewModel =
            ViewModelProviderHelper.obtainViewModel(
                viewModelStoreOwner = getViewModelStoreOwner(),
                viewModel = ShoppingLiveViewerLiveHeadsUpViewModel(dataStore),
            )
    }

    // Pip 인스턴스 생성
    private fun initPipManager() {
        // If the lifecycle owner is not a Fragment or has no activity, the `?: return` in the
        // argument list leaves the method before createPipManager runs, and pipManager keeps its
        // previous value.
        pipManager =
            ShoppingLiveViewerPipManager.createPipManager(
                activity = (getLifecycleOwner() as? Fragment)?.activity ?: return,
                shoppingLiveViewerInfo = getViewerRequestInfo(),
                viewPlayer = getBinding().viewPlayer,
                layoutOsPip = getBinding().layoutOsPip,
            ).apply {
                // The two listeners are linked both ways: the prism player manager listens to PiP,
                // and the PiP manager listens to the player. Neither link is made when there is no
                // prism player manager.
                getPrismPlayerManager()?.let { componentListener ->
                    addPipListener(componentListener)
                    getPrismPlayerManager()?.setPlayerListener(this)
                }
            }
    }

    // 방송 정보 뷰모델
    private fun initLiveViewModel(dataStore: IShoppingLiveViewerLiveProducer) {
        // This is kept in a local and published to the field only after every registration below
        // has run.
        val liveViewModel =
            ViewModelProviderHelper.obtainViewModel(
                viewModelStoreOwner = getViewModelStoreOwner(),
                viewModel = ShoppingLiveViewerLiveViewModel(dataStore),
            )
        // Player events and UI events reach the view model only when a prism player manager
        // exists. Registration below happens either way.
        getPrismPlayerManager()?.let { componentListener ->
            componentListener.addEventListener(liveViewModel)
            componentListener.addUiEventAdapter(liveViewModel)
        }
        registerComponent(liveViewModel)
        // The socket and polling managers are registered separately so they get the same lifecycle
        // handling as the view model itself.
        registerComponent(liveViewModel.socketManager)
        registerComponent(liveViewModel.pollingManager)
        this.liveViewModel = liveViewModel
    }

    // 다시보기 툴팁 뷰모델
    private fun initReplayToolTipViewModel(dataStore: IShoppingLiveViewerReplayDataStore) {
        replayToolTipViewModel =
            ViewModelProviderHelper.obtainViewModel(
                viewModelStoreOwner = getViewModelStoreOwner(),
                viewModel = ShoppingLiveViewerReplayToolTipViewModel(dataStore),
            )
    }

    private fun notifyViewerCallback() {
        getViewerCallback().onViewerAction()
    }

    // 라이브 방송 추천 레이어 뷰모델
    private fun initRecommendPopUpObservers() {
        // When recommendPopupViewModel is null, this is a no-op, so it must be assigned before
        // this runs. Observers use the view lifecycle owner, not the fragment.
        recommendPopupViewModel?.run {
            observeNonNull(dismiss, getViewLifecycleOwner()) { onRecommendPopupUpdated() }
            observeNonNull(request, getViewLifecycleOwner()) { changeViewer(it) }
            observeNonNull(snackBar, getViewLifecycleOwner()) { showSnackBar(it) }
        }
    }

    // 방송 롤링 배너 뷰모델
    private fun initLiveRollingBannerViewModel(dataStore: IShoppingLiveViewerLiveRollingBannerProducer) {
        liveRollingBannerViewModel =
            ViewModelProviderHelper.obtainViewModel(
                viewModelStoreOwner = getViewModelStoreOwner(),
                viewModel = ShoppingLiveViewerLiveRollingBannerViewModel(dataStore),
            )
    }

    // 라이브 방송 추천 레이어 컬렉터
    private fun initRecommendPopupCollectors() {
        val lifecycleOwner = getViewLifecycleOwner()
        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return. Popup events are therefore acted on only while started.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The view model field is read again on each restart. If it is null at that
                // moment, nothing is collected until the next restart.
                recommendPopupViewModel?.showPopupEvent?.collect { showRecommendPopup() }
            }
        }
    }

    // 스탠바이 플레이어
    private fun initStandbyPlayerManager(dataStore: IShoppingLiveViewerPlayerProducer) {
        // pipManager is read here, so initPipManager must run first. Otherwise a null listener is
        // set and the standby player is never added as a PiP listener.
        prismStandbyPlayerManager =
            ShoppingLivePrismStandbyPlayerManager(
                playerView = getBinding().viewStandbyPlayer,
                playerProducer = dataStore,
            ).also { playerStateManager ->
                registerComponent(playerStateManager)
                playerStateManager.setPlayerManagerListener(pipManager)
                pipManager?.addPipListener(playerStateManager)
            }
    }

    // 라이브 방송 추천 레이어 표시
    private fun showRecommendPopup() {
        // Without a fragment manager, the popup is skipped without any error. Each call shows a
        // new fragment instance under the same TAG.
        getViewerFragmentManager()?.let { fragmentManager ->
            ShoppingLiveViewerRecommendPopupFragment().show(
                fragmentManager,
                ShoppingLiveViewerRecommendPopupFragment.TAG,
            )
        }
    }

    // 방송 상품 뷰모델
    private fun initLiveProductViewModel(dataStore: IShoppingLiveViewerProductProducer) {
        liveProductViewModel =
            ViewModelProviderHelper.obtainViewModel(
                viewModelStoreOwner = getViewModelStoreOwner(),
                viewModel = ShoppingLiveViewerLiveProductViewModel(dataStore),
            )
    }

    // 다시보기 재생 오버레이
    private fun initReplayPrismOverlay() {
        // The same single-inflate rule as the live stub applies. replayViewController stays null
        // until the block passed to h runs.
        getBinding().viewStubPrismComponentReplay.apply {
            layoutResource = R.layout.view_prism_component_replay
            val asyncLayout = inflate().findViewById<AsyncLayout>(R.id.async_layout_replay)
            asyncLayout.h {
                replayViewController =
                    ShoppingLiveViewerReplayViewController(asyncLayout, this@ShoppingLiveViewerFullTypeView)
            }
        }
    }

}
