/*
 * Routes events from the live viewer's view models to dialogs and bottom sheets shown over the
 * viewer fragment. Each view model is fetched lazily from the shared viewModelStoreOwner. The
 * constructor then attaches LiveData observers bound to lifecycleOwner and starts flow collectors
 * that run only while that lifecycle is at least STARTED. Most dialogs go into fragmentManager,
 * while the more sheet and the report dialog go into the fragment's childFragmentManager. Each
 * dialog is skipped when the manager it needs is null. A blinded or paused live status closes
 * dialogs that are already open.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerSolutionAgreementRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dismissLiveMoreBottomSheet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dismissReportDialogs
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.shareUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.ShoppingLiveViewerAlarmAlertViewHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.ShoppingLiveViewerPromotionWinnerDialog
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveViewerCommonDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerLiveReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.solution.ShoppingLiveViewerSolutionAgreementBottomSheetFragment
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveCouponViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveHeadsUpViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveLikeViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLivePromotionViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveRollingBannerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Turns view model events for a live broadcast into dialogs. The player manager supplies the
 * playback position to the report dialog and is handed to the more sheet, and fragmentHelper
 * supplies the child fragment manager those two need.
 */
internal class ShoppingLiveViewerLiveDialogHelper(
    playerManager: ShoppingLivePrismPlayerManager,
    private val fragmentHelper: ShoppingLiveViewerView.FragmentHelper,
) : ShoppingLiveViewerBaseDialogHelper(fragmentHelper) {
    /**
     * Kept as a property because the constructor parameter is not a val, and the more sheet and
     * report dialog lambdas read it after construction.
     */
    private val prismPlayerManager = playerManager

    /**
     * ViewModelProvider returns the existing instance for the same owner and class, so these are
     * the same view models the viewer's other parts use. Every one except couponViewModel is
     * touched during construction by initObservers or initCollectors, so the lazy delegates mostly
     * fix the order of creation rather than deferring it.
     */
    private val liveViewModel: ShoppingLiveViewerLiveViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveViewModel::class.java]
    }
    private val likeViewModel: ShoppingLiveViewerLiveLikeViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveLikeViewModel::class.java]
    }
    private val chatViewModel: ShoppingLiveViewerLiveChatViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveChatViewModel::class.java]
    }
    private val moreViewModel: ShoppingLiveViewerLiveMoreViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveMoreViewModel::class.java]
    }
    /**
     * This delegate must be declared above alarmAlertViewHelper. That initializer reads it while
     * the object is still being built, and a delegate declared later would not exist yet.
     */
    private val alarmViewModel: ShoppingLiveViewerLiveAlarmViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveAlarmViewModel::class.java]
    }
    private val promotionViewModel: ShoppingLiveViewerLivePromotionViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLivePromotionViewModel::class.java]
    }
    private val productViewModel: ShoppingLiveViewerLiveProductViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveProductViewModel::class.java]
    }
    private val headsUpViewModel: ShoppingLiveViewerLiveHeadsUpViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveHeadsUpViewModel::class.java]
    }
    private val rollingBannerViewModel: ShoppingLiveViewerLiveRollingBannerViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveRollingBannerViewModel::class.java]
    }
    /**
     * Overrides the base helper's coupon view model, resolved from the same owner; nothing in this
     * class reads it.
     */
    override val couponViewModel: ShoppingLiveViewerLiveCouponViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerLiveCouponViewModel::class.java]
    }

    /**
     * Built eagerly from the alarm view model's own alertViewHelper, so alarmAlertInfo events
     * observed below reach the same helper state.
     */
    override val alarmAlertViewHelper: ShoppingLiveViewerAlarmAlertViewHelper =
        ShoppingLiveViewerAlarmAlertViewHelper(
            fragmentHelper,
            alarmViewModel.alertViewHelper
        )

    /**
     * Runs after the property initializers above it, so every delegate and alarmAlertViewHelper
     * exist here. Observers are registered once per helper instance, so a second instance on the
     * same owners would show each dialog twice.
     */
    init {
        initObservers()
        initCollectors()
    }

    /**
     * Chat is turned off before the manager check, so it stays off even when fragmentManager is
     * null and no dialog is shown.
     */
    private fun showPromotionWinnerDialog(data: ShoppingLiveViewerPromotionWinnerData) {
        chatViewModel.setChatEnabled(false)

        val dialog = ShoppingLiveViewerPromotionWinnerDialog.newInstance(data)
        dialog.show(
            fragmentManager ?: return,
            ShoppingLiveViewerPromotionWinnerDialog::class.java.simpleName
        )
    }

    /**
     * Driven by moreDialogVisibleLiveData: true attaches a sheet, false dismisses any sheet found
     * in the child manager.
     */
    private fun setMoreBottomSheetVisible(visible: Boolean) {
        if (visible) {
            // A new sheet instance is created on every true value. It goes into the viewer
            // fragment's own manager (as the report dialog below): both take the viewer's view
            // models from their parent fragment.
            ShoppingLiveViewerLiveMoreBottomSheetFragment()
                .updatePlayerAttachment(fragmentHelper.childFragmentManager() ?: return, prismPlayerManager)
        } else {
            // With no child manager there is nothing to dismiss, so the call is skipped.
            fragmentHelper.childFragmentManager()?.dismissLiveMoreBottomSheet()
        }
    }

    /**
     * Driven by reportExistFlow and by handleLiveStatus, which passes false to close the dialog
     * when the stream is blinded or paused.
     */
    private fun setReportDialogVisible(visible: Boolean) {
        if (visible) {
            ShoppingLiveViewerLiveReportDialogFragment()
                .apply {
                    // The lambda reads the player each time the dialog calls it, so the limit
                    // follows playback rather than the position at creation.
                    maxDurationProvider = {
                        prismPlayerManager.getCurrentPlaybackPosition()
                    }
                }
                .show(
                    fragmentHelper.childFragmentManager() ?: return,
                    ShoppingLiveViewerLiveReportDialogFragment.getLogTag()
                )
        } else {
            fragmentHelper.childFragmentManager()?.dismissReportDialogs()
        }
    }

    /**
     * Most view models route their message value to the login dialog. The ones that request a
     * solution agreement (live, chat, more, promotion and heads-up) get the agreement bottom sheet
     * or the message dialog.
     */
    private fun initObservers() {
        playerViewModel.run {
            checkPermission.observeNonNull(lifecycleOwner, ::showPipPermissionDialog)
            errorValue.observeNonNull(lifecycleOwner, ::showErrorDialog)
        }

        liveViewModel.run {
            statusLive.observeNonNull(lifecycleOwner, ::handleLiveStatus)
            error.observeNonNull(lifecycleOwner, ::showErrorDialog)
            // Only a true value opens the dialog; false is ignored.
            flagLiveData.observeNonNull(lifecycleOwner) { if (it) showTimeMachineFinishDialog() }
            agreementHelper.errorMessages.observeNonNull(lifecycleOwner, ::showMessageDialog)
        }

        likeViewModel.run { message.observeNonNull(lifecycleOwner, ::showLoginDialog) }

        chatViewModel.run {
            // The report dialog receives the chat result. Its callback deletes the comment only
            // when commentNo is non-null, so a result without a number shows the dialog but
            // deletes nothing.
            chatResult.observeNonNull(lifecycleOwner) { chatResult ->
                fragmentManager?.run {
                    ShoppingLiveViewerCommonDialogHelper.showReportChatDialog(chatResult, this) {
                        chatResult.commentNo?.let { chatViewModel.deleteChatComment(it) }
                    }
                }
            }
            message.observeNonNull(lifecycleOwner, ::showLoginDialog)
            deleteNoticeId.observeNonNull(lifecycleOwner, ::showDeleteFixedNoticeDialog)
            agreementHelper.solutionAgreementRequest.observeNonNull(
                lifecycleOwner,
                ::showExternalSolutionAgreementDialog
            )
        }

        moreViewModel.run {
            message.observeNonNull(lifecycleOwner, ::showLoginDialog)
            moreDialogVisibleLiveData.observeNonNull(lifecycleOwner, ::setMoreBottomSheetVisible)
            // With no context the share intent is dropped silently.
            shareUrl.observeNonNull(lifecycleOwner) { context?.shareUrl(it) }
            agreementHelper.solutionAgreementRequest.observeNonNull(
                lifecycleOwner,
                ::showExternalSolutionAgreementDialog
            )
        }

        alarmViewModel.run {
            message.observeNonNull(lifecycleOwner, ::showLoginDialog)
            unitEvent.observeNonNull(lifecycleOwner) { showCommonDialog() }
            // The alarm info is passed to alarmAlertViewHelper, which was built from this same
            // view model's alertViewHelper.
            alarmAlertInfo.observeNonNull(lifecycleOwner, alarmAlertViewHelper::handleAlarmInfo)
        }

        promotionViewModel.run {
            message.observeNonNull(lifecycleOwner, ::showLoginDialog)
            agreementHelper.solutionAgreementRequest.observeNonNull(
                lifecycleOwner,
                ::showExternalSolutionAgreementDialog
            )
        }

        productViewModel.run {
            message.observeNonNull(lifecycleOwner, ::showLoginDialog)
        }

        headsUpViewModel.run {
            message.observeNonNull(lifecycleOwner, ::showLoginDialog)
            agreementHelper.solutionAgreementRequest.observeNonNull(
                lifecycleOwner,
                ::showExternalSolutionAgreementDialog
            )
        }

        rollingBannerViewModel.run {
            message.observeNonNull(lifecycleOwner, ::showLoginDialog)
        }
    }

    /**
     * Uses a single button, and confirming asks the live view model to check and restart the live
     * stream.
     */
    private fun showTimeMachineFinishDialog() {
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.shopping_live_viewer_dialog_title_normal_stream)
            .withBody(R.string.shopping_live_viewer_dialog_desc_time_browser_finish)
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.SINGLE)
            .withPositiveButton { _, _, _ -> liveViewModel.checkAndStartLive() }
            .build()
            .show(fragmentManager ?: return)
    }

    private fun showCommonDialog() {
        ShoppingLiveViewerCommonDialogHelper
            .showNaverAppNotificationSettingDialog(
                context,
                fragmentManager ?: return
            )
    }

    /**
     * repeatOnLifecycle cancels the inner block when the lifecycle drops below STARTED and
     * restarts it on return, so all three collectors resubscribe each time. filterNotNull drops
     * null values before they reach a handler, and collectLatest cancels a handler still running
     * when a newer value arrives.
     */
    private fun initCollectors() {
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Captured once per restart so the three lounge callbacks all act on one view
                // model reference.
                val bannerViewModel = rollingBannerViewModel
                launch {
                    bannerViewModel.showLoungeRegisterDialog.filterNotNull().collectLatest { loungeResult ->
                        val manager = fragmentManager ?: return@collectLatest
                        // A lounge result without a name shows no dialog.
                        val name = loungeResult.name ?: return@collectLatest
                        ShoppingLiveViewerCommonDialogHelper.showLoungeDialog(
                            manager,
                            name,
                            { areaPosition ->
                                bannerViewModel.onClickLoungeJoin(loungeResult, areaPosition)
                            },
                            { areaPosition ->
                                bannerViewModel.onClickLoungeHome(loungeResult, areaPosition)
                            },
                            { areaPosition ->
                                bannerViewModel.onClickLoungeCancel(areaPosition)
                            }
                        )
                    }
                }
                launch {
                    // True opens a new report dialog, false dismisses open ones through the child
                    // manager.
                    moreViewModel.reportExistFlow.filterNotNull().collectLatest { visible ->
                        setReportDialogVisible(visible)
                    }
                }
                launch {
                    promotionViewModel.promotionWinnerFlow.filterNotNull().collectLatest {
                        showPromotionWinnerDialog(it)
                    }
                }
            }
        }
    }

    /**
     * Uses two buttons. Only the positive one forwards commentNo to the chat view model;
     * cancelling leaves the fixed notice in place.
     */
    private fun showDeleteFixedNoticeDialog(commentNo: Long) {
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.shopping_live_viewer_dialog_title_delete_notice_from_fixed_notice)
            .withBody(R.string.shopping_live_viewer_dialog_desc_delete_notice_from_fixed_notice)
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withPositiveButton { _, _, _ -> chatViewModel.onDeleteNoticeRequested(commentNo) }
            .build()
            .show(fragmentManager ?: return)
    }

    /**
     * The two checks are independent. A blinded stream closes the common dialog, the report dialog
     * and the promotion winner dialog. A paused stream closes only the first two, so a winner
     * dialog stays open through a pause. If both flags hold, dismissAction is invoked twice. A
     * null dismiss hook is skipped.
     */
    private fun handleLiveStatus(liveStatus: ShoppingLiveStatus) {
        if (liveStatus.isBlind()) {
            ShoppingLiveCommonDialog.dismissAction?.invoke()
            setReportDialogVisible(false)
            ShoppingLiveViewerPromotionWinnerDialog.dismissCallback?.invoke()
        }
        if (liveStatus.isPaused()) {
            ShoppingLiveCommonDialog.dismissAction?.invoke()
            setReportDialogVisible(false)
        }
    }

    /**
     * A new bottom sheet is created for each request, and it is skipped when fragmentManager is
     * null.
     */
    private fun showExternalSolutionAgreementDialog(requestInfo: ShoppingLiveViewerSolutionAgreementRequestInfo) {
        ShoppingLiveViewerSolutionAgreementBottomSheetFragment()
            .showAgreement(fragmentManager ?: return, requestInfo)
    }
}
