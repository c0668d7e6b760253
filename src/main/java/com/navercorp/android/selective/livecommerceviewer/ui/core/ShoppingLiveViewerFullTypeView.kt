/*
 * Runs one full-screen page of the shopping viewer for a live, a replay or a short clip. For the
 * requested content type, one init path builds a single data store, the player and PiP managers
 * and a set of view models over that store, then inflates the matching controls layout and
 * attaches view controllers that share the same view model store owner. Each init path creates
 * only the view models of its own type and leaves the other types' fields null, so the many
 * null-checked calls below act only on the current type. View model output reaches the screen
 * through LiveData observers and flow collectors scoped to STARTED, which call the handlers here:
 * snackbars, web views, modal web views, PiP, switching viewer and closing. Event-bus
 * subscriptions are made when the page is selected and cleared when it is not, with
 * fullyDrawnReported recording which of the two states the page is in. Components that implement
 * LifecycleObserver are tied to the viewer's lifecycle through registerComponent.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.core

import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.toolbarVisible
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerReplayPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.shadow.ShoppingLiveViewerFullTypeShadowViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveAlarmProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveChatProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveCouponProducer
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerLiveChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLivePromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveToolTipViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayPromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayToolTipViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.ShoppingLiveViewerShortClipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRewardsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.loadingFinished
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.naver.prismplayer.ui.component.viewgroup.AsyncLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup.ShoppingLiveViewerRecommendPopupFragment
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveEventBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveHeadsUpProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveRollingBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerProductProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveEventBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveLikeViewModel
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerKeyboardHelper
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerCustomDrawerLayout
import com.navercorp.android.selective.livecommerceviewer.ui.common.shadow.ShoppingLiveViewerFullTypeShadowViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPromotionProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayAlarmProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayChatProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayCouponProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayHighlightProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayProductProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipAlarmProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipCouponProducer
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayHighlightViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.more.ShoppingLiveViewerShortClipMoreBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShowExternalNoticeInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isHttpUrl
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isStubPending
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.openModalFragment
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail.ShoppingLiveViewerProductDetailFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipEventBannerProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipProductProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipRewardsProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerWatchingRewardProducer
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveWatchingRewardViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipEventBannerViewModel
import androidx.fragment.app.DialogFragment
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipFactoryWithNaverApp
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dismissDialogFragments
import com.navercorp.android.selective.livecommerceviewer.tools.extension.findFragment
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ToastUtils
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPrismComponentLiveBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerLivePrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import androidx.lifecycle.LifecycleObserver
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.IShoppingLiveViewerReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchFragment
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import kotlinx.coroutines.delay
import android.animation.Animator
import android.view.animation.AlphaAnimation
import androidx.core.view.animation.PathInterpolatorCompat
import com.navercorp.android.selective.livecommerceviewer.databinding.ShoppingLiveViewerSwipeGuideBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimatorListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewReplayRollingBannerProducer
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponIconViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.eventbanner.ShoppingLiveViewerEventBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.promotion.ShoppingLiveViewerPromotionViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerRollingBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveUserActionViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerLiveChatWriteViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.product.ShoppingLiveViewerLiveBottomProductViewController
import android.content.Context
import android.util.AttributeSet
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayBinding
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayBottomProductViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayUserActionViewController
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipBinding
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.ShoppingLiveViewerShortClipDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.product.ShoppingLiveViewerShortClipBottomProductViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.rewards.ShoppingLiveViewerShortClipRewardsViewController
import androidx.lifecycle.LifecycleOwner
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveSolutionLiveStatus
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveSolutionShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePlayerSnapshotHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.nelo.ShoppingLiveViewerNeloHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity

/**
 * The constructor values are handed on to ShoppingLiveViewerView. The init block below then looks
 * up the pager and starts the type-specific setup, so every field declared after it starts out
 * null or false until an init path sets it.
 */
@Suppress("TooManyFunctions")
internal class ShoppingLiveViewerFullTypeView constructor(
    fragmentBinding: FragmentLiveViewerShoppingBinding,
    fragmentHelper: ShoppingLiveViewerView.FragmentHelper,
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : ShoppingLiveViewerView(fragmentBinding, fragmentHelper, viewerRequestInfo) {
    // VIEW >> LIVE
    private var liveViewController: ShoppingLiveViewerLiveViewController? = null
    /**
     * Live-only controllers are set inside the live layout callback, so they stay null on replay
     * and short clip pages and until the live layout has been inflated. Drawer, PiP and touch
     * calls reach them only through null checks.
     */
    private var liveHeaderViewController: ShoppingLiveViewerLiveHeaderViewController? = null
    private var liveChatListViewController: ShoppingLiveViewerLiveChatListViewController? = null

    /**
     * The live view models are assigned by the initLive* functions. initLiveObservers and
     * initLiveCollectors read these fields, so they must run after those functions, as
     * initLiveViewer orders them; a field that is still null at that point is never observed
     * later.
     */
    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null
    private var liveHeadsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel? = null
    private var liveProductViewModel: ShoppingLiveViewerLiveProductViewModel? = null
    private var liveChatViewModel: ShoppingLiveViewerLiveChatViewModel? = null
    private var liveAlarmViewModel: ShoppingLiveViewerLiveAlarmViewModel? = null
    private var liveCouponViewModel: ShoppingLiveViewerLiveCouponViewModel? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null
    private var liveToolTipViewModel: ShoppingLiveViewerLiveToolTipViewModel? = null
    private var livePromotionViewModel: ShoppingLiveViewerLivePromotionViewModel? = null
    private var liveRollingBannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel? = null

    /**
     * Subscribes to the global event bus once per page selection: onPageSelected calls it behind
     * its fullyDrawnReported guard, onPageNotSelected clears the composite, and onDestroy disposes
     * it. Each subscription filters by event type through a companion predicate and passes the
     * event, together with this view, to a companion handler. As a result, only the selected page
     * reacts to login, PiP, finish, keyboard, notice, modal and change-live events.
     */
    private fun bindEvents() {
        // disposables is lazy, so the first subscription here creates the composite. After
        // onDestroy has disposed it, RxJava disposes anything added to it straight away, so a late
        // call to bindEvents subscribes nothing.
        disposables.also { composite ->
            composite.add(
                EventBus.observe()
                    .filter { event -> isLoginEvent(event) }
                    .subscribe { event -> onLoginEvent(this@ShoppingLiveViewerFullTypeView, event) }
            )
            // A logout goes through the same path as a login: both end in onLoginChangedEvent,
            // which rebuilds the request from the current URL.
            composite.add(
                EventBus.observe()
                    .filter { event -> isLogoutEvent(event) }
                    .subscribe { event -> onLogoutEvent(this@ShoppingLiveViewerFullTypeView, event) }
            )
            // The content of a ShowPip event is not read. Any such event asks startPip to start
            // PiP with the permission dialog allowed, and startPip still checks the SDK flag and
            // isStartPipPossible.
            composite.add(
                EventBus.observe()
                    .filter { event -> event is Events.ShowPip }
                    .subscribe {
                        onShowPipEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            // A finish event closes the hosting activity through onViewerDismissed, with no check
            // of the page's state.
            composite.add(
                EventBus.observe()
                    .filter { event -> isFinishShoppingLiveEvent(event) }
                    .subscribe {
                        onFinishEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            // Keyboard events are filtered here and cast in the handler.
            // onKeyboardVisibilityChanged then decides whether the shadow space and chat follow
            // the keyboard.
            composite.add(
                EventBus.observe()
                    .filter { event -> isKeyboardVisibilityEvent(event) }
                    .subscribe {
                        handleKeyboardVisibilityEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            // Notice events are passed to showExternalNotice with the info object they carry,
            // which may be null.
            composite.add(
                EventBus.observe()
                    .filter { event -> isShowExternalNoticeEvent(event) }
                    .subscribe {
                        handleShowExternalNoticeEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            // Modal web view requests from anywhere in the app open on this page only while it is
            // selected, because only then is this subscription alive.
            composite.add(
                EventBus.observe()
                    .filter { event -> isShowModalWebViewEvent(event) }
                    .subscribe {
                        handleShowModalWebView(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            // A ChangeLive event carries only a URL. The handler builds a fresh request from it
            // and replaces the whole viewer through changeViewer.
            composite.add(
                EventBus.observe()
                    .filter { event -> isChangeLiveEvent(event) }
                    .subscribe {
                        onChangeLiveEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
        }
    }

    /**
     * Creates the live alarm view model in the view model store and routes its messages to toasts.
     * Its helper provider is attached to the lifecycle only if it implements LifecycleObserver.
     * The view model is kept for the observers, the collectors and the modal-hide dispatch.
     */
    private fun initAlarmViewModel(dataStore: IShoppingLiveViewerLiveAlarmProducer) {
        ViewModelProviderHelper.createViewModel(
                viewModelStoreOwner,
                ShoppingLiveViewerLiveAlarmViewModel(dataStore)
            )
            .also {
                // initToastEventHandler acts only when the argument is a
                // ShoppingLiveViewerBaseViewModel; for anything else this step does nothing.
                initToastEventHandler(it)
            }
            // The alarm helper checks the alarm again each time the page resumes.
            .also { registerComponent(it.helperProvider) }
            .also { liveAlarmViewModel = it }
    }

    private fun handleWriteChatMode(isWriteChatMode: Boolean) {
        if (isWriteChatMode.not()) replayHeaderViewController?.resetLandscapeBinding()
    }

    /**
     * Creates the live chat view model and routes its messages to toasts. Unlike the alarm and
     * coupon view models, nothing of it is registered with the lifecycle here. The field is read
     * by the keyboard handler and by the observers.
     */
    private fun initChatViewModel(dataStore: IShoppingLiveViewerLiveChatProducer) {
        ViewModelProviderHelper.createViewModel(
                viewModelStoreOwner,
                ShoppingLiveViewerLiveChatViewModel(dataStore)
            )
            .also { initToastEventHandler(it) }
            .also { liveChatViewModel = it }
    }

    /**
     * Collects the live flows in the view lifecycle scope. repeatOnLifecycle cancels every child
     * collector when the view drops below STARTED and launches them again on the next start, so no
     * event is handled while the page is stopped and none is collected twice.
     */
    private fun initLiveCollectors() {
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // the live view models' flows are collected here while the view is started
                liveProductViewModel?.let { launch { collectModalPagerTabFlow(it.modalPagerTabEventStream, this@ShoppingLiveViewerFullTypeView) } }
                liveCouponViewModel?.let { launch { collectModalPagerTabFlow(it.modalPagerTabEventStream, this@ShoppingLiveViewerFullTypeView) } }
                // Channel drawer requests from the product, alarm and live view models all end in
                // opening the pager's channel drawer; with no pager fragment the value is
                // collected and dropped.
                liveProductViewModel?.let { launch { it.getChannelDrawerEvent().collect { pagerFragment?.openChannelDrawer() } } }
                // Any unitFlow value opens the channel drawer; the value itself carries nothing.
                liveAlarmViewModel?.let { launch { it.unitFlow.collect { pagerFragment?.openChannelDrawer() } } }
                // Any clickEventFlow value of the live view model opens the drawer as well. Its
                // content is not read.
                liveViewModel?.let { launch { it.clickEventFlow.collect { pagerFragment?.openChannelDrawer() } } }
            }
        }
    }

    /**
     * Creates the live coupon view model and keeps it in liveCouponViewModel, which the collectors
     * use for the coupon tab and dispatchWebModalHideStart notifies when a modal closes.
     */
    private fun initCouponViewModel(dataStore: IShoppingLiveViewerLiveCouponProducer) {
        // Only the toast event producer is wired to the toast handler, not the coupon view model
        // itself; its coupon helper follows the page's lifecycle (it loads the coupons as the page resumes).
        ViewModelProviderHelper.createViewModel(
                viewModelStoreOwner,
                ShoppingLiveViewerLiveCouponViewModel(dataStore)
            )
            .also { initToastEventHandler(it) }
            .also { registerComponent(it.couponHelper) }
            .also { liveCouponViewModel = it }
    }

    /**
     * True while the page is selected: onPageSelected sets it and onPageNotSelected clears it, and
     * each checks it first, so a repeated call of either does nothing. It also gates the PiP mode
     * callbacks through canHandlePipMode and is passed on when the fully drawn timing is reported.
     * It is public, so outside code can change it too.
     */
    var fullyDrawnReported: Boolean = false
    /**
     * The data store built by whichever init path ran. It is kept for the page selection flag,
     * getDataStore and re-posting a short clip result. It stays null until an init path reaches
     * its final assignment.
     */
    private var fullDataStore: IShoppingLiveViewerFullDataStore? = null

    /**
     * Stateless predicates and handlers used by bindEvents. Each handler takes the view explicitly
     * and casts the event to the type its paired predicate checked; a handler used with a
     * different predicate would throw ClassCastException.
     */
    companion object {
        /**
         * The class's simple name. It serves as the log tag, as the tag passed to the modal web
         * view and as the screen name.
         */
        private val TAG: String = ShoppingLiveViewerFullTypeView::class.java.simpleName

        private const val TOOL_TIP_DURATION_MS: Long = 6000
        private const val DISPLAY_DURATION_MS: Long = TOOL_TIP_DURATION_MS - 300

        private const val CLICK_DEBOUNCE_MS: Long = 500

        private fun isKeyboardVisibilityEvent(event: Any): Boolean {
            return event is ShoppingLiveViewerKeyboardHelper.KeyboardVisibility
        }

        private fun handleKeyboardVisibilityEvent(
            view: ShoppingLiveViewerFullTypeView,
            event: Any
        ) {
            // The cast holds because bindEvents filters with isKeyboardVisibilityEvent before this
            // handler sees the event.
            view.onKeyboardVisibilityChanged(event as ShoppingLiveViewerKeyboardHelper.KeyboardVisibility)
        }

        private fun isShowExternalNoticeEvent(event: Any): Boolean {
            return event is Events.ShowExternalNotice
        }

        private fun handleShowExternalNoticeEvent(
            view: ShoppingLiveViewerFullTypeView,
            event: Any
        ) {
            // The notice info may be null; showExternalNotice receives it as is and checks for a
            // live id itself.
            view.showExternalNotice((event as Events.ShowExternalNotice).showExternalNoticeInfo)
        }

        private fun isShowModalWebViewEvent(event: Any): Boolean {
            return event is Events.ShowModalWebView
        }

        private fun handleShowModalWebView(
            view: ShoppingLiveViewerFullTypeView,
            event: Any?
        ) {
            // The event parameter is nullable, but a null value would fail the cast. bindEvents
            // passes only events that have passed isShowModalWebViewEvent.
            view.showModalWebView((event as Events.ShowModalWebView).modalWebViewRequestInfo)
        }

        private fun isLogoutEvent(event: Any): Boolean = event is Events.Logout

        private fun isLoginEvent(event: Any): Boolean = event is Events.Login

        // A login and a logout both rebuild the request, so the viewer reloads as the new user.
        private fun onLoginEvent(view: ShoppingLiveViewerFullTypeView, event: Any) {
            // Both login and logout go to the same method, which ignores the event value.
            view.onLoginChangedEvent(event)
        }

        private fun onLogoutEvent(view: ShoppingLiveViewerFullTypeView, event: Any) {
            view.onLoginChangedEvent(event)
        }

        /**
         * The event is ignored. PiP is requested with the permission dialog allowed, and startPip
         * alone decides whether it really starts.
         */
        private fun onShowPipEvent(view: ShoppingLiveViewerFullTypeView, event: Any) {
            view.startPip(isShowPermissionDialog = true)
        }

        private fun isFinishShoppingLiveEvent(event: Any): Boolean = event is Events.FinishShoppingLiveViewer

        /**
         * Any FinishShoppingLiveViewer event finishes the hosting activity through the fragment
         * helper.
         */
        private fun onFinishEvent(view: ShoppingLiveViewerFullTypeView, event: Any) {
            view.onViewerDismissed()
        }

        private fun isChangeLiveEvent(event: Any): Boolean = event is Events.ChangeLive

        private fun onChangeLiveEvent(view: ShoppingLiveViewerFullTypeView, event: Any) {
            // Only the URL of the ChangeLive event is used. A new request is built from it alone,
            // so no field of the current request is carried into the new viewer.
            view.changeViewer(ShoppingLiveViewerRequestInfo((event as Events.ChangeLive).url))
        }
    }

    /**
     * The inflated swipe guide view. It is null before the guide is inflated and after
     * resetHeaders; setOverlayViewVisible shows or hides it.
     */
    private var contentView: View? = null

    ////////////////////////////////////////////////////////////////////////////////
    // VIEW >> REPLAY
    ////////////////////////////////////////////////////////////////////////////////
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    /**
     * Replay-only controllers are set inside the replay layout callback, so they stay null on
     * other pages.
     */
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null
    private var replayChatListViewController: ShoppingLiveViewerReplayChatListViewController? = null
    /**
     * These are internal rather than private, so code elsewhere in the module that receives this
     * view can read or set them.
     */
    internal var replayPrismOverlayViewController: ShoppingLiveViewerReplayPrismOverlayViewController? = null
    internal var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null

    /**
     * Replay view models are assigned by the initReplay* functions before initReplayObservers and
     * initReplayCollectors run, and those read them.
     */
    internal var replayViewModel: ShoppingLiveViewerReplayViewModel? = null
    private var replayHeadsUpViewModel: ShoppingLiveViewerReplayHeadsUpViewModel? = null
    /**
     * Internal like the other replay fields shared with code that receives this view; the product
     * view model's tab and drawer flows are collected in initReplayCollectors.
     */
    internal var replayProductViewModel: ShoppingLiveViewerReplayProductViewModel? = null
    private var replayChatViewModel: ShoppingLiveViewerReplayChatViewModel? = null
    internal var replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel? = null
    internal var replayCouponViewModel: ShoppingLiveViewerReplayCouponViewModel? = null
    private var replayMoreViewModel: ShoppingLiveViewerReplayMoreViewModel? = null
    private var replayToolTipViewModel: ShoppingLiveViewerReplayToolTipViewModel? = null
    private var replayPromotionViewModel: ShoppingLiveViewerReplayPromotionViewModel? = null
    private var replayRollingBannerViewModel: ShoppingLiveViewerReplayRollingBannerViewModel? = null

    /**
     * Comes from the parent pager fragment's ViewModelProvider, so it is the instance shared by
     * every page of that pager. isStartPipPossible reads its pagerItems to tell whether the pager
     * has loaded. It is cleared on destroy.
     */
    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null
    /**
     * The parent ShoppingLiveViewerPagerFragment, or null when the page is hosted elsewhere; then
     * drawer, swipe, like and channel actions are skipped. It is cleared on destroy.
     */
    internal var pagerFragment: ShoppingLiveViewerPagerFragment? = null
    /**
     * Built by initPipManager on every path, and null when the owner is not a fragment attached to
     * an activity. The standby player, the player view model and the status observers all link to
     * it.
     */
    internal var pipManager: ShoppingLiveViewerPipManager? = null
    /**
     * Built by initStandbyPlayerManager on the live and short clip paths only. The replay path
     * never builds it, so there the volume and exposure calls skip it.
     */
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null

    ////////////////////////////////////////////////////////////////////////////////
    // VIEW >> SHORTCLIP
    ////////////////////////////////////////////////////////////////////////////////
    private var shortClipViewController: ShoppingLiveViewerShortClipViewController? = null
    /**
     * The short clip overlay controller is internal and assigned outside this file's methods;
     * drawer slides reach it here.
     */
    internal var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? = null

    /**
     * The short clip view models are set by initShortClipViewModel and the bind/init helpers of
     * the short clip path. The internal ones are also reachable from other code in the module.
     */
    internal var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null
    internal var shortClipProductViewModel: ShoppingLiveViewerShortClipProductViewModel? = null
    private var shortClipRollingBannerViewModel: ShoppingLiveViewerShortClipRollingBannerViewModel? = null
    internal var shortClipAlarmViewModel: ShoppingLiveViewerShortClipAlarmViewModel? = null
    internal var shortClipCouponViewModel: ShoppingLiveViewerShortClipCouponViewModel? = null
    private var shortClipHeadsUpViewModel: ShoppingLiveViewerShortClipHeadsUpViewModel? = null
    private var shortClipMoreViewModel: ShoppingLiveViewerShortClipMoreViewModel? = null
    private var shortClipRewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel? = null

    /**
     * Updated by onKeyboardVisibilityChanged to leave space for the keyboard when no modal, report
     * dialog or search fragment is handling it.
     */
    private var fullTypeShadowViewModel: ShoppingLiveViewerFullTypeShadowViewModel? = null
    /**
     * Created on all three paths by createRecommendPopupModel; its dismiss, request and popupShown
     * outputs are wired by the recommend popup observers and collectors.
     */
    internal var recommendPopupViewModel: ShoppingLiveViewerRecommendPopupViewModel? = null

    ////////////////////////////////////////////////////////////////////////////////
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Built once on first use. It tags the PiP failure log with this instance's hash code and the
     * request's log text, so logs from different pages can be told apart.
     */
    private val neloLogString: String by lazy { "hashCode:${this.hashCode()} > ${viewerRequestInfo.neloLogString}" }

    /**
     * Runs when the view is built. The toast hookup receives this view and acts only if it is a
     * base view model. The pager lookup comes before initViewerByType, so whatever that call
     * builds can already use pagerFragment and pagerViewModel.
     */
    init {
        this.initToastEventHandler(this)
        this.initPagerViewModel()
        this.initViewerByType()
    }

    private var standbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null

    private var containerView: View? = null

    // Connects the replay view models' events to the view's handlers.
    private fun initReplayObservers() {
        // A player error closes the viewer. All of these observers are bound to
        // viewLifecycleOwner, so they stop with the view.
        playerViewModel?.let { viewModel ->
            viewModel.errorValue
                .observeNonNull(viewLifecycleOwner) {
                    onViewerDismissed()
                }
        }
        // Replay events: page flicks go to the pager's swipe check with the current request,
        // errors close the viewer, web and modal requests open pages, and the status and
        // visibility flows drive PiP status, the overlay and pager swiping.
        replayViewModel?.let { viewModel ->
            viewModel.pageFlickingFlow
                .observeNonNull(viewLifecycleOwner) {
                    // The pager compares the flick direction with this page's request to decide
                    // whether to move to the next page.
                    pagerFragment?.checkSwipe(viewerRequestInfo, it)
                }
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarInfo(it, false)
                }
            viewModel.error
                .observeNonNull(viewLifecycleOwner) {
                    onViewerDismissed()
                }
            viewModel.webView
                .observeNonNull(viewLifecycleOwner) {
                    showWebView(it)
                }
            viewModel.pipWebView
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
            // As on a live page, a pageReload value starts PiP with the permission dialog; the
            // value itself is not read.
            viewModel.pageReload
                .observeNonNull(viewLifecycleOwner) {
                    startPip(isShowPermissionDialog = true)
                }
            // Any blind status value closes the modal web view, whatever it holds.
            viewModel.blindStatus
                .observeNonNull(viewLifecycleOwner) {
                    closeModalWebView()
                }
            // dismiss closes the recommend popup fragment if one is shown.
            viewModel.dismiss
                .observeNonNull(viewLifecycleOwner) {
                    onRecommendPopupUpdated()
                }
            // A new request from the view model replaces the whole viewer through the root
            // activity.
            viewModel.request
                .observeNonNull(viewLifecycleOwner) {
                    changeViewer(it)
                }
            // viewEnabledFlow only toggles pager swiping, because setPagerDrawerEnabled calls
            // setViewPagerEnable and nothing else.
            viewModel.viewEnabledFlow
                .observeNonNull(viewLifecycleOwner) {
                    setPagerDrawerEnabled(it)
                }
            // Replay live status is pushed to the PiP manager as it changes, without the blind
            // check onLiveStatusChanged does on a live.
            viewModel.liveStatusFlow
                .observeNonNull(viewLifecycleOwner) {
                    pipManager?.updateLiveStatus(it)
                }
            // The value is passed as is: true shows the swipe guide (inflating it if its stub is
            // pending) and false hides it.
            viewModel.fullViewVisibleFlow
                .observeNonNull(viewLifecycleOwner) {
                    setOverlayViewVisible(it)
                }
            // Both pipWebView and pipRequestFlow go to showWebViewWithPip, which closes overlays
            // before opening the page.
            viewModel.pipRequestFlow
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
            // Writes the pager's swipe enable directly, the same call setPagerDrawerEnabled makes.
            viewModel.pageSwipeEnabledFlow
                .observeNonNull(viewLifecycleOwner) {
                    pagerFragment?.setViewPagerEnable(it)
                }
        }
        // The other replay view models report only snackbars and page requests; each is observed
        // only if its init ran.
        replayChatViewModel?.let { viewModel ->
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarInfo(it, false)
                }
        }
        replayMoreViewModel?.let { viewModel ->
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarInfo(it, false)
                }
            viewModel.webView
                .observeNonNull(viewLifecycleOwner) {
                    showWebView(it)
                }
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
        }
        replayAlarmViewModel?.let { viewModel ->
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    // Alarm snackbars pass the toolbar state, so while the toolbar is visible they
                    // are anchored to the drawer layout rather than the fragment.
                    showSnackBarInfo(it, toolbarVisible)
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
        // Product requests: modal pages, the product detail modal, pages that close overlays
        // first, and snackbars.
        replayProductViewModel?.let { viewModel ->
            viewModel.modalWebViewRequest
                .observeNonNull(viewLifecycleOwner) {
                    showModalWebView(it)
                }
            // A product detail request opens the product purchase modal through showProductDetail.
            viewModel.productDetailRequest
                .observeNonNull(viewLifecycleOwner) {
                    showProductDetail(it)
                }
            viewModel.pipWebView
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarInfo(it, false)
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
                    showSnackBarInfo(it, false)
                }
            viewModel.pipWebView
                .observeNonNull(viewLifecycleOwner) {
                    showWebViewWithPip(it)
                }
        }
        replayCouponViewModel?.let { viewModel ->
            viewModel.snackBar
                .observeNonNull(viewLifecycleOwner) {
                    showSnackBarInfo(it, false)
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

    /**
     * Routes live LiveData to the same handlers as the replay path. It must run after the live
     * view models exist, because a null view model is skipped here and never observed later.
     */
    private fun initLiveObservers() {
        // The player view model's snackbars and errors are handled the same way on every content
        // type.
        playerViewModel?.let { viewModel ->
            viewModel.snackBarInfoValue.observeNonNull(viewLifecycleOwner) { event -> showSnackBarInfo(event, false) }
            viewModel.errorValue.observeNonNull(viewLifecycleOwner) {
                onViewerDismissed()
            }
        }
        liveViewModel?.let {
            // Flick directions from the live view model drive the pager's swipe check, as on a
            // replay.
            it.flickingDirectionLive.observeNonNull(viewLifecycleOwner) { event -> pagerFragment?.checkSwipe(viewerRequestInfo, event) }
            // A live error finishes the activity at once.
            it.error.observeNonNull(viewLifecycleOwner) { onViewerDismissed() }
            // A request emitted by the live view model replaces the viewer through changeViewer.
            it.request.observeNonNull(viewLifecycleOwner) { requestInfo -> changeViewer(requestInfo) }
            it.pipWebView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebViewWithPip(requestInfo) }
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
            // The emitted value is ignored. Any pageReload event (the PiP button) starts PiP, as on a replay.
            it.pageReload.observeNonNull(viewLifecycleOwner) { startPip(isShowPermissionDialog = true) }
            it.webView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebView(requestInfo) }
            it.chatEnabledLive.observeNonNull(viewLifecycleOwner) { enabled -> setPagerDrawerEnabled(enabled) }
            // Any coverImageVisible value hides the fragment's loading indicator; the value itself
            // is not read.
            it.coverImageVisible.observeNonNull(viewLifecycleOwner) { fragmentHelper.hideLoading() }
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarInfo(event, false) }
            it.dismiss.observeNonNull(viewLifecycleOwner) { onRecommendPopupUpdated() }
            // Status changes go to onLiveStatusChanged, which updates PiP and closes the modal web
            // view on blind.
            it.statusLive.observeNonNull(viewLifecycleOwner) { event -> onLiveStatusChanged(event) }
            // blindState drives the overlay with its value as is: true shows the swipe guide,
            // false hides it.
            it.blindState.observeNonNull(viewLifecycleOwner) { blind -> setOverlayViewVisible(blind) }
            // selectedRequest opens another viewer through the PiP factory rather than through
            // changeViewer.
            it.selectedRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> startPipWithRequest(requestInfo) }
            // headsUpLayer writes the loadingFinished property from the pager package, which is
            // shared by all pages rather than held by this one.
            it.headsUpLayer.observeNonNull(viewLifecycleOwner) { visible -> loadingFinished = visible }
            // Any pipResume value tells the PiP manager the activity has resumed.
            it.pipResume.observeNonNull(viewLifecycleOwner) { pipManager?.onActivityResumed() }
        }
        // Live chat reports snackbars, write-chat mode changes and modal requests.
        liveChatViewModel?.let {
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarInfo(event, false) }
            it.isWriteChatMode.observeNonNull(viewLifecycleOwner) { pip -> handleWriteChatMode(pip) }
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
        }
        liveMoreViewModel?.let {
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarInfo(event, false) }
            it.webView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebView(requestInfo) }
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
        }
        liveHeadsUpViewModel?.let {
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
        }
        // Same product routing as on a replay page.
        liveProductViewModel?.let {
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
            // A product detail request opens the purchase modal for that product.
            it.productDetailRequest.observeNonNull(viewLifecycleOwner) { productItemDisplay -> showProductDetail(productItemDisplay) }
            it.pipWebView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebViewWithPip(requestInfo) }
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarInfo(event, false) }
        }
        // Alarm requests: snackbars that follow the toolbar state, pages that close overlays
        // first, and modal pages.
        liveAlarmViewModel?.let {
            // Only alarm snackbars pass the toolbar state. toolbarVisible is called for each
            // event, so it follows the toolbar as it is at that moment.
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarInfo(event, toolbarVisible) }
            it.pipWebView.observeNonNull(viewLifecycleOwner, ::showWebViewWithPip)
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner, ::showModalWebView)
        }
        // Promotion requests open either a page after closing overlays or a modal web view.
        livePromotionViewModel?.let {
            it.pipWebView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebViewWithPip(requestInfo) }
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
        }
        // Coupon requests are routed like the alarm ones, but their snackbars always go to the
        // fragment.
        liveCouponViewModel?.let {
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarInfo(event, false) }
            it.pipWebView.observeNonNull(viewLifecycleOwner, ::showWebViewWithPip)
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner, ::showModalWebView)
        }
        // Rolling banner requests can also switch the viewer or open another viewer through the
        // PiP factory.
        liveRollingBannerViewModel?.let {
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> showModalWebView(requestInfo) }
            it.pipWebView.observeNonNull(viewLifecycleOwner) { requestInfo -> showWebViewWithPip(requestInfo) }
            it.snackBar.observeNonNull(viewLifecycleOwner) { event -> showSnackBarInfo(event, false) }
            // A banner request replaces the viewer through changeViewer, like the live view
            // model's own request.
            it.request.observeNonNull(viewLifecycleOwner) { requestInfo -> changeViewer(requestInfo) }
            // A selected banner request opens another viewer through startPipWithRequest instead.
            it.selectedRequest.observeNonNull(viewLifecycleOwner) { requestInfo -> startPipWithRequest(requestInfo) }
        }
    }

    // 방송 좋아요
    private fun initLiveLikeViewModel(dataStore: IShoppingLiveViewerLiveDataStore) {
        // Only puts the like view model in the store; no reference is kept here.
        ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerLiveLikeViewModel(dataStore),
        )
    }

    // 라이브 재생 오버레이
    private fun initLivePrismOverlay() {
        // Inflates the first stub with the live overlay layout and builds the overlay controller
        // once the async layout is ready. A ViewStub can be inflated only once, so a second call
        // here would throw.
        fragmentBinding.firstStub.apply {
            layoutResource = R.layout.view_prism_component_live
            // The async layout is looked up by id inside the inflated view; its content is built
            // later, hence whenReady.
            val asyncLayout = inflate().findViewById<AsyncLayout>(R.id.async_layout_live)
            asyncLayout.whenReady {
                // If the async layout has no child when ready, the overlay controller is never
                // built.
                val childAt = asyncLayout.getChildAt(0) ?: return@whenReady
                ShoppingLiveViewerLivePrismOverlayViewController(
                    LayoutShoppingLiveViewerPrismComponentLiveBinding.bind(childAt),
                    viewModelStoreOwner,
                    viewLifecycleOwner
                )
            }
        }
    }

    // 방송 이벤트 배너
    private fun initLiveEventBannerViewModel(dataStore: IShoppingLiveViewerLiveEventBannerProducer) {
        // Only puts the event banner view model in the store; the event banner controller in the
        // layout callback works from the same store owner.
        ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerLiveEventBannerViewModel(dataStore),
        )
    }

    /**
     * Passes the current request to the pager fragment; without one, nothing happens.
     */
    private fun updatePagerFragment() {
        pagerFragment?.let {
            it.updateRequestInfo(viewerRequestInfo)
        }
    }

    // 페이저 뷰모델
    private fun initPagerViewModel() {
        // The pager is found as the parent of the lifecycle owner when that owner is a fragment.
        // Any other owner or parent leaves both fields null.
        pagerFragment = (lifecycleOwner as? Fragment)?.parentFragment as? ShoppingLiveViewerPagerFragment
        pagerFragment?.let {
            // ViewModelProvider on the pager returns the pager's own instance, created on the
            // first request, so every page sees the same pagerItems.
            pagerViewModel = ViewModelProvider(it).get(ShoppingLiveViewerPagerViewModel::class.java)
        } ?: return
    }

    // 방송 헤드업 메시지
    private fun initLiveHeadsUpViewModel(dataStore: IShoppingLiveViewerLiveHeadsUpProducer) {
        // Kept so initLiveObservers can route the heads-up modal requests.
        liveHeadsUpViewModel =
            ViewModelProviderHelper.createViewModel(
                owner = viewModelStoreOwner,
                viewModel = ShoppingLiveViewerLiveHeadsUpViewModel(dataStore),
            )
    }

    // Pip 인스턴스 생성
    private fun initPipManager() {
        // Needs the hosting activity. When the owner is not a fragment attached to an activity,
        // the elvis return inside the argument list leaves initPipManager before anything is
        // assigned, so pipManager stays as it was.
        pipManager =
            ShoppingLiveViewerPipManager.createPipManager(
                activity = (lifecycleOwner as? Fragment)?.activity ?: return,
                viewerRequestInfo = viewerRequestInfo,
                endPrismPlayerView = fragmentBinding.playerView,
                binding = fragmentBinding.pipLayout,
            ).apply {
                // When a player manager exists it listens to PiP events and the PiP manager
                // becomes its player listener, linking the two both ways. Without one, the PiP
                // manager is still kept, but unlinked.
                playerManager?.let { componentListener ->
                    addPipListener(componentListener)
                    // playerManager is read again here, so this line uses the same object the let
                    // received.
                    playerManager?.playerListener = this
                }
            }
    }

    // 방송 정보 뷰모델
    private fun initLiveViewModel(dataStore: IShoppingLiveViewerLiveProducer) {
        // The live view model hears player events and UI events. It and its socket and polling
        // managers follow the lifecycle when they implement LifecycleObserver.
        val liveViewModel =
            ViewModelProviderHelper.createViewModel(
                owner = viewModelStoreOwner,
                viewModel = ShoppingLiveViewerLiveViewModel(dataStore),
            )
        // Without a player manager the view model is still created and registered, but gets no
        // player events.
        playerManager?.let { componentListener ->
            componentListener.addEventListener(liveViewModel)
            componentListener.addUiEventAdapter(liveViewModel)
        }
        // registerComponent type-checks each of the three objects separately, so any of them that
        // is not a LifecycleObserver is simply skipped.
        registerComponent(liveViewModel)
        registerComponent(liveViewModel.socketManager)
        registerComponent(liveViewModel.pollingManager)
        // Assigned last, after listeners and lifecycle registration are in place.
        this.liveViewModel = liveViewModel
    }

    // 다시보기 툴팁 뷰모델
    private fun initReplayToolTipViewModel(dataStore: IShoppingLiveViewerReplayDataStore) {
        // Kept only as a field; no observer here reads it.
        replayToolTipViewModel =
            ViewModelProviderHelper.createViewModel(
                owner = viewModelStoreOwner,
                viewModel = ShoppingLiveViewerReplayToolTipViewModel(dataStore),
            )
    }

    private fun notifyViewerCallback() {
        updatePagerFragment()
    }

    // 라이브 방송 추천 레이어 뷰모델
    private fun initRecommendPopUpObservers() {
        // Used on all three paths after createRecommendPopupModel: dismiss closes the popup
        // fragment, a request switches the viewer and snackbars go to the fragment.
        recommendPopupViewModel?.run {
            dismiss.observeNonNull(viewLifecycleOwner) { onRecommendPopupUpdated() }
            request.observeNonNull(viewLifecycleOwner) { changeViewer(it) }
            snackBar.observeNonNull(viewLifecycleOwner) { showSnackBarInfo(it, false) }
        }
    }

    // 방송 롤링 배너 뷰모델
    private fun initLiveRollingBannerViewModel(dataStore: IShoppingLiveViewerLiveRollingBannerProducer) {
        liveRollingBannerViewModel =
            ViewModelProviderHelper.createViewModel(
                owner = viewModelStoreOwner,
                viewModel = ShoppingLiveViewerLiveRollingBannerViewModel(dataStore),
            )
    }

    // 라이브 방송 추천 레이어 컬렉터
    private fun initRecommendPopupCollectors() {
        // Each popupShown value collected while started shows a new popup fragment. When the view
        // model is null, the null-checked call chain collects nothing for that start.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collect suspends for as long as the page is started, so this block never moves
                // past it until repeatOnLifecycle cancels it.
                recommendPopupViewModel?.popupShown?.collect { showRecommendPopup() }
            }
        }
    }

    // 스탠바이 플레이어
    private fun initStandbyPlayerManager(dataStore: IShoppingLiveViewerPlayerProducer) {
        // Built on the standby video view with the player-producer store. It follows the lifecycle
        // and is linked both ways with the PiP manager, so initPipManager must run first, or both
        // links are made with null.
        prismStandbyPlayerManager =
            ShoppingLivePrismStandbyPlayerManager(
                viewStandby = fragmentBinding.videoView,
                dataStore = dataStore,
            ).also { playerStateManager ->
                registerComponent(playerStateManager)
                // With no PiP manager this sets the listener to null.
                playerStateManager.playerManagerListener = pipManager
                // The PiP listener link is skipped entirely when pipManager is null.
                pipManager?.addPipListener(playerStateManager)
            }
    }

    // 라이브 방송 추천 레이어 표시
    internal fun showRecommendPopup() {
        // The page's own manager, whose view model the popup takes. Without it, the popup is
        // skipped without any error. Each call shows a new fragment instance under the same TAG.
        this.childFragmentManager?.let { fragmentManager ->
            ShoppingLiveViewerRecommendPopupFragment().show(
                fragmentManager,
                ShoppingLiveViewerRecommendPopupFragment.TAG,
            )
        }
    }

    // 방송 상품 뷰모델
    private fun initLiveProductViewModel(dataStore: IShoppingLiveViewerProductProducer) {
        // Kept for the collectors and observers: tab, drawer, modal, product detail and snackbar
        // outputs.
        liveProductViewModel =
            ViewModelProviderHelper.createViewModel(
                owner = viewModelStoreOwner,
                viewModel = ShoppingLiveViewerLiveProductViewModel(dataStore),
            )
    }

    // 다시보기 재생 오버레이
    private fun initReplayPrismOverlay() {
        // The same stub pattern as the live overlay, but on the second stub. The setup object
        // receives the async layout and this view, and runs when the layout is ready.
        fragmentBinding.secondStub.apply {
            layoutResource = R.layout.view_prism_component_replay
            val asyncLayout = inflate().findViewById<AsyncLayout>(R.id.async_layout_replay)
            // whenReady takes the setup object directly, so the setup must be a callable the async
            // layout accepts.
            asyncLayout.whenReady(ReplayPrismOverlaySetup(asyncLayout, this@ShoppingLiveViewerFullTypeView))
        }
    }

    /**
     * The promotion view model hears player and UI events when a player manager exists and is kept
     * for the observers.
     */
    private fun initLivePromotionViewModel(dataStore: IShoppingLiveViewerPromotionProducer) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerLivePromotionViewModel(dataStore)
        )
        // The run block is skipped without a player manager, and the view model then gets no
        // player events.
        playerManager?.run {
            addEventListener(viewModel)
            addUiEventAdapter(viewModel)
        }
        livePromotionViewModel = viewModel
    }

    private fun showShortClipMoreSheet() {
        val bottomSheetFragment = ShoppingLiveViewerShortClipMoreBottomSheetFragment()
        val fragmentManager = childFragmentManager ?: return
        val player = playerManager ?: return
        bottomSheetFragment.showWithPlayer(fragmentManager, player, viewerRequestInfo)
    }

    /**
     * Creates the replay alarm view model. It is kept for the observers, the channel drawer
     * collector and the modal-hide dispatch.
     */
    private fun initReplayAlarmViewModel(dataStore: IShoppingLiveViewerReplayAlarmProducer) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerReplayAlarmViewModel(dataStore)
        )

        registerComponent(viewModel)
        registerComponent(viewModel)

        // Assigned after registration, as on the other init functions.
        replayAlarmViewModel = viewModel
    }

    /**
     * The replay chat view model hears player events but not UI events, and follows the lifecycle
     * when it is an observer.
     */
    private fun initReplayChatViewModel(dataStore: IShoppingLiveViewerReplayChatProducer) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerReplayChatViewModel(dataStore)
        )

        // Without a player manager the chat view model still exists but hears no playback events.
        playerManager?.addEventListener(viewModel)
        registerComponent(viewModel)

        replayChatViewModel = viewModel
    }

    /**
     * Creates the replay coupon view model for the snackbar, web page, modal and coupon-tab
     * outputs.
     */
    private fun initReplayCouponViewModel(dataStore: IShoppingLiveViewerReplayCouponProducer) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerReplayCouponViewModel(dataStore)
        )

        // Only the inner common view model (the coupon helper, which loads the coupons as the page resumes) is bound,
        // not the coupon view model itself.
        registerComponent(viewModel.couponHelper)

        // Kept so initReplayCollectors can open the coupon tab and dispatchWebModalHideStart can
        // notify it.
        replayCouponViewModel = viewModel
    }

    /**
     * The like view model is not kept: it lives in the store, hears player events and follows the
     * lifecycle if it is an observer.
     */
    private fun initReplayLikeViewModel(dataStore: IShoppingLiveViewerReplayDataStore) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerReplayLikeViewModel(dataStore)
        )

        // Like the other player-linked view models, it is only wired when a player manager exists.
        playerManager?.addEventListener(viewModel)

        registerComponent(viewModel)
    }

    /**
     * Called inside each layout callback, because the shadow controller binds fragmentBinding
     * views that should exist by then. The controller is not kept here.
     */
    private fun initShadowViewController() {
        ShoppingLiveViewerFullTypeShadowViewController(
            fragmentBinding,
            viewModelStoreOwner,
            viewLifecycleOwner,
        )
    }

    /**
     * The highlight view model is not kept; it only hears player and UI events.
     */
    private fun initReplayHighlightViewModel(dataStore: IShoppingLiveViewerReplayHighlightProducer) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerReplayHighlightViewModel(dataStore)
        )

        // Both listeners are added only when playerManager is set.
        playerManager?.addEventListener(viewModel)
        playerManager?.addUiEventAdapter(viewModel)
    }

    /**
     * The replay heads-up view model takes the replay producer, hears player events and follows
     * the lifecycle when it can.
     */
    private fun initReplayHeadsUpViewModel(dataStore: IShoppingLiveViewerReplayProducer) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerReplayHeadsUpViewModel(dataStore)
        )

        // Without a player manager, heads-up messages get no player events.
        playerManager?.addEventListener(viewModel)

        registerComponent(viewModel)

        replayHeadsUpViewModel = viewModel
    }

    /**
     * Every live status goes to the PiP manager; a blind status also closes any modal web view.
     */
    private fun onLiveStatusChanged(status: ShoppingLiveStatus) {
        pipManager?.updateLiveStatus(status)
        // Only the blind flag is checked, so a status that is not blind leaves an open modal as it
        // is.
        if (status.isBlind) {
            closeModalWebView()
        }
    }

    /**
     * apply runs after the assignment's right-hand side is built, so the field is set to the same
     * view model that was just added as a player listener.
     */
    private fun initReplayProductViewModel(dataStore: IShoppingLiveViewerReplayProductProducer) {
        replayProductViewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerReplayProductViewModel(dataStore)
        ).apply {
            // `this` here is the product view model, the receiver of apply.
            playerManager?.addEventListener(this)
        }
    }

    /**
     * Logs with the lazy debugInfo and passes the orientation to the fragment helper; no view
     * model is told here.
     */
    internal fun applyOrientation(isLandscape: Boolean) {
        Logger.debugLog(TAG, "$TAG > setOrientation:$isLandscape > ${debugInfo}")
        fragmentHelper.setLandscape(isLandscape)
    }

    /**
     * The short clip alarm view model follows the lifecycle when it can, and is kept for the
     * observers and modal-hide dispatch.
     */
    private fun initShortClipAlarmViewModel(dataStore: IShoppingLiveViewerShortClipAlarmProducer) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerShortClipAlarmViewModel(dataStore)
        )

        registerComponent(viewModel)

        shortClipAlarmViewModel = viewModel
    }

    /**
     * With isShowOnDrawerLayout set, the snackbar is anchored to the pager's drawer layout found
     * by id T2. Otherwise it goes to the view lifecycle owner when that is a fragment. If either
     * target is missing, the snackbar is dropped without an error.
     */
    private fun showSnackBarInfo(info: ShoppingLiveViewerSnackBarInfo, isShowOnDrawerLayout: Boolean) {
        if (isShowOnDrawerLayout) {
            // A missing pager fragment or view gives null here and returns.
            val drawerLayout = pagerFragment?.view?.findViewById<ShoppingLiveViewerCustomDrawerLayout>(R.id.T2) ?: return
            ShoppingLiveViewerSnackBarInfo.showSnackBar(info, drawerLayout)
        } else {
            // The elvis return leaves the method without a snackbar when the owner is not a
            // fragment.
            ShoppingLiveViewerSnackBarInfo.showSnackBar(info, viewLifecycleOwner as? Fragment ?: return)
        }
    }

    /**
     * Creates the short clip coupon view model for the snackbar, page, modal and coupon-tab
     * outputs.
     */
    private fun initShortClipCouponViewModel(dataStore: IShoppingLiveViewerShortClipCouponProducer) {
        val viewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerShortClipCouponViewModel(dataStore)
        )

        // Only the inner common view model (the coupon helper, which loads the coupons as the page resumes) is bound,
        // not the coupon view model itself.
        registerComponent(viewModel.couponHelper)

        shortClipCouponViewModel = viewModel
    }

    /**
     * Builds the callback through which the modal web view reports back. onComplete is handed to
     * the live and replay view models along with any data the page sends. The order of events is:
     * show start goes to the short clip view model, show end pauses every viewer, hide start
     * resumes only the shared player, and hide end notifies the view models.
     */
    private fun createModalCallback(onComplete: (() -> Unit)?): IShoppingLiveViewerModalCallback {
        return object : IShoppingLiveViewerModalCallback {
            /**
             * The modal fragment is placed in the container with id p8.
             */
            override val fragmentLayoutId: Int
                get() = R.id.p8

            override fun onChangLive(url: String) {
                changeViewer(ShoppingLiveViewerRequestInfo(url))
            }

            /**
             * Read at each access, so the modal always gets the page's current child manager, or
             * null.
             */
            override val viewerChildFragmentManager: FragmentManager?
                get() = childFragmentManager

            override fun onWebViewActivityOpened() {
                Logger.debugLog(TAG, "onWebViewActivityOpened")
            }

            /**
             * Only the short clip view model is told that a modal is about to show.
             */
            override fun onWebModalShowStart() {
                shortClipViewModel?.onWebModalShowStart()
            }

            /**
             * Once the modal is fully shown, every viewer is paused through pauseViewers.
             */
            override fun onWebModalShowEnd() {
                pauseViewers()
            }

            /**
             * When the modal starts to hide, only the shared player resumes; view model states are
             * not restored here.
             */
            override fun onWebModalHideStart() {
                resumeViewers()
            }

            /**
             * When the modal has finished hiding, the alarm, coupon and rewards view models are
             * notified through dispatchWebModalHideStart.
             */
            override fun onWebModalHideEnd() {
                dispatchWebModalHideStart()
            }

            /**
             * Web data goes to all three types' view models. The two that do not match the page
             * are null, so only the current type handles it.
             */
            override fun onReceiveDataFromWeb(json: String) {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "$TAG > showModalWebView > onReceiveDataFromWeb > ${debugInfo} > webData jsonString=$json"
                )
                // Only the live and replay view models receive onComplete; the short clip view
                // model gets the JSON alone.
                liveViewModel?.onReceiveDataFromWeb(json, onComplete)
                replayViewModel?.handleWebData(json, onComplete)
                shortClipViewModel?.handleWebData(json)
            }
        }
    }

    /**
     * The search fragment check also updates that fragment, and it runs only when no modal web
     * view or report dialog is showing, since && stops at the first false. When a search fragment
     * exists, the shadow and chat are left alone.
     */
    private fun onKeyboardVisibilityChanged(event: ShoppingLiveViewerKeyboardHelper.KeyboardVisibility) {
        // 모달 웹뷰 노출중이 아닐때만 키보드 이벤트로 인한 높이 변화를 처리한다.
        if (ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing().not()
            && isReportDialogShowing().not()
            && updateSearchFragmentVisibility(event.isVisible).not()
        ) {
            // The shadow view model and the live chat get the same visibility; on other types the
            // chat call is skipped.
            fullTypeShadowViewModel?.updateSetSpaceForKeyboardHeight(visible = event.isVisible)
            liveChatViewModel?.onKeyboardVisibilityChanged(event.isVisible)
        }
    }

    /**
     * true shows the swipe guide, inflating it once if its stub is still pending; false hides it
     * if it exists.
     */
    private fun setOverlayViewVisible(boolean: Boolean) {
        if (boolean) {
            // A null contentView shows the swipe guide while its stub is not yet inflated.
            contentView?.show() ?: run { if (fragmentBinding.fourthStub.isStubPending()) showSwipeGuide() }
        } else {
            // With no guide view yet, hiding does nothing and the stub stays pending.
            contentView?.hide()
        }
    }

    /**
     * Logs the URL and whether it is an http URL, then asks the SDK configs manager to open it.
     * Returns without opening when the view has no context.
     */
    private fun showWebView(shoppingLiveViewerWebViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo) {
        val url = shoppingLiveViewerWebViewRequestInfo.url
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "${TAG} > showWebView > url:${url} \nhttp 프로토콜 여부 = ${url.isHttpUrl()} > ${debugInfo}"
        )
        // The elvis return in the argument list leaves before the call when context is null.
        ShoppingLiveViewerSdkConfigsManager.showWebView(
            context = context ?: return,
            info = shoppingLiveViewerWebViewRequestInfo,
        )
    }

    /**
     * Opens the live's about page in a modal that holds a pager fragment showing the given tab.
     * The modal is full view in landscape and half view otherwise, with a header that can be
     * dragged only by its handle.
     */
    internal fun actionShowModalPager(modalPagerTab: ShoppingLiveViewerModalPagerTab) {
        val requestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
            viewType = if (context?.isLandscape().isTrue) {
                ShoppingLiveViewerModalWebViewType.FullViewType
            } else {
                ShoppingLiveViewerModalWebViewType.HalfViewType
            },
            headerType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType(
                0.6f,
                isDraggableOnlyHandler = true
            ),
            url = ShoppingLiveViewerUrl.instance.getLiveAboutUrl(
                liveId = viewerRequestInfo.liveId
            ),
        )
        // With no child fragment manager, nothing opens.
        childFragmentManager?.openModalFragment(
            requestInfo = requestInfo,
            modalChildFragment = ShoppingLiveViewerModalPagerFragment.newInstance(
                viewerRequestInfo,
                modalPagerTab
            )
        )
    }

    /**
     * The product's own purchase view (its options, cart and purchase) in the viewer's modal; the
     * pages it links to open in the modal web view.
     */
    private fun showProductDetail(productItemDisplay: IShoppingLiveViewerProductItemDisplay) {
        // Opens the purchase modal for the product. The product key may be null, and an empty key
        // is passed then. Links inside it open through showModalWebView with a request built from
        // the URL alone. Its callback gets no onComplete.
        childFragmentManager?.openModalFragment(
            requestInfo = ShoppingLiveViewerModalWebViewRequestInfo(url = productItemDisplay.getProductLink(viewerRequestInfo)),
            modalCallback = createModalCallback(null),
            modalChildFragment = ShoppingLiveViewerProductDetailFragment.newInstance(
                null,
                productItemDisplay.getProductKey().orEmpty(),
                viewerRequestInfo,
            ) { url -> showModalWebView(ShoppingLiveViewerModalWebViewRequestInfo(url = url)) }
        )
    }

    /**
     * Passes the current selected flag with the timing, so the helper knows whether the page is
     * selected.
     */
    internal fun reportFullyDrawn(timing: ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming) {
        fragmentHelper.reportFullyDrawn(timing, fullyDrawnReported)
    }

    /**
     * Uses lifecycleOwner rather than viewLifecycleOwner, so these collectors follow that owner's
     * STARTED state, unlike the live and replay collectors.
     */
    private fun initShortClipCollectors() {
        // The local shadows the property, so the same owner is used for both scope and repeat.
        val lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Shows or hides the overlay view as the keyboard visibility changes.
                launch {
                    shortClipProductViewModel?.keyboardVisibilityStateFlow?.collect { event ->
                        setOverlayViewVisible(boolean = event.isVisible)
                    }
                }
                // The coupon button's tab request opens the modal pager on the coupon tab, as on a live.
                shortClipCouponViewModel?.let { launch { collectModalPagerTabFlow(it.modalPagerTabEventStream, this@ShoppingLiveViewerFullTypeView) } }
            }
        }
    }

    /**
     * The heads-up view model takes the whole short clip store and is kept for its modal requests.
     */
    private fun bindShortClipHeadsUpViewModel(shortClipDataStore: IShoppingLiveViewerShortClipDataStore) {
        shortClipHeadsUpViewModel = ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerShortClipHeadsUpViewModel(
                dataStore = shortClipDataStore
            )
        )
    }

    /**
     * The rewards view model is kept for its page requests and the modal-hide dispatch.
     */
    private fun bindShortClipRewardsViewModel(shortClipDataStore: IShoppingLiveViewerShortClipRewardsProducer) {
        shortClipRewardsViewModel = ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerShortClipRewardsViewModel(
                dataStore = shortClipDataStore
            )
        )
    }

    /**
     * Only puts the event banner view model in the store; the event banner controller in the
     * layout callback uses the same store owner.
     */
    private fun bindShortClipEventBannerViewModel(shortClipDataStore: IShoppingLiveViewerShortClipEventBannerProducer) {
        // 이벤트 배너 뷰모델 바인딩
        ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerShortClipEventBannerViewModel(
                dataStore = shortClipDataStore
            )
        )
    }

    /**
     * Kept for its keyboard flow in the collectors and its snackbar, modal and page outputs.
     */
    private fun bindShortClipProductViewModel(shortClipDataStore: IShoppingLiveViewerShortClipProductProducer) {

        // 쇼트클립 상품 뷰모델 바인딩
        shortClipProductViewModel = ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerShortClipProductViewModel(
                dataStore = shortClipDataStore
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
            viewerRequestInfo.liveId
        }
    }

    /**
     * Only puts the watching reward view model in the store; no reference is kept.
     */
    private fun bindWatchingRewardViewModel(watchingRewardDataStore: IShoppingLiveViewerWatchingRewardProducer) {
        // 하트 뷰모델 바인딩
        ViewModelProviderHelper.createViewModel(
            owner = viewModelStoreOwner,
            viewModel = ShoppingLiveViewerLiveWatchingRewardViewModel(
                dataStore = watchingRewardDataStore
            )
        )
    }

    // Routes the events of the player and short-clip view models to the matching view actions.
    private fun initShortClipObservers() {
        // Short clip observers are bound to lifecycleOwner; a player error closes the viewer.
        playerViewModel?.errorValue?.observeNonNull(lifecycleOwner) {
            onViewerDismissed()
        }

        // The short clip view model reports flicks, errors, pages, snackbars, PiP state, popup
        // closing, resets, viewer changes, overlay visibility and like state.
        shortClipViewModel?.let { shortClipViewModel ->
            shortClipViewModel.flickingDirection.observeNonNull(lifecycleOwner) { direction ->
                pagerFragment?.checkSwipe(viewerRequestInfo, direction)
            }
            // Any error event finishes the activity.
            shortClipViewModel.errorEvent.observeNonNull(lifecycleOwner) {
                onViewerDismissed()
            }
            shortClipViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner) {
                showModalWebView(it)
            }
            shortClipViewModel.pipWebView.observeNonNull(lifecycleOwner) {
                showWebView(it)
            }
            shortClipViewModel.webView.observeNonNull(lifecycleOwner) {
                showWebViewWithPip(it)
            }
            shortClipViewModel.snackBar.observeNonNull(lifecycleOwner) {
                showSnackBarInfo(it, false)
            }
            // pipRequest opens a page after closing the drawer, modal or dialogs.
            shortClipViewModel.pipRequest.observeNonNull(lifecycleOwner) {
                showWebViewWithPip(it)
            }
            shortClipViewModel.recommendPopupUpdate.observeNonNull(lifecycleOwner) {
                onRecommendPopupUpdated()
            }
            // Short clip status goes to the PiP manager, like the live status on a live page.
            shortClipViewModel.shortClipStatus.observeNonNull(lifecycleOwner) {
                pipManager?.updateShortClipStatus(it)
            }
            shortClipViewModel.likeToggleVisible.observeNonNull(lifecycleOwner) {
                setPagerDrawerEnabled(it)
            }
            // A permission request starts PiP with the permission dialog allowed, subject to
            // startPip's checks.
            shortClipViewModel.pipPermissionRequest.observeNonNull(lifecycleOwner) {
                startPip(isShowPermissionDialog = true)
            }
            // resetContentStates resets all three types; only the short clip one exists here, plus
            // the replay header, which is null on this path.
            shortClipViewModel.resetEvent.observeNonNull(lifecycleOwner) {
                resetContentStates()
            }
            // changeViewerRequest and request both go to changeViewer.
            shortClipViewModel.changeViewerRequest.observeNonNull(lifecycleOwner) {
                changeViewer(it)
            }
            // A login or logout builds the request again: the clip reloads for the new user, as a live or replay does.
            shortClipViewModel.request.observeNonNull(lifecycleOwner) { changeViewer(it) }
            // The value drives the overlay: true shows the swipe guide, false hides it.
            shortClipViewModel.derivedLiveData.observeNonNull(lifecycleOwner) {
                setOverlayViewVisible(it)
            }
            // The like enable state is written to the pager fragment, if there is one.
            shortClipViewModel.likeEnabledLiveData.observeNonNull(lifecycleOwner) {
                pagerFragment?.setLikeEnabled(it)
            }
        }

        // Alarm snackbars follow the toolbar state, as on the other types.
        shortClipAlarmViewModel?.let { shortClipAlarmViewModel ->
            shortClipAlarmViewModel.snackBar.observeNonNull(lifecycleOwner) {
                // toolbarVisible is read for each event, not captured at setup.
                showSnackBarInfo(it, toolbarVisible)
            }
            shortClipAlarmViewModel.webView.observeNonNull(lifecycleOwner) {
                showWebViewWithPip(it)
            }
            shortClipAlarmViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner) {
                showModalWebView(it)
            }
        }

        shortClipHeadsUpViewModel?.let { shortClipHeadsUpViewModel ->
            shortClipHeadsUpViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner) {
                showModalWebView(it)
            }
        }

        // Product snackbars always go to the fragment.
        shortClipProductViewModel?.let { shortClipProductViewModel ->
            shortClipProductViewModel.snackBar.observeNonNull(lifecycleOwner) {
                showSnackBarInfo(it, false)
            }
            shortClipProductViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner) {
                showModalWebView(it)
            }
            shortClipProductViewModel.webView.observeNonNull(lifecycleOwner) {
                showWebViewWithPip(it)
            }
        }

        shortClipRewardsViewModel?.let { shortClipRewardsViewModel ->
            shortClipRewardsViewModel.webView.observeNonNull(lifecycleOwner) {
                showWebViewWithPip(it)
            }
        }

        shortClipRollingBannerViewModel?.let { shortClipRollingBannerViewModel ->
            shortClipRollingBannerViewModel.modalWebViewRequest.observeNonNull(lifecycleOwner) {
                showModalWebView(it)
            }
            shortClipRollingBannerViewModel.webView.observeNonNull(lifecycleOwner) {
                showWebViewWithPip(it)
            }
        }

        shortClipMoreViewModel?.let { viewModel ->
            viewModel.snackBar.observeNonNull(lifecycleOwner) {
                showSnackBarInfo(it, false)
            }
            viewModel.pipWebView.observeNonNull(lifecycleOwner) {
                showWebView(it)
            }
            viewModel.modalWebViewRequest.observeNonNull(lifecycleOwner) {
                showModalWebView(it)
            }
        }

        // Coupon output is routed like the product one.
        shortClipCouponViewModel?.let { viewModel ->
            viewModel.snackBar.observeNonNull(lifecycleOwner) {
                showSnackBarInfo(it, false)
            }
            viewModel.webView.observeNonNull(lifecycleOwner) {
                showWebViewWithPip(it)
            }
            viewModel.modalWebViewRequest.observeNonNull(lifecycleOwner) {
                showModalWebView(it)
            }
        }
    }

    // region UI Event Handlers

    private fun setPagerDrawerEnabled(isEnable: Boolean) {
        // Only toggles the pager's swiping; nothing happens without a pager fragment.
        pagerFragment?.setViewPagerEnable(isEnable)
    }

    /**
     * Returns whether a search fragment is present in the parent fragment manager, and if so tells
     * it whether to reserve keyboard space. The result decides whether onKeyboardVisibilityChanged
     * skips its own handling.
     */
    private fun updateSearchFragmentVisibility(isVisible: Boolean): Boolean {
        val searchFragment = fragmentManager?.findFragment(
            ShoppingLiveViewerSearchFragment.TAG
        ) as? ShoppingLiveViewerSearchFragment
        // Presence is judged by the lookup by tag alone, not by whether the fragment is visible.
        val isSearchFragmentShowing = searchFragment != null

        // When no search fragment is found, nothing is updated and false is returned.
        if (isSearchFragmentShowing) {
            searchFragment?.setKeyboardSpaceVisible(isVisible)
        }
        return isSearchFragmentShowing
    }

    // endregion

    // region View Initialization — replay-specific

    private fun initReplayCollectors() {
        // Replay flows are collected in the view lifecycle scope and restarted on each start.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatCollectors receives this STARTED scope and the view, so it can launch its
                // own collectors inside the same cancellation.
                launch {
                    replayViewModel?.repeatCollectors(this, this@ShoppingLiveViewerFullTypeView)
                }
                // Product and coupon tab requests are handed to collector objects built with this
                // view; each runs in its own coroutine.
                replayProductViewModel?.let { launch { ReplayModalTabFlowCollector(it.modalPagerTabEventStream, this@ShoppingLiveViewerFullTypeView).collect() } }
                replayCouponViewModel?.let { launch { ModalTabCollector(it.modalPagerTabEventStream, this@ShoppingLiveViewerFullTypeView).collect() } }
                // Channel drawer requests from the product and alarm view models open the pager's
                // channel drawer.
                replayProductViewModel?.let { launch { it.getChannelDrawerEvent().collect { pagerFragment?.openChannelDrawer() } } }
                replayAlarmViewModel?.let { launch { it.getChannelEventFlow().collect { pagerFragment?.openChannelDrawer() } } }
            }
        }
    }

    // endregion

    // region View Initialization — PrismOverlay

    private fun initShortClipPrismOverlay() {
        // Inflates the third stub with the short clip overlay layout; it can be inflated only
        // once.
        fragmentBinding.thirdStub.apply {
            layoutResource = R.layout.shopping_live_viewer_short_clip_prism_overlay
            // findViewById may return null, and then the following whenReady is skipped entirely.
            val prismOverlayView = inflate().findViewById<AsyncLayout>(R.id.shopping_live_viewer_short_clip_prism_overlay)
            // Once the async layout is ready, the binder wires the overlay, the cover image
            // controller is built, and a result that arrived earlier is re-posted.
            prismOverlayView?.whenReady {
                ShoppingLiveViewerShortClipOverlayBinder(
                    prismOverlayView,
                    this@ShoppingLiveViewerFullTypeView,
                    viewModelStoreOwner,
                    viewLifecycleOwner
                ).invoke()
                initCoverImageViewController()
                // Only when the view model already holds data is the result handed to the store
                // again.
                if (shortClipViewModel?.currentData != null) onShortClipShow()
            }
        }
    }

    // endregion

    // region ViewModel Initialization

    private fun initShortClipViewModel(dataStore: ShoppingLiveViewerShortClipDataStore) {
        // Takes the concrete short clip store; the view model hears player and UI events when a
        // player manager exists.
        val viewModel = ViewModelProviderHelper.createViewModel(viewModelStoreOwner, ShoppingLiveViewerShortClipViewModel(dataStore))
        // apply on a null playerManager is skipped, so the view model then gets no player events.
        playerManager?.apply {
            addEventListener(viewModel)
            addUiEventAdapter(viewModel)
        }
        // Registered for the lifecycle when it is an observer, and kept for every later call on
        // the short clip path.
        registerComponent(viewModel)
        shortClipViewModel = viewModel
    }

    /**
     * Built first or early on every path, so the shadow controller in the layout callback finds it
     * in the store.
     */
    private fun initFullTypeShadowViewModel(dataStore: IShoppingLiveViewerFullDataStore) {
        fullTypeShadowViewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerFullTypeShadowViewModel(dataStore)
        )
    }

    /**
     * Kept for its snackbar, page and modal outputs and for hidePipIfInactive's share URL check.
     */
    private fun initLiveMoreViewModel(dataStore: IShoppingLiveViewerLiveDataStore) {
        liveMoreViewModel = ViewModelProviderHelper.createViewModel(
            viewModelStoreOwner,
            ShoppingLiveViewerLiveMoreViewModel(dataStore)
        )
    }

    // endregion

    // region PiP

    private fun resetContentStates() {
        // Resets the header's landscape binding and each type's page state; the calls whose target
        // is null are skipped.
        replayHeaderViewController?.resetLandscapeBinding()
        liveViewModel?.onPageNotSelected()
        replayViewModel?.resetState()
        shortClipViewModel?.resetState()
    }

    // Closes the slid drawer, or else the modal web view and dialogs, then waits briefly.
    private suspend fun closeOverlays() {
        // The drawer takes priority: if it is slid open, it is closed and the modal web view and
        // dialogs are left as they are.
        if (isDrawerSlided()) {
            pagerFragment?.closeDrawers()
            // Waits 500 ms before returning, so the caller opens its page only after the drawer
            // close has had this time.
            delay(500L)
            return
        }
        // With neither a modal web view nor a dialog, it returns at once and without waiting.
        if (!ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing() && !hasDialogFragments()) {
            return
        }
        // Closes the modal, dismisses the parent manager's dialogs, then waits 500 ms before the
        // caller continues.
        closeModalWebView()
        fragmentManager?.dismissDialogFragments()
        // The coroutine is cancelled here if its scope ends during the wait, and then the caller's
        // page never opens.
        delay(500L)
    }

    private fun closeModalWebView() {
        ShoppingLiveViewerSdkConfigsManager.closeModalWebView()
    }

    private fun startPipWithRequest(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        // Opens the given request through the PiP factory's full-viewer entry; nothing happens
        // without a context.
        context?.let { ShoppingLiveViewerPipFactoryWithNaverApp.showShoppingLiveFullViewer2(it, viewerRequestInfo) }
    }

    /**
     * Looks in the parent fragment manager and in the page's own; with neither this reads as no
     * dialogs, which lets PiP and closing proceed.
     */
    private fun hasDialogFragments(): Boolean = listOf(fragmentManager, childFragmentManager)
        .any { manager -> manager?.fragments?.any { it is DialogFragment } == true }

    /**
     * A report dialog in the parent fragment manager or in the page's own (where the more sheet it
     * was opened from may still be).
     */
    private fun isReportDialogShowing(): Boolean = listOf(fragmentManager, childFragmentManager)
        .any { manager -> manager?.fragments?.any { it is IShoppingLiveViewerReportDialogFragment } == true }

    /**
     * True if any built type reports that it is playing. onScale uses it to ignore pinch gestures
     * otherwise.
     */
    private fun isAnyContentPlaying(): Boolean =
        liveViewModel?.getLiveProducer()?.isPlayingState() == true ||
            shortClipViewModel?.isPlaying() == true ||
            replayViewModel?.isPlaying() == true

    /**
     * PiP needs no dialog, no modal web view, no slid drawer and a pager whose items LiveData
     * holds a value; then the view model of the content type decides. For example, a replay with a
     * dialog open returns false and logs each flag, while a replay with none of these but
     * isPipAvailable false returns false without the log.
     */
    private fun isStartPipPossible(): Boolean {
        val info = viewerRequestInfo
        val isDialogShowing = hasDialogFragments()
        val isModalWebViewShowing = ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing()
        val isDrawerSlided = isDrawerSlided()
        // Any non-null list counts, including an empty one, and a missing pager view model counts
        // as not initialized.
        val isPagerInitialized = pagerViewModel?.pagerItems?.value != null

        // All four conditions must hold before the view model is asked at all.
        if (!isDialogShowing && !isModalWebViewShowing && !isDrawerSlided && isPagerInitialized) {
            return when {
                info.isLive -> liveViewModel?.isPipPossible() == true
                info.isReplay -> replayViewModel?.isPipAvailable() == true
                info.isShortClip -> shortClipViewModel?.isPipAvailable() == true
                else -> false
            }
        }

        // Logs neloLogString rather than debugInfo, because debugInfo's lazy initializer calls
        // this function and would call it again.
        Logger.debugLog(
            TAG,
            "$TAG > isStartPipPossible() \uc2e4\ud328 > ${neloLogString} > isDialogShowing:$isDialogShowing" +
                "> isModalWebViewShowing:$isModalWebViewShowing > isDrawerSlided:$isDrawerSlided > isPagerInitialized:" +
                isPagerInitialized
        )
        // Reached when any precondition failed; a content type outside the three also returns
        // false above.
        return false
    }

    /**
     * Called when the modal web view has finished showing. It pauses the shared player, pauses the
     * live view model with the view lifecycle owner, resets the replay player and pauses the short
     * clip.
     */
    internal fun pauseViewers() {
        playerManager?.pausePlayer()
        liveViewModel?.onPause(viewLifecycleOwner)
        // The replay view model is reset rather than paused, unlike the other two types.
        replayViewModel?.resetPlayer()
        shortClipViewModel?.onPause()
    }

    /**
     * Only resumes the shared player; the view model states changed in pauseViewers are not
     * restored here.
     */
    internal fun resumeViewers() {
        playerManager?.resumePlayback()
    }

    // Inflates the swipe guide, which fades out after a delay and refreshes the viewer when the Lottie animation ends.
    private fun showSwipeGuide() {
        // Reached only while fourthStub is pending, because setOverlayViewVisible checks that
        // first.
        val binding = fragmentBinding
        val viewStub = binding.fourthStub
        // After this inflate the stub is no longer pending, so this method is not reached again
        // for this stub.
        val view = viewStub.inflate()
        val guideBinding = ShoppingLiveViewerSwipeGuideBinding.bind(view)
        val guideView = guideBinding.guideView
        val animationView = guideBinding.animationView
        // Both views stay fully visible for 5700 ms, then fade to transparent over 6000 ms,
        // reaching zero at 11700 ms.
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            // Fade length in milliseconds.
            duration = 6000
            // Delay in milliseconds before the fade begins.
            startOffset = 5700
            interpolator = PathInterpolatorCompat.create(0.33f, 1.0f, 0.68f, 1.0f)
        }
        // A tap hides the inflated guide view at once, whatever point the fade has reached.
        view.setOnClickListener { clickedView -> clickedView.hide() }
        // The same AlphaAnimation object runs on both views, so they fade together.
        guideView.startAnimation(alphaAnimation)
        animationView.startAnimation(alphaAnimation)
        // The guide animation starts together with the fade; the listener added next fires when
        // this animation ends.
        animationView.playAnimation()
        // The listener is added after playAnimation, so it only catches the end of the animation
        // that is already running.
        animationView.addAnimatorListener(object : DefaultAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // At the end the current type refreshes: live checks and starts, replay refreshes
                // status, short clip resets its swipe guide.
                refreshByStatus()
            }
        })
        // Kept so setOverlayViewVisible can show or hide it and resetHeaders can drop it.
        contentView = view
    }

    private fun dismissDialogs() {
        ShoppingLiveCommonDialog.currentDismissAction()?.invoke()
        dismissShortClipBottomSheets()
        closeModalWebView()
    }

    private fun hideViewerRoot() {
        val binding = fragmentBinding
        binding.root.hide()
    }

    /**
     * Passes the request to each type's view model; only the current type's view model exists.
     */
    private fun sendRequestInfo(info: ShoppingLiveViewerRequestInfo) {
        liveViewModel?.updateRequest(info)
        replayViewModel?.updateRequest(info)
        shortClipViewModel?.updateRequest(info)
    }

    private fun dismissShortClipBottomSheets() {
        childFragmentManager
            ?.fragments
            ?.filterIsInstance<ShoppingLiveViewerShortClipMoreBottomSheetFragment>()
            ?.forEach { it.dismissAllowingStateLoss() }
    }

    /**
     * The tool tip view model is kept only as a field; no observer here reads it.
     */
    private fun initLiveToolTipViewModel(dataStore: IShoppingLiveViewerLiveDataStore) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = viewModelStoreOwner
        liveToolTipViewModel = viewModelProvider.createViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerLiveToolTipViewModel(dataStore)
        )
    }

    /**
     * Kept separate from initReplayObservers; the replay path calls it after the other observers
     * and collectors.
     */
    private fun observeReplayHeadsUp() {
        replayHeadsUpViewModel?.let {
            it.modalWebViewRequest.observeNonNull(viewLifecycleOwner) { replayModalWebViewRequestInfo ->
                showModalWebView(replayModalWebViewRequestInfo)
            }
        }
    }

    /**
     * Sends a request rebuilt from the current URL to the view models of all three types, without
     * changing the viewer.
     */
    private fun onLoginChanged() {
        Logger.debugLog(TAG, "$TAG > onLoginChanged > $debugInfo")
        // Only the URL carries over; other fields of viewerRequestInfo are not passed into the new
        // request.
        sendRequestInfo(ShoppingLiveViewerRequestInfo(viewerRequestInfo.url))
    }

    private fun onLoginChangedEvent(event: Any?) {
        onLoginChanged()
    }

    private fun onPipPermissionEvent(event: Any?) {
        startPip(isShowPermissionDialog = false)
    }

    /**
     * Called from the modal callback when hiding ends. Every view model that takes part in web
     * modals is told, and the other types' null fields are skipped.
     */
    internal fun dispatchWebModalHideStart() {
        liveViewModel?.onWebModalHideStart()
        liveAlarmViewModel?.onWebModalHideStart()
        liveCouponViewModel?.onWebModalHideStart()

        // Replay alarm and coupon get the same notice as their live counterparts.
        replayAlarmViewModel?.onWebModalHideStart()
        replayCouponViewModel?.onWebModalHideStart()

        // Short clip alarm, rewards and coupon are notified as well.
        shortClipAlarmViewModel?.onWebModalHideStart()
        shortClipRewardsViewModel?.onWebModalHideStart()
        shortClipCouponViewModel?.onWebModalHideStart()
    }

    /**
     * Creates the replay view model, links it to the player, and attaches it and its event polling
     * manager to the lifecycle.
     */
    private fun initReplayViewModel(dataStore: IShoppingLiveViewerReplayProducer) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = viewModelStoreOwner
        val replayViewModel = viewModelProvider.createViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerReplayViewModel(dataStore)
        )
        // Adds both player and UI event links only when a player manager exists.
        playerManager?.let { prismPlayer ->
            prismPlayer.addEventListener(replayViewModel)
            prismPlayer.addUiEventAdapter(replayViewModel)
        }
        // Attached with addLifecycleObserver directly, without the type check registerComponent
        // does.
        addLifecycleObserver(replayViewModel)
        addLifecycleObserver(replayViewModel.getEventPollingManager())
        // Assigned last; initToastEventHandler in initReplayViewer reads this field afterwards.
        this.replayViewModel = replayViewModel
    }

    /**
     * Kept for its snackbar, page and modal outputs and for the more-sheet check in
     * hidePipIfInactive.
     */
    private fun initReplayMoreViewModel(dataStore: IShoppingLiveViewerReplayDataStore) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = viewModelStoreOwner
        replayMoreViewModel = viewModelProvider.createViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerReplayMoreViewModel(dataStore)
        )
    }

    private fun initShortClipMoreViewModel(dataStore: IShoppingLiveViewerShortClipDataStore) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = viewModelStoreOwner
        shortClipMoreViewModel = viewModelProvider.createViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerShortClipMoreViewModel(dataStore)
        )
    }

    private fun initReplayPromotionViewModel(dataStore: IShoppingLiveViewerReplayDataStore) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = viewModelStoreOwner
        replayPromotionViewModel = viewModelProvider.createViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerReplayPromotionViewModel(dataStore)
        )
    }

    private fun initReplayRollingBannerViewModel(dataStore: IShoppingLiveViewReplayRollingBannerProducer) {
        val viewModelProvider = ViewModelProviderHelper
        val liveViewModelStoreOwner = viewModelStoreOwner
        replayRollingBannerViewModel = viewModelProvider.createViewModel(
            liveViewModelStoreOwner,
            ShoppingLiveViewerReplayRollingBannerViewModel(dataStore)
        )
    }

    /**
     * Used by all three paths with their own store, which must implement the full data store
     * interface.
     */
    private fun createRecommendPopupModel(fullDataStore: IShoppingLiveViewerFullDataStore) {
        recommendPopupViewModel = ViewModelProviderHelper.createViewModel(viewModelStoreOwner, ShoppingLiveViewerRecommendPopupViewModel(fullDataStore))
    }

    /**
     * Kept for the short clip observers and the rolling banner controller in the layout callback.
     */
    private fun createShortClipRollingBannerModel(shortClipDataStore: IShoppingLiveViewerShortClipDataStore) {
        shortClipRollingBannerViewModel = ViewModelProviderHelper.createViewModel(viewModelStoreOwner, ShoppingLiveViewerShortClipRollingBannerViewModel(shortClipDataStore))
    }

    /**
     * PIP(Picture-in-Picture) 모드로 전환이 가능한지 여부를 확인하고,
     * 가능한 경우 [onUserLeaveHint]를 호출하여 PIP 모드로 전환합니다.
     */
    fun hidePipIfInactive() {

        //더보기 화면 등이 먼저 처리된 경우 PIP 전환하지 않음
        if (liveMoreViewModel?.clearShareUrl() == true
            || replayMoreViewModel?.moreSheetVisible?.value == true
            || shortClipViewModel?.clearPendingUrl() == true
        ) {
            // The || terms stop at the first true one. For example, when clearShareUrl returns
            // true, clearPendingUrl is not called and keeps its pending URL.
            return
        }

        // PiP is handed to onUserLeaveHint only after all of isStartPipPossible's checks pass.
        if (isStartPipPossible()) {
            pipManager?.onUserLeaveHint()
        }
    }

    fun pausePlayers() {
        ShoppingLivePrismPlayerManager.globalMute = false
        playerManager?.applyVolume(true)
        prismStandbyPlayerManager?.updateVolume(true)
        refreshContents()
    }

    /**
     * Builds the live path in order: player manager, PiP manager, standby player, player view
     * model, then the view models, the video view and the overlay. Dialogs, observers, collectors
     * and the layout are set up only when a player manager exists, and the store is kept at the
     * end.
     */
    override fun initLiveViewer() {
        // One live store is passed for every producer interface below, so all live view models
        // share its state.
        val fullDataStore = ShoppingLiveViewerLiveDataStore(viewerRequestInfo)

        val viewerType = ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL
        // The player manager comes first because the PiP manager and most view models link to it.
        initPlayerManager(fullDataStore, viewerType)
        // The PiP manager must exist before the standby player, which links to it both ways.
        initPipManager()
        // The live store also serves as the player producer for the standby player.
        initStandbyPlayerManager(fullDataStore)
        initPlayerViewModel(fullDataStore, viewerType)

        // The player view model listens to standby player events and PiP events.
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
        initLivePromotionViewModel(fullDataStore)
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
        initVideoViewController(viewerType, pipManager, prismStandbyPlayerManager)
        // The overlay stub is inflated whether or not a player manager exists.
        initLivePrismOverlay()

        //Dialog
        playerManager?.let {
            // The live dialog helper gets the player manager and fragment helper; it is not kept
            // here.
            ShoppingLiveViewerLiveDialogHelper(
                it, fragmentHelper
            )

            // The observers and collectors read the view model fields set above, so they run after
            // those inits.
            initLiveObservers()

            initLiveCollectors()
            initRecommendPopUpObservers()
            initRecommendPopupCollectors()

            // The controls layout is inflated into controlsLayout, and the callback first reports
            // the VIEW_INFLATE timing.
            inflateLayout(R.layout.F1, fragmentBinding.controlsLayout) { v ->
                reportFullyDrawn(
                    ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.VIEW_INFLATE
                )
                val binding = LayoutShoppingLiveViewerLiveBinding.bind(v)

                // The shadow controller is built inside the callback, once the layout exists.
                initShadowViewController()

                liveViewController =
                    ShoppingLiveViewerLiveViewController(binding, viewModelStoreOwner, viewLifecycleOwner)
                liveHeaderViewController =
                    ShoppingLiveViewerLiveHeaderViewController(
                        binding, viewModelStoreOwner, viewLifecycleOwner
                    )
                ShoppingLiveViewerLiveUserActionViewController(
                    binding, viewModelStoreOwner, viewLifecycleOwner
                )
                // The chat write, bottom product and chat list controllers are registered for
                // lifecycle callbacks when they implement LifecycleObserver.
                ShoppingLiveViewerLiveChatWriteViewController(
                    binding, viewModelStoreOwner, viewLifecycleOwner
                ).also {
                    registerComponent(it)
                }

                ShoppingLiveViewerLiveBottomProductViewController(
                    binding, viewModelStoreOwner, viewLifecycleOwner
                ).also {
                    registerComponent(it)
                }

                ShoppingLiveViewerPromotionViewController(
                    binding.stubSecond, this@ShoppingLiveViewerFullTypeView.viewerType, viewModelStoreOwner, viewLifecycleOwner
                )
                liveChatListViewController =
                    ShoppingLiveViewerLiveChatListViewController(
                        binding, viewModelStoreOwner, viewLifecycleOwner
                    ).apply {
                        registerComponent(this)
                    }
                ShoppingLiveViewerLiveToolTipViewController(
                    binding, viewModelStoreOwner, viewLifecycleOwner
                )
                // Without a rolling banner view model the rest of the callback is skipped, so the
                // coupon icon, event banner and coupon banner controllers are then not built.
                ShoppingLiveViewerRollingBannerViewController(
                    binding.stubThird, viewLifecycleOwner, liveRollingBannerViewModel ?: return@inflateLayout
                )

                ShoppingLiveViewerCouponIconViewController(
                    binding.shoppingLiveCouponIconBinding, this@ShoppingLiveViewerFullTypeView.viewerType, viewModelStoreOwner, viewLifecycleOwner
                )
                ShoppingLiveViewerEventBannerViewController(
                    binding.shoppingLiveCenterBannerBinding.secondStub,
                    this@ShoppingLiveViewerFullTypeView.viewerType,
                    viewModelStoreOwner,
                    viewLifecycleOwner
                )
                ShoppingLiveViewerCouponBannerViewController(
                    binding.shoppingLiveCenterBannerBinding.firstStub,
                    this@ShoppingLiveViewerFullTypeView.viewerType,
                    viewModelStoreOwner,
                    viewLifecycleOwner
                )
            }

            // The initial orientation is written to the live store; without a context it is not
            // set.
            context?.let { ctx ->
                fullDataStore.setLandscapeLive(ctx.isLandscape())
            }
        }

        // Assigned after all setup, so getDataStore returns null while the setup is still running.
        this.fullDataStore = fullDataStore
    }

    /**
     * @param isDragging 드래그 상태 여부
     */
    fun onDraggingChanged(isDragging: Boolean) {
        // Routes by content type; a type that is none of the three does nothing.
        if (viewerRequestInfo.isLive) {
            liveViewModel?.setSoundOnDragging(isDragging)
        } else if (viewerRequestInfo.isReplay) {
            replayViewModel?.setDragging(isDragging)
        } else if (viewerRequestInfo.isShortClip) {
            shortClipViewModel?.setDragging(isDragging)
        }
    }

    // Builds the replay data store and its view models, sets up the player,
    // then inflates the replay layout and attaches its view controllers.
    override fun initReplayViewer() {
        // Everything runs inside also on the new replay store. No standby player is built on this
        // path.
        val dataStore = ShoppingLiveViewerReplayDataStore(viewerRequestInfo).also {
            initPlayerManager(it, ShoppingLiveViewerViewType.FULL)
            initPipManager()
            initPlayerViewModel(it, ShoppingLiveViewerViewType.FULL)
            // The player view model listens to PiP events, as on the other paths.
            playerViewModel?.let { listener ->
                pipManager?.addPipListener(listener)
            }
            initFullTypeShadowViewModel(it)
            initReplayLikeViewModel(it)
            createRecommendPopupModel(it)
            initReplayViewModel(it)
            initReplayHeadsUpViewModel(it)
            initReplayChatViewModel(it)
            initReplayMoreViewModel(it)
            initReplayProductViewModel(it)
            initReplayHighlightViewModel(it)
            initReplayPromotionViewModel(it)
            initReplayRollingBannerViewModel(it)
            initReplayCouponViewModel(it)
            initReplayToolTipViewModel(it)
            initReplayAlarmViewModel(it)
            // The replay view model's messages become toasts; this runs after initReplayViewModel,
            // so the field is already set.
            initToastEventHandler(replayViewModel)
            initVideoViewController(ShoppingLiveViewerViewType.FULL, pipManager, prismStandbyPlayerManager)
            initReplayPrismOverlay()
            val fragmentHelper = fragmentHelper
            // Dialogs, observers, collectors and the layout are set up only when a player manager
            // exists.
            playerManager?.let { playerManager ->
                ShoppingLiveViewerReplayDialogHelper(fragmentHelper, playerManager)
                initReplayObservers()
                initReplayCollectors()
                initRecommendPopUpObservers()
                initRecommendPopupCollectors()
                observeReplayHeadsUp()

                // The replay controls layout is inflated into controlsLayout; the callback reports
                // the VIEW_INFLATE timing before binding.
                inflateLayout(R.layout.layout_shopping_live_viewer_replay, fragmentBinding.controlsLayout) { rootView ->
                    reportFullyDrawn(ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.VIEW_INFLATE)
                    val bind = LayoutShoppingLiveViewerReplayBinding.bind(rootView)

                    initShadowViewController()

                    replayViewController = ShoppingLiveViewerReplayViewController(
                        bind, viewModelStoreOwner, viewLifecycleOwner
                    )

                    replayHeaderViewController = ShoppingLiveViewerReplayHeaderViewController(
                        bind, viewModelStoreOwner, viewLifecycleOwner
                    )

                    ShoppingLiveViewerReplayUserActionViewController(
                        bind, viewModelStoreOwner, viewLifecycleOwner
                    )

                    // Chat list, bottom product and tool tip controllers are registered for
                    // lifecycle callbacks when they are observers.
                    replayChatListViewController = ShoppingLiveViewerReplayChatListViewController(
                        bind, viewModelStoreOwner, viewLifecycleOwner
                    ).also { registerComponent(it) }

                    ShoppingLiveViewerReplayBottomProductViewController(
                        bind, viewModelStoreOwner, viewLifecycleOwner
                    ).also { registerComponent(it) }

                    replayToolTipViewController = ShoppingLiveViewerReplayToolTipViewController(
                        bind, viewModelStoreOwner, viewLifecycleOwner
                    ).also { registerComponent(it) }

                    ShoppingLiveViewerPromotionViewController(
                        bind.stubSecond, viewerType, viewModelStoreOwner, viewLifecycleOwner
                    )
                    // Without a replay rolling banner view model, the coupon icon and coupon
                    // banner controllers after this are not built.
                    ShoppingLiveViewerRollingBannerViewController(
                        bind.stubThird, viewLifecycleOwner, replayRollingBannerViewModel ?: return@inflateLayout
                    )

                    ShoppingLiveViewerCouponIconViewController(
                        bind.couponIcon, viewerType, viewModelStoreOwner, viewLifecycleOwner
                    )

                    ShoppingLiveViewerCouponBannerViewController(
                        bind.centerBanner.firstStub, viewerType, viewModelStoreOwner, viewLifecycleOwner
                    )

                }

                // Inside this launch, it is the replay store of the enclosing also, because the
                // inner lambdas name their own parameters.
                context?.let { context ->
                    lifecycleScope.launch { it.setLandscape(context.isLandscape()) }
                }
            }
        }

        // The replay store is kept after setup, just as on the other paths.
        fullDataStore = dataStore
    }

    // Guards the PIP and modal web view handling below
    private var isViewerActive: Boolean = true

    /**
     * The same order as the other paths, except that the standby player is built after the view
     * models. Observers and the layout here do not depend on a player manager.
     */
    override fun initShortClipViewer() {
        val dataStore = ShoppingLiveViewerShortClipDataStore(viewerRequestInfo)
        // Both names refer to the same store object.
        val eventBannerDataStore = dataStore

        // The player manager comes first so that initShortClipViewModel can link to it.
        initPlayerManager(eventBannerDataStore, ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL)
        initPipManager()

        initPlayerViewModel(eventBannerDataStore, ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL)
        playerViewModel?.let { pipManager?.addPipListener(it) }

        initShortClipViewModel(eventBannerDataStore)
        initFullTypeShadowViewModel(dataStore)

        bindShortClipProductViewModel(eventBannerDataStore)
        bindShortClipHeadsUpViewModel(eventBannerDataStore)
        initShortClipAlarmViewModel(eventBannerDataStore)
        bindShortClipRewardsViewModel(eventBannerDataStore)
        createRecommendPopupModel(dataStore)
        createShortClipRollingBannerModel(dataStore)
        initShortClipMoreViewModel(dataStore)
        initShortClipCouponViewModel(eventBannerDataStore)
        bindShortClipEventBannerViewModel(eventBannerDataStore)

        // The standby player is built after initPipManager, so its PiP links are made.
        initStandbyPlayerManager(dataStore)
        initVideoViewController(
            ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL,
            pipManager,
            prismStandbyPlayerManager,
        )
        initShortClipPrismOverlay()
        // The short clip dialog helper takes only the fragment helper; it is not kept.
        ShoppingLiveViewerShortClipDialogHelper(fragmentHelper)
        // The observers and collectors run after every short clip view model above is set.
        initShortClipObservers()
        initShortClipCollectors()
        initRecommendPopUpObservers()
        initRecommendPopupCollectors()

        // The short clip controls layout is inflated, and the timing is reported before binding.
        inflateLayout(R.layout.layout_shopping_live_viewer_short_clip, fragmentBinding.controlsLayout) { shortClipView ->
            reportFullyDrawn(ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.VIEW_INFLATE)
            val shortClipBinding = LayoutShoppingLiveViewerShortClipBinding.bind(shortClipView)
            initShadowViewController()

            shortClipViewController =
                ShoppingLiveViewerShortClipViewController(viewModelStoreOwner, lifecycleOwner, shortClipBinding)

            val shortClipBottomProductViewController =
                ShoppingLiveViewerShortClipBottomProductViewController(viewModelStoreOwner, lifecycleOwner, shortClipBinding)
            registerComponent(shortClipBottomProductViewController)

            ShoppingLiveViewerShortClipRewardsViewController(viewModelStoreOwner, lifecycleOwner, shortClipBinding)

            // Without a short clip rolling banner view model, the coupon and banner controllers
            // after this are not built.
            ShoppingLiveViewerRollingBannerViewController(
                shortClipBinding.overlayStub, lifecycleOwner, shortClipRollingBannerViewModel ?: return@inflateLayout
            )

            ShoppingLiveViewerCouponIconViewController(
                shortClipBinding.couponIcon, viewerType, viewModelStoreOwner, lifecycleOwner
            )

            ShoppingLiveViewerEventBannerViewController(
                shortClipBinding.centerBanner.secondStub, viewerType, viewModelStoreOwner, lifecycleOwner
            )

            ShoppingLiveViewerCouponBannerViewController(
                shortClipBinding.centerBanner.firstStub, viewerType, viewModelStoreOwner, lifecycleOwner
            )
        }
        // The short clip store is also read by onShortClipShow through the short clip producer
        // interface.
        fullDataStore = dataStore
    }

    /**
     * Stores the slid state for isDrawerSlided and passes the offset to every controller, and the
     * slid and left-drawer flags to the live and replay view models.
     */
    fun onDrawerSlide(slideOffset: Float, isDrawerSlided: Boolean, isLeftDrawer: Boolean) {
        drawerSlided = isDrawerSlided
        liveViewController?.onDrawerSlide(slideOffset)
        replayViewController?.onDrawerSlide(slideOffset)
        replayPrismOverlayViewController?.applyDrawerSlideOffset(slideOffset)
        shortClipViewController?.onDrawerSlide(slideOffset)
        shortClipPrismOverlayViewController?.onDrawerSlide(slideOffset)
        liveViewModel?.onDrawerSlide(isDrawerSlided, isLeftDrawer)
        // The short clip view model gets no drawer state here; only its controllers get the
        // offset.
        replayViewModel?.onDrawerSlid(isDrawerSlided, isLeftDrawer)
    }

    /**
     * Returns early while isViewerActive is false; otherwise the mode and the current lifecycle
     * state go to the PiP manager.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        if (!isViewerActive) return

        // The state is read before logging, so the log and the PiP manager see the same value.
        val currentState = lifecycle.currentState
        Logger.debugLog(
            TAG,
            "$TAG > onPictureInPictureModeChanged() " +
                    "> $debugInfo " +
                    "> pipMode:$isInPictureInPictureMode " +
                    "> currentState:$currentState"
        )

        // The PiP manager gets both the mode and the lifecycle state and decides what to do.
        pipManager?.onPictureInPictureModeChanged(isInPictureInPictureMode, currentState)
    }

    fun onActivityResult(requestCode: Int) {
        pipManager?.onActivityResult(requestCode)
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait and undefined both give false.
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        Logger.debugLog(TAG, "$TAG > onConfigurationChanged() > isLandscape:$isLandscape > $debugInfo")

        pipManager?.onOrientationChanged(isLandscape)
        liveViewModel?.onConfigurationChanged(isLandscape)
        replayViewModel?.onConfigurationChanged(isLandscape)
        shortClipViewModel?.onConfigurationChanged(isLandscape)
    }

    /**
     * The touch goes to all three chat or clip controllers; those of other types are null.
     */
    fun onTouchEvent(event: MotionEvent) {
        liveChatListViewController?.onChatTouchEvent(event)
        replayChatListViewController?.onTouchEvent(event)
        shortClipViewController?.onShortClipTouch(event)
    }

    fun onScale(detector: ScaleGestureDetector) {
        // Pinch gestures are ignored unless something is playing.
        if (!isAnyContentPlaying()) return

        videoViewController?.onScaleGesture(detector)
    }

    /**
     * Launched in the owner's lifecycle scope so the SDK call can suspend. Without a context the
     * coroutine ends early. The request's actionAfterWebDataReceived becomes onComplete for data
     * the page sends.
     */
    fun showModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) {
        if (!isViewerActive) return

        lifecycleOwner.lifecycleScope.launch {
            // The TAG and debugInfo go with the request for the SDK's own logging.
            ShoppingLiveViewerSdkConfigsManager.showModalWebView(
                context ?: return@launch,
                requestInfo,
                createModalCallback(requestInfo.actionAfterWebDataReceived),
                TAG,
                debugInfo,
            )
        }
    }

    /**
     * Computed once at first use, so later changes to PiP possibility or the active flag do not
     * show in it. isStartPipPossible must not read it, since it is called from this initializer.
     */
    val debugInfo: String by lazy {
        "viewerRequestInfo:${viewerRequestInfo.neloLogString}" +
                " > screenUiType:${viewerType}" +
                " > contentUiType:${viewerRequestInfo.type}" +
                " > isStartPipPossible:${isStartPipPossible()}" +
                " > isLiveOpenInWeb:${viewerRequestInfo.isShowOnWebView}" +
                " > isExitedTerminatedLive:${!isViewerActive}" +
                " > viewerRequestInfo.liveId:${viewerRequestInfo.liveId}/${viewerRequestInfo.viewerId}" +
                " > viewerRequestInfo.from:${viewerRequestInfo.from}"
    }

    /**
     * Logs the click with its screen position, then clears the global mute and applies volume to
     * both players.
     */
    fun turnSoundOn(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_SOUND_ON_BT,
            areaPosition
        )
        // The mute flag is global to the player manager class, so unmuting here affects every
        // page.
        ShoppingLivePrismPlayerManager.globalMute = false
        playerManager?.applyVolume(true)
        prismStandbyPlayerManager?.updateVolume(true)
    }

    /**
     * Returns true when the back press has been handled here.
     */
    override fun handleBackPressed(): Boolean {
        if (ShoppingLiveViewerSdkConfigsManager.onModalWebViewBackPressed()) {
            return true
        }

        // On a live page the view model always consumes back, since let returns true after
        // handleBack. On a replay, back is consumed only if a related live opens. On a short clip,
        // it is consumed if the controller reports a fragment attached to the parent manager.
        return liveViewModel?.let { it.handleBack(); true } == true ||
                replayViewModel?.openRelatedLiveIfAny() == true ||
                shortClipViewController?.isFragmentAttachedOf(fragmentManager) == true
    }

    /**
     * The exposure ratio goes to both the main and the standby player; the standby player is
     * absent on replays.
     */
    override fun onExposureChanged(exposureRatio: Float) {
        playerManager?.onExposureChanged(exposureRatio)
        prismStandbyPlayerManager?.setExposureRatio(exposureRatio = exposureRatio)
    }

    override fun onPageNotSelected() {
        // Runs only for a selected page that is still attached.
        if (fragmentHelper.isDetached().not() && fullyDrawnReported) {
            ShoppingLiveViewerLogger.pageLog(TAG, "$TAG > onPageNotSelected() > $debugInfo")

            // The flags are reset before the resets, so the page counts as unselected even if a
            // reset below throws.
            fullyDrawnReported = false
            fullDataStore?.setPageSelected(false)

            // The subscriptions are cleared and the view models reset inside try, so an exception
            // is logged instead of thrown.
            try {
                disposables.clear()
                replayViewModel?.resetState()
                liveViewModel?.onPageNotSelected()
                shortClipViewModel?.resetState()
            } catch (e: Throwable) {
                ShoppingLiveViewerLogger.errorLog(
                    TAG,
                    "$TAG > onPageNotSelected() > fragmentHelper.isDetached():$fragmentHelper.isDetached() > message:${e.message} > $debugInfo",
                    e
                )
            }
        }
    }

    /**
     * PiP starts only when the SDK allows it and isStartPipPossible passes.
     */
    fun startPip(isShowPermissionDialog: Boolean) {
        // The SDK flag is checked first, so isStartPipPossible and its failure log are skipped
        // when PiP is off.
        if (ShoppingLiveViewerSdkUiConfigsManager.isPipEnable() && isStartPipPossible()) {
            pipManager?.startPip(isShowPermissionDialog)
        }
    }

    fun showWebViewWithPip(info: ShoppingLiveViewerWebViewRequestInfo) {
        // Launched in lifecycleScope because closeOverlays may wait 500 ms; the page opens only if
        // the scope is still alive.
        lifecycleScope.launch {
            closeOverlays()
            showWebView(info)
        }
    }

    /**
     * Runs only once per selection and only while attached.
     */
    override fun onPageSelected(flickingDirection: ShoppingLiveViewerFlickingDirection?) {
        if (fragmentHelper.isDetached().not() && fullyDrawnReported.not()) {
            // The current request is stored for the error reporting helper.
            ShoppingLiveViewerNeloHelper.requestInfo = viewerRequestInfo

            ShoppingLiveViewerLogger.pageLog(TAG, "$TAG > onPageSelected() > direction:$flickingDirection > $debugInfo")

            fullyDrawnReported = true

            // The event-bus subscriptions start here and are cleared in onPageNotSelected.
            bindEvents()
            fullDataStore?.setPageSelected(true)

            liveViewModel?.onPageSelected(lastFlickingDirection = flickingDirection)
            replayViewModel?.onPageSelected(flickingDirection = flickingDirection)
            shortClipViewModel?.onPageSelected(flickingDirection = flickingDirection)
        }
    }

    /**
     * Clears all player snapshots, then asks the root activity to switch to the new request. Under
     * any other activity, only the snapshots are cleared.
     */
    override fun changeViewer(viewerRequestInfo: ShoppingLiveViewerRequestInfo) {
        ShoppingLiveViewerLogger.pageLog(TAG, "$TAG > changeViewer > new:$viewerRequestInfo > $debugInfo")

        // The snapshots are cleared whatever activity hosts the page.
        ShoppingLivePlayerSnapshotHelper.clearAll()

        (lifecycleOwner as? Fragment)?.activity?.let { activity ->
            when (activity) {
                is ShoppingLiveViewerRootActivity -> {
                    // The root activity receives the whole new request.
                    activity.changeLive(viewerRequestInfo)
                }

                else -> Unit
            }
        }
    }

    /**
     * Re-enables pager swiping, then refreshes live, refreshes replay and resets the short clip
     * sound button.
     */
    fun refreshContents() {
        // Swiping is turned back on unconditionally, whatever view model state had disabled it.
        pagerFragment?.setViewPagerEnable(true)

        liveViewModel?.onRefresh()
        replayViewModel?.refresh()
        shortClipViewModel?.resetSoundButton()
    }

    fun resetHeaders() {
        // Drops the guide view. Its stub is already inflated, so a later call to
        // setOverlayViewVisible(true) then neither shows nor inflates it.
        contentView = null

        // The live header is reset; the replay header gets its landscape binding reset.
        liveHeaderViewController?.reset()
        replayHeaderViewController?.resetLandscapeBinding()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // dispose makes the composite refuse further subscriptions, unlike the clear in
        // onPageNotSelected.
        disposables.dispose()

        pipManager?.releaseSubscriptions()
        // The pager references are dropped so later calls skip pager work.
        pagerFragment = null
        pagerViewModel = null
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.debugLog(TAG, "onStart > $debugInfo")

        pipManager?.onActivityStopped()
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.debugLog(TAG, "onStop > $debugInfo")

        pipManager?.onActivityDestroyed()
    }

    /**
     * The opened state goes to all three view models; those of other types are null.
     */
    fun setDrawerOpened(isOpened: Boolean) {
        liveViewModel?.setDrawerOpened(isOpened = isOpened)
        replayViewModel?.setDrawerOpened(isOpened = isOpened)
        shortClipViewModel?.setDrawerOpened(isOpened = isOpened)
    }

    /**
     * Called when the swipe guide animation ends; the action depends on the content type.
     */
    fun refreshByStatus() {
        when {
            viewerRequestInfo.isLive -> {
                liveViewModel?.checkAndStartLive()
            }
            viewerRequestInfo.isReplay -> {
                replayViewModel?.refreshStatus()
            }
            viewerRequestInfo.isShortClip -> {
                // A short clip resets its swipe guide rather than refreshing.
                shortClipViewModel?.resetSwipeGuide()
            }
        }
    }

    /**
     * Refreshes only the live view model; on other types it does nothing.
     */
    fun refreshLiveData() {
        liveViewModel?.onRefresh()
    }

    /**
     * Ignored unless the page is selected; otherwise the video view and the chat and clip
     * controllers are told.
     */
    fun onPipModeEntered() {
        // canHandlePipMode reads fullyDrawnReported, so a page that is not selected never reacts.
        if (!canHandlePipMode()) {
            return
        }

        videoViewController?.onPipModeEntered()
        liveChatListViewController?.onPipModeEntered()
        replayChatListViewController?.onPipModeEntered()
        shortClipViewController?.onPipModeEntered()
    }

    /**
     * Turns the current type's status into a status string; a null status is passed to the
     * converter as is, and any other type gives null.
     */
    fun getStatusString(): String? {
        return when {
            viewerRequestInfo.isLive -> {
                // Live status comes from the live view model's current value.
                ShoppingLiveSolutionLiveStatus.getStatusStringByLiveStatus(liveViewModel?.currentStatus())
            }
            viewerRequestInfo.isReplay -> {
                ShoppingLiveSolutionLiveStatus.getStatusStringByLiveStatus(replayViewModel?.liveStatus)
            }
            viewerRequestInfo.isShortClip -> {
                // The short clip status is read from its LiveData value, which may be null.
                ShoppingLiveSolutionShortClipStatus.getStatusStringByShortCLipStatus(shortClipViewModel?.shortClipStatus?.value)
            }
            else -> null
        }
    }

    /**
     * Mirrors onPipModeEntered, with the same selection guard.
     */
    fun onPipModeExited() {
        if (!canHandlePipMode()) {
            return
        }

        videoViewController?.onPipModeExited()
        liveChatListViewController?.onPipModeExited()
        replayChatListViewController?.onPipModeExited()
        shortClipViewController?.onPipModeExited()
    }

    // Set by onDrawerSlide, read before PiP or closing overlays.
    private var drawerSlided: Boolean = false

    /**
     * Reads the state stored by onDrawerSlide, false until the first slide.
     */
    private fun isDrawerSlided(): Boolean = drawerSlided

    /**
     * Null until an init path has finished.
     */
    fun getDataStore(): IShoppingLiveViewerFullDataStore? = fullDataStore

    // A volume key turns the sound of the main and standby players on, as the sound-on button does.
    fun onVolumeKeyPressed() {
        // Same steps as turnSoundOn, without the click log.
        ShoppingLivePrismPlayerManager.globalMute = false
        playerManager?.applyVolume(true)
        prismStandbyPlayerManager?.updateVolume(true)
    }

    // The live view model refreshes once the modal pager (product list, ...) is closed.
    fun onModalPagerFragmentDestroy() {
        // Only the live view model is told; on other types nothing happens.
        liveViewModel?.onModalPagerFragmentDestroy()
    }

    /**
     * The screen name is the class's simple name.
     */
    override fun getScreenName(): String = TAG

    /**
     * Messages of a viewer view model are shown as short toasts while the view is alive. Anything
     * else passed here has no messages and is ignored.
     */
    private fun initToastEventHandler(source: Any?) {
        (source as? ShoppingLiveViewerBaseViewModel)?.message?.observeNonNull(viewLifecycleOwner) { message ->
            showMessage(message)
        }
    }

    // A message for the viewer is shown as a short toast.
    internal fun showMessage(message: String) {
        // Messages from all registered view models end up here.
        ToastUtils.showShortToast(message)
    }

    /**
     * View models, managers and controllers that follow a lifecycle get this viewer's lifecycle
     * callbacks; anything else is left as it is.
     */
    private fun registerComponent(component: Any?) {
        (component as? LifecycleObserver)?.let { addLifecycleObserver(it) }
    }

    // Closes the viewer screen.
    private fun onViewerDismissed() {
        // Errors, finish events and player failures all close the viewer this way.
        fragmentHelper.finishActivity()
    }

    // Closes the recommend popup if it is showing.
    private fun onRecommendPopupUpdated() {
        (childFragmentManager?.findFragmentByTag(ShoppingLiveViewerRecommendPopupFragment.TAG) as? DialogFragment)
            ?.dismissAllowingStateLoss()
    }

    /**
     * The short clip result arrived before the overlay was ready: it is handed to the store again, so
     * the overlay, which observes it, shows it.
     */
    private fun onShortClipShow() {
        // Nothing is re-posted when no data has arrived, or when the store does not implement the
        // short clip producer.
        val result = shortClipViewModel?.currentData ?: return
        (fullDataStore as? IShoppingLiveViewerShortClipProducer)?.setShortClipResult(result)
    }

    // PiP callbacks are handled only by the page that is selected.
    private fun canHandlePipMode(): Boolean = fullyDrawnReported
}

