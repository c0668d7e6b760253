/*
 * Connects the replay screen's view models to the dialogs, sheets and share actions that the
 * screen shows. The constructor first creates the alarm alert helper and then, in init, registers
 * LiveData observers and starts flow collectors, all tied to lifecycleOwner. Each observer or
 * collector turns a view model event into one UI action, such as showing a login, error, report,
 * lounge or agreement dialog. Every dialog goes through either fragmentHelper's child fragment
 * manager or the inherited fragmentManager, and a null manager drops the event. playerManager is
 * shared with the report dialog and the more sheet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.view

import com.navercorp.android.selective.livecommerceviewer.ui.common.solution.ShoppingLiveViewerSolutionAgreementBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerSolutionAgreementRequestInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dismissDialogFragments
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dismissReportDialogs
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.shareUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.ShoppingLiveViewerAlarmAlertViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveViewerCommonDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerLiveReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayPromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Takes the viewer fragment's helper and the shared player manager, and passes the helper to the
 * base class, which supplies viewModelStoreOwner, lifecycleOwner, context and fragmentManager.
 */
internal class ShoppingLiveViewerReplayDialogHelper(
    private val fragmentHelper: ShoppingLiveViewerView.FragmentHelper,
    private val playerManager: ShoppingLivePrismPlayerManager,
) : ShoppingLiveViewerBaseDialogHelper(fragmentHelper) {

    /**
     * Each view model is fetched from ViewModelProvider on the same viewModelStoreOwner, so every
     * caller using that owner gets the same instance of a class. lazy delays creation until first
     * read, but initObserver reads all eight private view models during construction.
     */
    private val replayViewModel: ShoppingLiveViewerReplayViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayViewModel::class.java]
    }

    private val replayChatViewModel: ShoppingLiveViewerReplayChatViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayChatViewModel::class.java]
    }

    private val replayMoreViewModel: ShoppingLiveViewerReplayMoreViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayMoreViewModel::class.java]
    }

    private val replayAlarmViewModel: ShoppingLiveViewerReplayAlarmViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayAlarmViewModel::class.java]
    }

    private val replayLikeViewModel: ShoppingLiveViewerReplayLikeViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayLikeViewModel::class.java]
    }

    private val replayProductViewModel: ShoppingLiveViewerReplayProductViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayProductViewModel::class.java]
    }

    private val replayPromotionViewModel: ShoppingLiveViewerReplayPromotionViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayPromotionViewModel::class.java]
    }

    private val replayRollingBannerViewModel: ShoppingLiveViewerReplayRollingBannerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayRollingBannerViewModel::class.java]
    }

    /**
     * Overrides the base class's coupon view model with the replay variant using the same provider
     * pattern. Nothing in this class reads it.
     */
    override val couponViewModel: ShoppingLiveViewerReplayCouponViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerReplayCouponViewModel::class.java]
    }

    /**
     * Built eagerly, which forces replayAlarmViewModel into existence. It must be declared above
     * init, because property initializers and init blocks run in source order, and the observer
     * registered in initObserver reads it.
     */
    override val alarmAlertViewHelper: ShoppingLiveViewerAlarmAlertViewHelper =
        ShoppingLiveViewerAlarmAlertViewHelper(fragmentHelper, replayAlarmViewModel.getAlarmAlertViewModelHelper())

    /**
     * Observers are registered before the collectors, and both are registered once for the
     * helper's lifetime.
     */
    init {
        initObserver()
        initCollectors()
    }

    /**
     * true shows a fresh report dialog and false dismisses any report dialogs, so repeated true
     * values can stack new dialog instances.
     */
    private fun showReportDialog(isVisible: Boolean) {
        if (isVisible) {
            // The provider reads the playback position when the dialog asks for it, not when it is
            // shown. It goes into the viewer fragment's own manager, whose view models it takes; if
            // that is null, the function returns and the new dialog is never shown.
            ShoppingLiveViewerLiveReportDialogFragment().also { dialogFragment ->
                dialogFragment.maxDurationProvider = { playerManager.getCurrentPlaybackPosition() }
            }.show(fragmentHelper.childFragmentManager() ?: return, ShoppingLiveViewerLiveReportDialogFragment.getLogTag())
        } else {
            // A null manager makes hiding a no-op.
            fragmentHelper.childFragmentManager()?.dismissReportDialogs()
        }
    }

    /**
     * LiveData observers bound to lifecycleOwner only fire while it is at least started and are
     * removed when it is destroyed. observeNonNull skips null values.
     */
    private fun initObserver() {
        with(playerViewModel) {
            checkPermission.observeNonNull(lifecycleOwner) {
                showPipPermissionDialog(it)
            }
            errorValue.observeNonNull(lifecycleOwner) {
                showErrorDialog(it)
            }
        }
        // Inside with(...), an unqualified call would resolve to a same-named member of the
        // receiver if one exists. The this@ qualifier pins the call to this helper.
        with(replayViewModel) {
            error.observeNonNull(lifecycleOwner) {
                this@ShoppingLiveViewerReplayDialogHelper.showErrorDialog(it)
            }
            agreementHelper.solutionAgreementRequest.observeNonNull(lifecycleOwner) {
                openUrl(it)
            }
        }
        // Chat reports go through the inherited fragmentManager, not childFragmentManager(). If
        // that manager is null the report event is dropped. Confirming the dialog asks the chat
        // view model to report the comment by its commentNo.
        with(replayChatViewModel) {
            reportChatEvent.observeNonNull(lifecycleOwner) { commentResult ->
                fragmentManager?.let { fragmentManager ->
                    ShoppingLiveViewerCommonDialogHelper.showReportChatDialog(
                        result = commentResult,
                        childFragmentManager = fragmentManager,
                        onClickOk = {
                            requestReportChatForComment(commentNo = commentResult.commentNo)
                        }
                    )
                }
            }
            message.observeNonNull(lifecycleOwner) {
                showLoginDialog(it)
            }
        }
        // The value from getAlarmUnitEvents is ignored, so any non-null emission opens the
        // notification setting dialog.
        with(replayAlarmViewModel) {
            message.observeNonNull(lifecycleOwner) {
                showLoginDialog(it)
            }
            getAlarmUnitEvents().observeNonNull(lifecycleOwner) {
                showCommonDialog()
            }
            alarmAlertInfo.observeNonNull(lifecycleOwner) {
                this@ShoppingLiveViewerReplayDialogHelper.alarmAlertViewHelper.handleAlarmInfo(it)
            }
        }
        // moreSheetVisible toggles the sheet, and reportText is handed to the share action as a
        // URL string.
        with(replayMoreViewModel) {
            message.observeNonNull(lifecycleOwner) {
                showLoginDialog(it)
            }
            moreSheetVisible.observeNonNull(lifecycleOwner) { isVisible ->
                setMoreSheetVisible(isVisible)
            }
            reportText.observeNonNull(lifecycleOwner) {
                context.shareUrl(it)
            }
        }
        with(replayLikeViewModel) {
            message.observeNonNull(lifecycleOwner) {
                showLoginDialog(it)
            }
        }
        with(replayProductViewModel) {
            message.observeNonNull(lifecycleOwner) {
                showLoginDialog(it)
            }
        }
        with(replayPromotionViewModel) {
            message.observeNonNull(lifecycleOwner) {
                showLoginDialog(it)
            }
        }
        with(replayRollingBannerViewModel) {
            message.observeNonNull(lifecycleOwner) {
                showLoginDialog(it)
            }
        }
    }

    /**
     * Copies context into a local and returns without showing anything when fragmentManager is
     * null.
     */
    private fun showCommonDialog() {
        val context = context
        val fragmentManager = fragmentManager ?: return
        ShoppingLiveViewerCommonDialogHelper.showNaverAppNotificationSettingDialog(context, fragmentManager)
    }

    /**
     * repeatOnLifecycle cancels both collectors when the lifecycle drops below STARTED and
     * relaunches them on each return to STARTED. If a flow replays its latest value, that value is
     * handled again after each restart.
     */
    private fun initCollectors() {
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                with(replayRollingBannerViewModel) {
                    // Each flow gets its own child launch because collect never returns on an open
                    // flow. Without it, the second collector would never start.
                    launch {
                        loungeResults.filterNotNull().collectLatest { loungeDetailInfo ->
                            val fragmentManager = fragmentManager ?: return@collectLatest
                            // The lounge's name is used as the dialog's lounge id, and a null name
                            // skips the dialog. The three callbacks hand the same loungeDetailInfo
                            // back to the rolling banner view model along with the dialog's
                            // argument.
                            val loungeId = loungeDetailInfo.name ?: return@collectLatest
                            ShoppingLiveViewerCommonDialogHelper.showLoungeDialog(
                                fragmentManager, loungeId, onRegisterClickListener = { onLoungeJoinClicked(loungeDetailInfo, it) },
                                onLookAroundLounge = { onLoungeHomeClicked(loungeDetailInfo, it) },
                                onCancelClickListener = { onLoungeCancelClicked(it) })
                        }
                    }
                }
                with(replayMoreViewModel) {
                    launch {
                        // Null values are filtered out, so only an explicit true or false opens or
                        // closes the report dialog.
                        showReportDialogState.filterNotNull().collectLatest { isVisible ->
                            showReportDialog(isVisible)
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors showReportDialog: true creates a new sheet that receives playerManager.
     */
    private fun setMoreSheetVisible(isVisible: Boolean) {
        if (isVisible) {
            ShoppingLiveViewerReplayMoreBottomSheetFragment().apply {
                // The viewer fragment's own manager, whose view models the sheet takes. If it is
                // null, the function returns and the sheet is not shown.
                showWithPlayer(fragmentHelper.childFragmentManager() ?: return, playerManager)
            }
        } else {
            // Dismisses through dismissDialogFragments on the child manager, and does nothing when
            // that manager is null.
            fragmentHelper.childFragmentManager()?.dismissDialogFragments()
        }
    }

    /**
     * The external solution's agreement page, in its bottom sheet.
     */
    private fun openUrl(requestInfo: ShoppingLiveViewerSolutionAgreementRequestInfo) {
        // The sheet is constructed before fragmentManager is checked, so a null manager discards a
        // fragment that was never shown.
        ShoppingLiveViewerSolutionAgreementBottomSheetFragment()
            .showAgreement(fragmentManager ?: return, requestInfo)
    }
}
