/*
 * Turns short-clip view model events into dialogs, popups and share actions on the viewer's
 * fragment managers. The constructor first creates the alert helper, then registers LiveData
 * observers, then starts flow collectors. All of them are bound to the base class's lifecycle
 * owner. Each view model comes from the shared view model store owner, so this helper reacts to
 * the same instances the rest of the short-clip screen updates. Report and rewards dialogs go to
 * the child fragment manager from fragmentHelper, while the notification-setting and lounge
 * dialogs use the base class's fragmentManager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsPopupType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dismissReportDialogs
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.shareUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.ShoppingLiveViewerAlarmAlertViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveViewerCommonDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.more.ShoppingLiveViewerShortClipReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.rewards.ShoppingLiveViewerShortClipRewardsPopupDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRewardsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Does its work by side effect at construction and exposes no public methods. Observers and
 * collectors stop with the lifecycle owner, so no teardown call is needed here.
 */
internal class ShoppingLiveViewerShortClipDialogHelper(
    private val fragmentHelper: ShoppingLiveViewerView.FragmentHelper,
) : ShoppingLiveViewerBaseDialogHelper(fragmentHelper) {

    // region View Models
    private val shortClipViewModel: ShoppingLiveViewerShortClipViewModel by lazy {
        // ViewModelProvider returns the existing instance for this store owner and class, so this
        // is the same object other short-clip views use. Lazy delays creation until init first
        // touches it.
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerShortClipViewModel::class.java)
    }

    private val shortClipAlarmViewModel: ShoppingLiveViewerShortClipAlarmViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerShortClipAlarmViewModel::class.java)
    }

    private val shortClipProductViewModel: ShoppingLiveViewerShortClipProductViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerShortClipProductViewModel::class.java)
    }

    private val shortClipRollingBannerViewModel: ShoppingLiveViewerShortClipRollingBannerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerShortClipRollingBannerViewModel::class.java)
    }

    private val shortClipMoreViewModel: ShoppingLiveViewerShortClipMoreViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerShortClipMoreViewModel::class.java)
    }

    private val shortClipRewardsViewModel: ShoppingLiveViewerShortClipRewardsViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerShortClipRewardsViewModel::class.java)
    }

    /**
     * Overrides the base class's coupon model with the short-clip variant; nothing in this class
     * reads it, so creation waits for the base class's first use.
     */
    override val couponViewModel: ShoppingLiveViewerShortClipCouponViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner).get(ShoppingLiveViewerShortClipCouponViewModel::class.java)
    }

    /**
     * Built eagerly, so it reads shortClipAlarmViewModel during construction. It must stay
     * declared above the init block, because the observer at handleAlarmInfo binds this instance
     * when registered and would otherwise read it before assignment.
     */
    override val alarmAlertViewHelper: ShoppingLiveViewerAlarmAlertViewHelper = ShoppingLiveViewerAlarmAlertViewHelper(
        fragmentHelper = fragmentHelper,
        alarmAlertViewViewModelHelper = shortClipAlarmViewModel.alertViewHelper
    )
    // endregion

    // region Initialization
    init {
        // Observers are registered before collectors; both depend on the view model properties
        // above being reachable.
        initObservers()
        initCollectors()
    }

    // endregion

    // region Dialog Management
    private fun updateReportDialog(report: Boolean) {
        // true shows a new report dialog, and false dismisses any report dialogs already on the
        // child manager.
        if (report) {
            // The viewer fragment's own manager, whose view models the dialog takes. When there is
            // none, the dialog is created and then dropped without being shown.
            ShoppingLiveViewerShortClipReportDialogFragment().show(
                fragmentHelper.childFragmentManager() ?: return,
                ShoppingLiveViewerShortClipReportDialogFragment.TAG,
            )
        } else {
            // With no child manager there is nothing to dismiss, so the call is skipped.
            fragmentHelper.childFragmentManager()?.dismissReportDialogs()
        }
    }
    // endregion

    // region Observers Setup
    private fun initObservers() {
        // The player's permission check shows the picture-in-picture permission dialog.
        playerViewModel.checkPermission.observeNonNull(lifecycleOwner) {
            showPipPermissionDialog(it)
        }
        playerViewModel.errorValue.observeNonNull(lifecycleOwner) {
            showErrorDialog(it)
        }
        shortClipViewModel.status.observeNonNull(lifecycleOwner) {
            // Reacts only when reporting becomes disabled, closing an open report dialog; opening
            // one is driven by enabledState in initCollectors.
            if (!it.isReportEnable()) {
                updateReportDialog(false)
            }
        }
        // Several view models below send their message values to the same login dialog, so one
        // login prompt serves every short-clip feature.
        shortClipViewModel.message.observeNonNull(lifecycleOwner) {
            showLoginDialog(it)
        }
        shortClipViewModel.error.observeNonNull(lifecycleOwner) {
            showErrorDialog(it)
        }
        shortClipViewModel.errorMessage.observeNonNull(lifecycleOwner) {
            context.shareUrl(it)
        }
        // The alarm model's message gets the same login dialog as the others.
        shortClipAlarmViewModel.message.observeNonNull(lifecycleOwner) {
            showLoginDialog(it)
        }
        shortClipAlarmViewModel.unitEvent.observeNonNull(lifecycleOwner) {
            // Copies context before the let block so the dialog gets the helper's context. If
            // fragmentManager is null, the event is dropped without showing anything.
            val context = context
            fragmentManager?.let {
                ShoppingLiveViewerCommonDialogHelper.showNaverAppNotificationSettingDialog(context, it)
            }
        }
        // Alarm alert info is forwarded unchanged to the alert helper built above.
        shortClipAlarmViewModel.alarmAlertInfo.observeNonNull(
            lifecycleOwner,
            alarmAlertViewHelper::handleAlarmInfo
        )
        shortClipProductViewModel.message.observeNonNull(lifecycleOwner) {
            showLoginDialog(it)
        }
        // Uses plain observe rather than observeNonNull, so every emitted popup type reaches
        // showRewardsPopup.
        shortClipRewardsViewModel.popupEventLive.observe(lifecycleOwner) {
            showRewardsPopup(it)
        }
        shortClipRollingBannerViewModel.message.observeNonNull(lifecycleOwner) {
            showLoginDialog(it)
        }
        shortClipMoreViewModel.message.observeNonNull(lifecycleOwner) {
            showLoginDialog(it)
        }
    }

    // Collects the view model flows only while the lifecycle owner is at least STARTED
    private fun initCollectors() {
        // Takes one snapshot of the owner, so the scope and the lifecycle being watched belong to
        // the same object.
        val lifecycleOwner = this.lifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // The block is cancelled when the owner drops below STARTED and relaunched on each
            // return to STARTED, so collection restarts from the flows each time.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The two launches run side by side, so a slow collector on one flow does not hold
                // up the other.
                launch {
                    // Null values are filtered out, so a cleared event never opens a dialog.
                    // collectLatest cancels handling of a value once a newer one arrives.
                    shortClipRollingBannerViewModel.showLoungeRegisterDialog.filterNotNull().collectLatest {
                        // Both a fragment manager and a non-null lounge name are required;
                        // otherwise the event is ignored. Join and home callbacks pass the event
                        // item plus the clicked position back to the view model, while cancel
                        // passes only the position.
                        fragmentManager?.let { fm ->
                            it.name?.let { name ->
                                ShoppingLiveViewerCommonDialogHelper.showLoungeDialog(
                                    fragmentManager = fm,
                                    loungeName = name,
                                    onRegisterClickListener = { position ->
                                        shortClipRollingBannerViewModel.onClickLoungeJoin(it, position)
                                    },
                                    onLookAroundLounge = { position ->
                                        shortClipRollingBannerViewModel.onClickLoungeHome(it, position)
                                    },
                                    onCancelClickListener = { position ->
                                        shortClipRollingBannerViewModel.onClickLoungeCancel(position)
                                    },
                                )
                            }
                        }
                    }
                }
                launch {
                    // Each non-null value drives updateReportDialog: true opens the report dialog,
                    // false dismisses it.
                    shortClipMoreViewModel.enabledState
                        .filterNotNull()
                        .collectLatest { updateReportDialog(it) }
                }
            }
        }
    }
    // endregion

    // region Rewards Management
    private fun showRewardsPopup(type: ShoppingLiveViewerShortClipRewardsPopupType) {
        // The reward is fetched before the viewer fragment's own manager (whose view models the
        // popup takes) is checked. It is discarded with the popup when none is available.
        ShoppingLiveViewerShortClipRewardsPopupDialogFragment.newInstance(
            value = type,
            shortClipReward = shortClipRewardsViewModel.getRewardForPopup(type),
        ).show(
            fragmentHelper.childFragmentManager() ?: return,
            TAG,
        )
    }
    // endregion

    companion object {
        /**
         * Used as the fragment tag for the rewards popup. It is the helper's simple class name,
         * not a tag defined by the popup fragment.
         */
        private val TAG = ShoppingLiveViewerShortClipDialogHelper::class.java.simpleName
    }
}
