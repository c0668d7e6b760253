package com.navercorp.android.selective.livecommerceviewer.ui.core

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

/**
 * Full-type viewer view that holds separate controllers and view models for live, replay and short
 * clip. Every one of them is nullable, and each stays null until something assigns it, so every
 * use must handle null.
 */
@Suppress("TooManyFunctions")
internal class ShoppingLiveViewerFullTypeView constructor(
    fragmentBinding: FragmentLiveViewerShoppingBinding,
    fragmentHelper: ShoppingLiveViewerView.FragmentHelper,
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : ShoppingLiveViewerView(fragmentBinding, fragmentHelper, viewerRequestInfo) {
    // VIEW >> LIVE
    private var liveViewController: ShoppingLiveViewerLiveViewController? = null
    private var liveHeaderViewController: ShoppingLiveViewerLiveHeaderViewController? = null
    private var liveChatListViewController: ShoppingLiveViewerLiveChatListViewController? = null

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

    private fun bindEvents() {
        // Every subscription goes into the one lazily created composite, so disposing or clearing
        // it releases all the event bus listeners together. A listener not added here stays
        // subscribed to the bus.
        disposables.also { composite ->
            composite.add(
                EventBus.observe()
                    .filter { event -> isLoginEvent(event) }
                    .subscribe { event -> onLoginEvent(this@ShoppingLiveViewerFullTypeView, event) }
            )
            // Each subscription filters the shared bus down to one kind of event, so each handler
            // only sees events of its own kind. The handler is given this view explicitly instead
            // of relying on an implicit receiver.
            composite.add(
                EventBus.observe()
                    .filter { event -> isLogoutEvent(event) }
                    .subscribe { event -> onLogoutEvent(this@ShoppingLiveViewerFullTypeView, event) }
            )
            composite.add(
                EventBus.observe()
                    .filter { event -> event is Events.ShowPip }
                    .subscribe {
                        onShowPipEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            composite.add(
                EventBus.observe()
                    .filter { event -> isFinishShoppingLiveEvent(event) }
                    .subscribe {
                        onFinishEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            composite.add(
                EventBus.observe()
                    .filter { event -> isRecommendPopupEvent(event) }
                    .subscribe {
                        onRecommendPopupEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            composite.add(
                EventBus.observe()
                    .filter { event -> isShortClipEvent(event) }
                    .subscribe {
                        onShortClipEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            composite.add(
                EventBus.observe()
                    .filter { event -> isShowModalWebViewEvent(event) }
                    .subscribe {
                        handleShowModalWebView(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
            composite.add(
                EventBus.observe()
                    .filter { event -> isChangeLiveEvent(event) }
                    .subscribe {
                        onChangeLiveEvent(this@ShoppingLiveViewerFullTypeView, it)
                    }
            )
        }
    }

    private fun initAlarmViewModel(dataStore: IShoppingLiveViewerLiveAlarmProducer) {
        ViewModelProviderHelper
            .obtainViewModel(
                viewModelStoreOwner,
                ShoppingLiveViewerLiveAlarmViewModel(dataStore)
            )
            .also {
                // Toast handling is wired twice, once for the view model itself and once for its
                // toast event producer. Toasts from either source are then handled, while chat
                // wires only the view model and coupon only the producer.
                initToastEventHandler(it)
                initToastEventHandler(it.getToastEventProducer())
            }
            .also { liveAlarmViewModel = it }
    }

    private fun handleWriteChatMode(isWriteChatMode: Boolean) {
        // Only leaving write-chat mode does anything, and what it does is unbind the replay
        // header. Entering write-chat mode is a no-op here.
        if (isWriteChatMode.not()) unbindReplayHeader()
    }

    private fun initChatViewModel(dataStore: IShoppingLiveViewerLiveChatProducer) {
        ViewModelProviderHelper
            .obtainViewModel(
                viewModelStoreOwner,
                ShoppingLiveViewerLiveChatViewModel(dataStore)
            )
            .also { initToastEventHandler(it) }
            .also { liveChatViewModel = it }
    }

    private fun initLiveCollectors() {
        // The owner is read once, so the launch scope and the repeat block are tied to the same
        // view lifecycle.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // The block starts each time the view reaches STARTED and is cancelled when it drops
            // below STARTED. lifecycleScope cancels the whole launch when that owner is destroyed,
            // so collectors started here never outlive the view.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // the live view models' flows are collected here while the view is started
            }
        }
    }

    private fun initCouponViewModel(dataStore: IShoppingLiveViewerLiveCouponProducer) {
        // Only the toast event producer is wired to the toast handler, not the coupon view model
        // itself.
        ViewModelProviderHelper
            .obtainViewModel(
                viewModelStoreOwner,
                ShoppingLiveViewerLiveCouponViewModel(dataStore)
            )
            .also { initToastEventHandler(it.getToastEventProducer()) }
            .also { liveCouponViewModel = it }
    }

    /**
     * Starts false for each instance and is publicly writable.
     */
    var fullyDrawnReported: Boolean = false
    private var fullDataStore: IShoppingLiveViewerFullDataStore? = null

    companion object {
        /**
         * The log tag is the class's simple name.
         */
        private val TAG: String = ShoppingLiveViewerFullTypeView::class.java.simpleName

        private const val TOOL_TIP_DURATION_MS: Long = 6000
        /**
         * Derived from the tool tip duration, so it always ends 300 ms earlier: 6000 - 300 = 5700
         * ms. Changing TOOL_TIP_DURATION_MS moves both values.
         */
        private const val DISPLAY_DURATION_MS: Long = TOOL_TIP_DURATION_MS - 300

        /**
         * Minimum gap between accepted clicks, in milliseconds.
         */
        private const val CLICK_DEBOUNCE_MS: Long = 500
    }

    private var contentView: View? = null

    ////////////////////////////////////////////////////////////////////////////////
    // VIEW >> REPLAY
    ////////////////////////////////////////////////////////////////////////////////
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    /**
     * Replay controllers mirror the live ones. They stay null until replay content is set up.
     */
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null
    private var replayChatListViewController: ShoppingLiveViewerReplayChatListViewController? = null
    private var replayPrismOverlayViewController: ShoppingLiveViewerReplayPrismOverlayViewController? = null
    private var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null

    /**
     * Replay view models. Only the set for the mode actually shown is expected to be non-null.
     */
    private var replayViewModel: ShoppingLiveViewerReplayViewModel? = null
    private var replayHeadsUpViewModel: ShoppingLiveViewerReplayHeadsUpViewModel? = null
    private var replayProductViewModel: ShoppingLiveViewerReplayProductViewModel? = null
    private var replayChatViewModel: ShoppingLiveViewerReplayChatViewModel? = null
    private var replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel? = null
    private var replayCouponViewModel: ShoppingLiveViewerReplayCouponViewModel? = null
    private var replayMoreViewModel: ShoppingLiveViewerReplayMoreViewModel? = null
    private var replayToolTipViewModel: ShoppingLiveViewerReplayToolTipViewModel? = null
    private var replayPromotionViewModel: ShoppingLiveViewerReplayPromotionViewModel? = null
    private var replayRollingBannerViewModel: ShoppingLiveViewerReplayRollingBannerViewModel? = null

    /**
     * Pager state is shared across modes rather than held per mode. It is set up in init through
     * initPagerViewModel().
     */
    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null
    private var pagerFragment: ShoppingLiveViewerPagerFragment? = null
    private var pipManager: ShoppingLiveViewerPipManager? = null
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null

    ////////////////////////////////////////////////////////////////////////////////
    // VIEW >> SHORTCLIP
    ////////////////////////////////////////////////////////////////////////////////
    private var shortClipViewController: ShoppingLiveViewerShortClipViewController? = null
    private var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? = null

    /**
     * Short clip view models. Rewards exists only in this mode.
     */
    private var shortClipViewModel: ShoppingLiveViewerShortClipViewModel? = null
    private var shortClipProductViewModel: ShoppingLiveViewerShortClipProductViewModel? = null
    private var shortClipRollingBannerViewModel: ShoppingLiveViewerShortClipRollingBannerViewModel? = null
    private var shortClipAlarmViewModel: ShoppingLiveViewerShortClipAlarmViewModel? = null
    private var shortClipCouponViewModel: ShoppingLiveViewerShortClipCouponViewModel? = null
    private var shortClipHeadsUpViewModel: ShoppingLiveViewerShortClipHeadsUpViewModel? = null
    private var shortClipMoreViewModel: ShoppingLiveViewerShortClipMoreViewModel? = null
    private var shortClipRewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel? = null

    private var fullTypeShadowViewModel: ShoppingLiveViewerFullTypeShadowViewModel? = null
    private var recommendPopupViewModel: ShoppingLiveViewerRecommendPopupViewModel? = null

    ////////////////////////////////////////////////////////////////////////////////
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Evaluated once, on first access, so later changes to the request info's log string are not
     * reflected. The hashCode tells apart log lines from different instances of this view.
     */
    private val neloLogString: String by lazy { "hashCode:${this.hashCode()} > ${viewerRequestInfo.neloLogString}" }

    init {
        // Kotlin runs this block after the superclass constructor and after the properties
        // declared above it, so those fields are already null and the lazies are ready. Properties
        // declared below an init block would not yet be initialized when initialize() runs. Toast
        // handling for this view and the pager view model are set up before initialize().
        this.initToastEventHandler(this)
        this.initPagerViewModel()
        this.initialize()
    }
}
