package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.content.Context
import android.util.AttributeSet
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReplayBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismStandbyPlayerManager
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerMacroBenchmarkHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isLandscape
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponIconViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerReplayPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.overlay.ShoppingLiveViewerShortClipPrismOverlayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.promotion.ShoppingLiveViewerPromotionViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner.ShoppingLiveViewerRollingBannerViewController
import com.navercorp.android.selective.livecommerceviewer.ui.common.shadow.ShoppingLiveViewerFullTypeShadowViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerLiveChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayBottomProductViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayChatListViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayHeaderViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayToolTipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayUserActionViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.view.ShoppingLiveViewerReplayViewController
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel

/**
 * Viewer view of the FULL type. Replay setup wires the data store, view models, player and view
 * controllers that the nullable fields below hold.
 */
internal class ShoppingLiveViewerFullTypeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ShoppingLiveViewerView(context, attrs, defStyle) {

    private var liveHeadsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel? = null
    private var replayMoreViewModel: ShoppingLiveViewerReplayMoreViewModel? = null
    private var replayProductViewModel: ShoppingLiveViewerReplayProductViewModel? = null
    private var replayCouponViewModel: ShoppingLiveViewerReplayCouponViewModel? = null
    private var fullDataStore: IShoppingLiveViewerFullDataStore? = null
    private var pagerViewModel: ShoppingLiveViewerPagerViewModel? = null
    private var pagerFragment: ShoppingLiveViewerPagerFragment? = null
    private var pipManager: ShoppingLiveViewerPipManager? = null
    private var prismStandbyPlayerManager: ShoppingLivePrismStandbyPlayerManager? = null
    private var liveChatListViewController: ShoppingLiveViewerLiveChatListViewController? = null
    private var liveViewController: ShoppingLiveViewerLiveViewController? = null
    private var replayViewController: ShoppingLiveViewerReplayViewController? = null
    private var replayChatListViewController: ShoppingLiveViewerReplayChatListViewController? = null
    private var replayPrismOverlayViewController: ShoppingLiveViewerReplayPrismOverlayViewController? = null
    private var replayToolTipViewController: ShoppingLiveViewerReplayToolTipViewController? = null
    private var replayHeaderViewController: ShoppingLiveViewerReplayHeaderViewController? = null
    private var shortClipPrismOverlayViewController: ShoppingLiveViewerShortClipPrismOverlayViewController? = null
    private var fullTypeShadowViewModel: ShoppingLiveViewerFullTypeShadowViewModel? = null
    private var liveViewModel: ShoppingLiveViewerLiveViewModel? = null
    private var liveMoreViewModel: ShoppingLiveViewerLiveMoreViewModel? = null

    // Builds the replay data store and its view models, sets up the player,
    // then inflates the replay layout and attaches its view controllers.
    override fun initReplayViewer() {
        val dataStore = ShoppingLiveViewerReplayDataStore(getViewerInfo()).also {
            initCommonViewModels(it, type = ShoppingLiveViewerViewType.FULL)
            initPipManager()
            initPlayerViewModel(it, type = ShoppingLiveViewerViewType.FULL)
            // Must follow initPlayerViewModel and initPipManager. If either value is still null,
            // the safe calls skip silently and the player view model is never added as a PiP
            // listener.
            getPlayerViewModel()?.let { listener ->
                pipManager?.addPipListener(listener)
            }
            initFullTypeShadowViewModel(it)
            initReplayPlaybackViewModel(it)
            createRecommendPopupModel(it)
            initReplayViewModel(it)
            initReplayHeaderViewModel(it)
            initReplayChatViewModel(it)
            initReplayMoreViewModel(it)
            initReplayProductViewModel(it)
            initReplayHighlightViewModel(it)
            initReplayPromotionViewModel(it)
            initReplayRollingBannerViewModel(it)
            initReplayCouponViewModel(it)
            initReplayToolTipViewModel(it)
            initReplayAlarmViewModel(it)
            observeCommonViewModels()
            // Runs only after every view model above has been created and the common ones
            // observed. It passes the PiP manager prepared earlier and the standby player manager
            // field.
            initPlayer(type = ShoppingLiveViewerViewType.FULL, pipManager, prismStandbyPlayerManager)
            initReplayPrismOverlay()
            val fragmentHelper = getFragmentHelper()
            // Everything in this block, including the dialog helper, the replay observers,
            // inflating the replay layout and the landscape flag, is skipped when no Prism player
            // manager exists after initPlayer. fullDataStore is still assigned below in that case.
            getPrismPlayerManager()?.let { playerManager ->
                ShoppingLiveViewerReplayDialogHelper(fragmentHelper, playerManager)
                observeReplayViewModels()
                initReplayCollectors()
                initRecommendPopupObservers()
                initRecommendPopupCollectors()
                observeReplayHeadsUp()

                // The replay view controllers are built only inside this callback because they
                // bind to views from the inflated replay layout.
                inflateViewStub(R.layout.layout_shopping_live_viewer_replay, getBinding().viewStubContent) { rootView ->
                    onReportFullyDrawn(ShoppingLiveViewerMacroBenchmarkHelper.ShoppingLiveViewerReportFullyDrawnTiming.VIEW_INFLATE)
                    val bind = LayoutShoppingLiveViewerReplayBinding.bind(rootView)

                    onReplayViewInflated()

                    replayViewController = ShoppingLiveViewerReplayViewController(
                        bind, getViewModelStoreOwner(), getViewLifecycleOwner()
                    )

                    replayHeaderViewController = ShoppingLiveViewerReplayHeaderViewController(
                        bind, getViewModelStoreOwner(), getViewLifecycleOwner()
                    )

                    ShoppingLiveViewerReplayUserActionViewController(
                        bind, getViewModelStoreOwner(), getViewLifecycleOwner()
                    )

                    replayChatListViewController = ShoppingLiveViewerReplayChatListViewController(
                        bind, getViewModelStoreOwner(), getViewLifecycleOwner()
                    ).also { registerViewController(it) }

                    ShoppingLiveViewerReplayBottomProductViewController(
                        bind, getViewModelStoreOwner(), getViewLifecycleOwner()
                    ).also { registerViewController(it) }

                    replayToolTipViewController = ShoppingLiveViewerReplayToolTipViewController(
                        bind, getViewModelStoreOwner(), getViewLifecycleOwner()
                    ).also { registerViewController(it) }

                    ShoppingLiveViewerPromotionViewController(
                        bind.viewStubPromotion, getViewerType(), getViewModelStoreOwner(), getViewLifecycleOwner()
                    )
                    // A null replayRollingBannerViewModel returns from this inflate callback, so
                    // the coupon icon and coupon banner controllers below are not created either.
                    ShoppingLiveViewerRollingBannerViewController(
                        bind.viewRollingBannerRoot, getViewLifecycleOwner(), replayRollingBannerViewModel ?: return@inflateViewStub
                    )

                    ShoppingLiveViewerCouponIconViewController(
                        bind.layoutCoupon, getViewerType(), getViewModelStoreOwner(), getViewLifecycleOwner()
                    )

                    ShoppingLiveViewerCouponBannerViewController(
                        bind.centerBanner.viewStubCouponBanner, getViewerType(), getViewModelStoreOwner(), getViewLifecycleOwner()
                    )

                }

                getContextOrNull()?.let { context ->
                    it.setLandscape(context.isLandscape())
                }
            }
        }

        // Assigned only after every init step above has run on this data store.
        fullDataStore = dataStore
    }

}
