/*
 * Turns dialog requests published by the live screen's view models into one-button, two-button and
 * custom-layout dialogs, and sends each button press back to the matching view model method. The
 * constructor resolves the shared view models, the host activity and the fragment's view lifecycle
 * owner, then subscribes to each LiveData, so every dialog is tied to the fragment's view
 * lifecycle. When the start type is an API test, an extra test view model is created first; some
 * dialogs then also run their confirm action on their own after a fixed delay. A single time-left
 * dialog reference is kept so a newer warning or the end of the live can close it.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.utils.ResourceUtils.getString
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog.DialogAction
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.apitest.ApiTestDialogButtonType
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestCase
import com.navercorp.android.selective.live.model.live.LiveDialogType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.model.live.ReservedLiveCancelDialogType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.addproduct.addhistory.SkipOkButtonListener
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.apitest.LiveApiTestViewModel
import com.navercorp.android.selective.live.ui.live.presetting.LiveReserveListViewModel
import kotlinx.coroutines.delay

/**
 * Built by LiveMainFragment with its start type; every dialog is shown on that fragment's
 * activity.
 */
class LiveDialogHelper(
    val fragment: LiveMainFragment,
    private val startType: LiveStartType
) {

    companion object {
        /**
         * Log tag used by both log helpers and by the coroutine launched in
         * dialogAutoActionIfNeed.
         */
        private const val TAG = "LiveDialogHelper"
        /**
         * Delay in milliseconds before dialogAutoActionIfNeed runs its action, so an
         * auto-confirmed dialog stays visible for one second.
         */
        private const val DIALOG_AUTO_DISMISS_DURATION = 1000L
    }

    /**
     * Activity-scoped through activityViewModels, so this is the same LiveViewModel instance the
     * fragment and its siblings use; it is created lazily on first access, which happens in
     * initObserver.
     */
    internal val viewModel: LiveViewModel by fragment.activityViewModels()
    /**
     * Also activity-scoped, so reserve-list dialogs requested from other screens of the same
     * activity land here.
     */
    private val reserveListViewModel: LiveReserveListViewModel by fragment.activityViewModels()
    /**
     * requireActivity throws if the fragment is not attached, so this helper must be constructed
     * while the fragment is attached.
     */
    private val activity = fragment.requireActivity()
    /**
     * Fragment.getViewLifecycleOwner throws when the fragment has no view, so construction must
     * happen after the view exists (onViewCreated or later); observers then stop when the view is
     * destroyed.
     */
    private val lifecycleOwner = fragment.viewLifecycleOwner
    /**
     * Non-null only in API test mode; it also serves as the test-mode flag checked by
     * dialogAutoActionIfNeed.
     */
    private var apiTestViewModel: LiveApiTestViewModel? = null

    /**
     * Holds the most recent time-left warning dialog so the 5-minute warning and the finishLive
     * event can dismiss it; it is replaced on each new warning and never cleared.
     */
    private var timeLeftDialog: LiveOneButtonDialog? = null

    /**
     * initViewModel must run before initObserver: the API test observer is only registered if
     * apiTestViewModel is already set, so reversing the calls would leave test dialogs
     * unsubscribed.
     */
    init {
        initViewModel()
        initObserver()
    }

    /**
     * Registers one observer per dialog event; each lambda only picks the show method, and the
     * show methods decide the content and the callbacks.
     */
    private fun initObserver() {
        // showDialog receives a LiveDialogType and dispatches on it, so most fixed-text dialogs of
        // LiveViewModel come through this single event.
        viewModel.showDialog.observeNonNull(lifecycleOwner) { showDialog(it) }
        viewModel.showCancelReservedLiveDialog.observeNonNull(lifecycleOwner) { showReservedLiveCancelDialog(it) }
        viewModel.showLiveStartFailDialog.observeNonNull(lifecycleOwner) { showLiveStartFailDialog(it) }
        viewModel.failOpenCamera.observeNonNull(lifecycleOwner) { showFailOpenCameraDialog() }
        viewModel.showNoLiveAuthorityDialog.observe(lifecycleOwner) { showNoLiveAuthorityDialog(it!!) }
        viewModel.liveTimeoutLeft.observeNonNull(lifecycleOwner) { showTimeOutLeftAlert(it) }
        viewModel.showReservedLiveStartAlert.observeNonNull(lifecycleOwner) { showReservedLiveStartAlert(it) }
        viewModel.showLiveReserveError.observeNonNull(lifecycleOwner) { showOneButtonDialog(it) }
        viewModel.showInputRequiredDialog.observeNonNull(lifecycleOwner) { showOneButtonDialog(it) }
        viewModel.showInvalidTimeDialog.observeNonNull(lifecycleOwner) { showInvalidTimeDialog(it) }
        // Closes a time-left warning that is still on screen once the live finishes; the
        // finishLive value itself is ignored.
        viewModel.finishLive.observeNonNull(lifecycleOwner) { timeLeftDialog?.dismiss() }
        viewModel.showModifyReserveLiveMenuDialog.observeNonNull(lifecycleOwner) {
            showModifyReserveLiveDialog(it)
        }
        viewModel.showOneButtonDialog.observeNonNull(lifecycleOwner) { showOneButtonDialog(it) }
        viewModel.showLowQualityStandbyImageDialog.observeNonNull(lifecycleOwner) {
            showLowQualityStandbyImageDialog(it)
        }
        viewModel.productListViewModel.showOneButtonDialog.observeNonNull(lifecycleOwner) {
            showOneButtonDialog(it!!)
        }
        viewModel.productListViewModel.showDiscountInfoDialog.observeNonNull(lifecycleOwner) {
            showDiscountInfoDialog(it)
        }
        viewModel.productListViewModel.showDiscountInfoErrorDialog.observe(lifecycleOwner) {
            showDiscountInfoErrorDialog(it!!)
        }
        // Owner notices from the socket manager are shown as plain text with only an OK button and
        // no callback.
        viewModel.socketManager.ownerNotice.observeNonNull(lifecycleOwner) { showOneButtonDialog(it) }
        viewModel.statViewModel.showProductExtractDialog.observeNonNull(lifecycleOwner) { showProductExtractDialog() }
        viewModel.alertDialogInvalidTime.observeNonNull(lifecycleOwner) { showUpdateFailDialogInvalidTime(it) }
        viewModel.showAppliedCouponWarningDialog.observeNonNull(lifecycleOwner) {
            showAppliedCouponWarningDialog()
        }
        viewModel.showRetryCouponInfoDialog.observeNonNull(lifecycleOwner) {
            showRetryCouponInfoDialog(it)
        }
        viewModel.showTemporaryErrorDialog.observeNonNull(lifecycleOwner) {
            showTemporaryErrorDialog()
        }
        viewModel.showHealthFoodOverSeasShippingProductDialog.observe(lifecycleOwner) {
            showHealthFoodOverSeasShippingProductDialog(it!!)
        }
        reserveListViewModel.showReservedLiveStartAlert.observeNonNull(lifecycleOwner) {
            showReservedLiveStartAlertReserveList(it)
        }
        // Events below whose value is ignored show fixed resource strings, so only the emission
        // matters, not its content.
        reserveListViewModel.showNoReserveListDialog.observeNonNull(lifecycleOwner) {
            showOneButtonDialog(getString(R.string.live_reserve_list_empty))
        }
        reserveListViewModel.showDeleteAlertDialog.observeNonNull(lifecycleOwner) {
            showDeleteAlertDialog(it)
        }
        reserveListViewModel.showLandscapeNotSupportAlertDialog.observeNonNull(lifecycleOwner) {
            showOneButtonDialog(getString(R.string.live_landscape_not_support_message))
        }
        reserveListViewModel.showDeliberationStatusFailDialog.observe(lifecycleOwner) {
            showOneButtonDialog(getString(R.string.live_deliberation_status_fail_dialog_message))
        }
        reserveListViewModel.showFailRequestLiveInfoDialog.observe(lifecycleOwner) {
            showOneButtonDialog(getString(R.string.live_error_retry_later))
        }
        reserveListViewModel.showDeleteErrorDialog.observe(lifecycleOwner) {
            showOneButtonDialog(it!!)
        }
        reserveListViewModel.showHealthFoodOverSeasShippingProductDialog.observe(lifecycleOwner) {
            showOneButtonDialog(getString(R.string.live_health_food_over_seas_shipping_product_dialog_message))
        }
        reserveListViewModel.showInvalidModifyDialog.observe(lifecycleOwner) {
            showOneButtonDialog(getString(R.string.live_reserve_modify_include_banner_product_invalid))
        }
        // Only registered when initViewModel created the test view model; in normal mode the safe
        // call skips this block.
        apiTestViewModel?.showApiTestDialog?.let { apiTestDialogEvent ->
            apiTestDialogEvent.observeNonNull(lifecycleOwner) {
                showApiTestDialog(it)
            }
        }
    }

    /**
     * startType.isApiTest() decides test mode once at construction; the test view model comes from
     * an activity-scoped ViewModelProvider, so it is shared with other users in the activity.
     */
    private fun initViewModel() {
        if (startType.isApiTest()) {
            apiTestViewModel = ViewModelProvider(activity).get(LiveApiTestViewModel::class.java)
        }
    }

    /**
     * Logs a button tap with the button's resolved string text, so the log shows the label the
     * user saw.
     */
    private fun sendButtonLog(@StringRes strRes: Int) {
        LiveLogger.iWithNelo(TAG, "[Live/Alert] 버튼 터치. button=${getString(strRes)}")
    }

    /**
     * Prefixes every alert log with the same bracketed tag so dialog logs can be grouped.
     */
    private fun sendLog(message: String) {
        LiveLogger.iWithNelo(TAG, "[Live/Alert] $message")
    }

    /**
     * Shows a test case's message plus its extra text; if messageRes is null the elvis return
     * leaves the whole method, so no dialog appears, and button types other than one or two
     * buttons also show nothing.
     */
    private fun showApiTestDialog(apiTestCase: LiveApiTestCase) {
        when (apiTestCase.dialogButtonType) {
            ApiTestDialogButtonType.ONE_BUTTON -> {
                // OK only reports back to the test view model; the dialog has no other effect.
                LiveOneButtonDialog(
                    R.string.live_api_test_case_title,
                    messageStr = getString(apiTestCase.messageRes ?: return) + apiTestCase.additionalDialogMessage,
                    onOkBtnClicked = { apiTestViewModel?.onClickOkButton() }
                ).show(activity)
            }
            ApiTestDialogButtonType.TWO_BUTTONS -> {
                // Both buttons report to the test view model, which sees which one was chosen.
                LiveTwoButtonsDialog(
                    R.string.live_api_test_case_title,
                    messageStr = getString(apiTestCase.messageRes ?: return) + apiTestCase.additionalDialogMessage,
                    onOkBtnClicked = { apiTestViewModel?.onClickOkButton() },
                    onCancelBtnClicked = { apiTestViewModel?.onClickCancelButton() },
                ).show(activity)
            }
            else -> {}
        }
    }

    /**
     * Warns that coupons are applied before the reserved live is modified; only OK calls
     * requestModifyReserveLive, and cancel just closes.
     */
    private fun showAppliedCouponWarningDialog() {
        val negativeBtn = R.string.common_cancel
        val positiveBtn = R.string.common_ok
        LiveTwoButtonsDialog(
            R.string.applied_coupon_warning_dialog_title,
            null,
            R.string.applied_coupon_warning_dialog_message,
            okBtnRes = positiveBtn,
            cancelBtnRes = negativeBtn,
            onOkBtnClicked = {
                viewModel.requestModifyReserveLive()
            }
        ).show(activity)
    }

    /**
     * Maps each network-check result to a title and a message; example: LTE_APPROPRIATE gets the
     * unstable Wi-Fi title and message, while CURRENT_NETWORK_TYPE_APPROPRIATE and OFFLINE get a
     * null title.
     */
    private fun showAppropriateNetworkTypeDialog(dialogType: LiveDialogType) {
        val titleRes = when (dialogType) {
            LiveDialogType.LTE_APPROPRIATE -> R.string.live_network_check_unstable_wifi_title
            LiveDialogType.WIFI_APPROPRIATE -> R.string.live_network_check_unstable_lte_title
            else -> null
        }

        // Any type not listed falls back to the offline message, so the dialog always has text.
        val msgRes: Int = when (dialogType) {
            LiveDialogType.CURRENT_NETWORK_TYPE_APPROPRIATE -> R.string.live_network_check_stable_message
            LiveDialogType.LTE_APPROPRIATE -> R.string.live_network_check_unstable_wifi_message
            LiveDialogType.WIFI_APPROPRIATE -> R.string.live_network_check_unstable_lte_message
            LiveDialogType.OFFLINE -> R.string.live_network_check_offline_message
            else -> R.string.live_network_check_offline_message
        }

        // No OK callback, so the network dialog is informational only.
        LiveOneButtonDialog(
            titleRes = titleRes,
            messageRes = msgRes
        ).show(activity)
    }

    /**
     * Asks the host to check background music; both the OK button and the test-mode auto action
     * call the same view model method.
     */
    private fun showBgMusicCheckDialog() {
        val dialog = LiveOneButtonDialog(
            titleRes = R.string.live_bg_music_check_title,
            messageRes = R.string.live_bg_music_check_msg,
            onOkBtnClicked = {
                viewModel.onClickBackgroundMusicDialogOkButton()
            }
        )
        // Must be shown before dialogAutoActionIfNeed, whose delayed action dismisses this same
        // instance.
        dialog.show(activity)

        // In test mode the OK path runs after one second and the dialog is closed, so tests do not
        // wait for a tap.
        dialogAutoActionIfNeed {
            viewModel.onClickBackgroundMusicDialogOkButton()
            dialog.dismiss()
        }
    }

    /**
     * Informational dialog for a blinded live, without a callback.
     */
    private fun showBlindDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_blind_message
        ).show(activity)
    }

    /**
     * Confirms deleting a reserved live; the LiveResult captured here is passed back on OK so the
     * reserve list view model knows which item to delete.
     */
    private fun showDeleteAlertDialog(result: LiveResult) {
        LiveTwoButtonsDialog(
            messageRes = R.string.live_reserve_delete_alert,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = {
                reserveListViewModel.onClickDeleteDialogOk(result)
            }
        ).show(activity)
    }

    /**
     * Central dispatcher for LiveDialogType events; the four network-check types share one method,
     * and any type not matched below falls to the live cancel confirmation.
     */
    private fun showDialog(dialogType: LiveDialogType) {
        when (dialogType) {

            LiveDialogType.LIVE_FINISH -> {
                showLiveFinishDialog()
            }

            LiveDialogType.LIVE_REHEARSAL_FINISH -> {
                showLiveRehearsalFinishDialog()
            }

            LiveDialogType.LIVE_PRESETTING_FINISH -> {
                showLivePresettingFinishDialog()
            }

            LiveDialogType.LIVE_FINISH_PROMOTION_WINNER_NOT_ELECTED -> {
                showLiveFinishPromotionWinnerNotElectedDialog()
            }

            LiveDialogType.LIVE_PRESETTING_FINISH_PROMOTION_WINNER_NOT_ELECTED -> {
                showLivePresettingFinishPromotionWinnerNotElectedDialog()
            }

            LiveDialogType.LIVE_BLIND -> {
                showBlindDialog()
            }

            LiveDialogType.LIVE_INIT_ESSENTIAL_VALUES -> {
                showEssentialValuesInitDialog()
            }

            LiveDialogType.LIVE_FINISHED_BY_IIMS -> {
                showLiveFinishedByIIMSDialog()
            }

            LiveDialogType.LIVE_FINISHED_BY_INVALID_LIVE -> {
                showInvalidLiveFinishDialog()
            }

            LiveDialogType.LIVE_BG_MUSIC_CHECK -> {
                showBgMusicCheckDialog()
            }

            LiveDialogType.CURRENT_NETWORK_TYPE_APPROPRIATE -> {
                showAppropriateNetworkTypeDialog(dialogType)
            }

            LiveDialogType.LTE_APPROPRIATE -> {
                showAppropriateNetworkTypeDialog(dialogType)
            }

            LiveDialogType.WIFI_APPROPRIATE -> {
                showAppropriateNetworkTypeDialog(dialogType)
            }

            LiveDialogType.OFFLINE -> {
                showAppropriateNetworkTypeDialog(dialogType)
            }

            LiveDialogType.SHOW_EXTERNAL_EXPOSE_AGREEMENT_DIALOG -> {
                showExternalExposeAgreementDialog()
            }

            // Low battery reuses the plain one-button dialog with a fixed message.
            LiveDialogType.LIVE_LOW_BATTERY -> {
                showOneButtonDialog(getString(R.string.live_low_battery_message))
            }

            LiveDialogType.LIVE_START_FAIL -> {
                showLiveStartFailDialog()
            }

            LiveDialogType.LIVE_RESOLUTION_AUTH_EXPIRED_DIALOG -> {
                showLiveResolutionAuthExpiredDialog()
            }

            LiveDialogType.MODIFY_RESERVE_LIVE_CANCEL -> {
                showModifyReserveLiveCancelDialog()
            }

            LiveDialogType.UPDATE_FAIL_INVALID_LIVE_TYPE -> {
                showOneButtonDialog(getString(R.string.live_alarm_invalid_live_type))
            }

            LiveDialogType.UPDATE_FAIL_ALRAM_CONSUMED -> {
                showUpdateFailDialogAlarmConsumed()
            }

            LiveDialogType.RESERVE_LIVE_PLACE_PRODUCT_INVALID -> {
                showPlaceProductInvalidDialog()
            }

            LiveDialogType.RESERVE_LIVE_INCLUDE_BANNER_PRODUCT_INVALID -> {
                showIncludeBannerProductInvalidDialog()
            }

            else -> {
                // Any LiveDialogType without its own branch, listed or added later, shows the
                // cancel confirmation.
                showLiveCancelDialog()
            }
        }
    }

    /**
     * Inflates the discount info layout as a cancellable custom dialog; onViewCreated binds
     * nothing, so the layout shows only its static content.
     */
    private fun showDiscountInfoDialog(info: LiveShoppingProductDiscountResult) {
        CustomAlertDialog.newInstance(
            layoutResId = R.layout.layout_live_discount_info_dialog,
            enableCancel = true,
            dialogAction = object : DialogAction() {
                override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                }
            }
        ).showDialog(activity.supportFragmentManager)
    }

    /**
     * Shows the error text as given and reports OK to the product list view model.
     */
    private fun showDiscountInfoErrorDialog(message: String?) {
        LiveOneButtonDialog(
            messageStr = message,
            onOkBtnClicked = { viewModel.productListViewModel.onClickDiscountInfoErrorDialogOkButton() }
        ).show(activity)
    }

    /**
     * Two-button confirmation using the modify-cancel message; only OK resets the essential values
     * through the view model.
     */
    private fun showEssentialValuesInitDialog() {
        LiveTwoButtonsDialog(
            messageRes = R.string.live_modify_cancel_message,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = {
                viewModel.onClickInitEssentialValuesAlertOkButton()
            }
        ).show(activity)
    }

    /**
     * Asks for external exposure agreement; OK reports true and the cancel button reports false,
     * so the view model always learns the choice.
     */
    private fun showExternalExposeAgreementDialog() {
        val dialog = LiveTwoButtonsDialog(
            titleRes = R.string.live_external_expose_agreement_dialog_title,
            messageRes = R.string.live_external_expose_agreement_dialog_message,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = {
                viewModel.onClickExternalExposeAgreementDialogButton(true)
            },
            onCancelBtnClicked = {
                viewModel.onClickExternalExposeAgreementDialogButton(false)
            }
        )
        dialog.show(activity)

        // Test mode auto-agrees, reporting true exactly like the OK button before dismissing.
        dialogAutoActionIfNeed {
            viewModel.onClickExternalExposeAgreementDialogButton(true)
            dialog.dismiss()
        }
    }

    /**
     * On OK the view model decides what follows a camera open failure.
     */
    private fun showFailOpenCameraDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_fail_open_camera,
            onOkBtnClicked = {
                viewModel.onClickFailOpenCameraDialogOkButton()
            }
        ).show(activity)
    }

    /**
     * skip.value chooses what OK does (see HealthFoodOverSeasShippingProductDialogOkAction).
     */
    private fun showHealthFoodOverSeasShippingProductDialog(skip: SkipOkButtonListener) {
        // The OK action object gets this helper as well as the flag, so it can call back into the
        // helper's members.
        LiveOneButtonDialog(
            messageRes = R.string.live_health_food_over_seas_shipping_product_dialog_message,
            // skip.value true only closes the dialog; false opens the product list.
            onOkBtnClicked = HealthFoodOverSeasShippingProductDialogOkAction(skip.value, this)
        ).show(activity)
    }

    /**
     * Informational dialog for a reserved live whose banner product is invalid.
     */
    private fun showIncludeBannerProductInvalidDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_reserve_modify_include_banner_product_invalid
        ).show(activity)
    }

    /**
     * OK ends the invalid live through finishInvalidLive.
     */
    private fun showInvalidLiveFinishDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_invalid_status,
            onOkBtnClicked = {
                viewModel.finishInvalidLive()
            }
        ).show(activity)
    }

    /**
     * Shows the given time error text; OK lets the view model update the complete button's state.
     */
    private fun showInvalidTimeDialog(message: String) {
        LiveOneButtonDialog(
            messageStr = message,
            onOkBtnClicked = {
                viewModel.changeCompleteButtonStatusIfNeed()
            }
        )
            .show(activity)
    }

    /**
     * Confirms cancelling the live; OK sends a click statistic before onClickLiveCancel, while the
     * empty cancel callback only closes the dialog.
     */
    private fun showLiveCancelDialog() {
        val dialog = LiveTwoButtonsDialog(
            messageRes = R.string.live_cancel_title,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = {
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_CLIVE)
                viewModel.onClickLiveCancel()
            },
            onCancelBtnClicked = {
            }
        )
        dialog.show(activity)
        // The test-mode auto action skips the click statistic and only cancels the live.
        dialogAutoActionIfNeed {
            viewModel.onClickLiveCancel()
            dialog.dismiss()
        }
    }

    /**
     * Custom end-of-live dialog: the replay-save checkbox is read only when OK is tapped, and the
     * guide icon opens a second dialog on top.
     */
    private fun showLiveFinishDialog() {
        val dialog = CustomAlertDialog.newInstance(
            layoutResId = R.layout.layout_live_finish_dialog,
            enableCancel = false,
            dialogAction = object : DialogAction() {
                override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                    // The question icon records a statistic and opens the replay save guide
                    // without closing this dialog.
                    dialogView.findViewById<ImageView>(R.id.iv_replay_save_guide).setOnClickListener {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEEND_Q)
                        showReplaySaveGuideDialog()
                    }

                    // The no button closes the dialog without notifying the view model, so the
                    // live keeps running.
                    dialogView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        dialog.dismiss()
                        sendButtonLog(R.string.common_no)
                    }

                    // OK passes the checkbox state at that moment as the replay-save flag, then
                    // dismisses and logs the tap.
                    dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                        viewModel.onClickLiveEndDialogOkButton(
                            dialogView.findViewById<AppCompatCheckBox>(R.id.checkbox_replay_save).isChecked
                        )
                        dialog.dismiss()
                        sendButtonLog(R.string.common_yes)
                    }

                    // Each toggle records a check or uncheck statistic and a debug log; the value
                    // sent to the view model is read separately on OK.
                    dialogView.findViewById<AppCompatCheckBox>(R.id.checkbox_replay_save)
                        .setOnCheckedChangeListener { _, isChecked ->
                            LiveCyneMex.requestClick(if (isChecked) LiveAceEvent.BROADCAST_LIVEEND_SAVE_CHECK else LiveAceEvent.BROADCAST_LIVEEND_SAVE_UNCHECK)
                            LiveLogger.dWithNelo(
                                TAG,
                                "[Live/Offair] 다시보기 영상 저장 여부 변경. $isChecked"
                            )
                        }
                }
            }
        )
        // Shown through the activity's supportFragmentManager because CustomAlertDialog is a
        // DialogFragment, unlike the one- and two-button dialogs shown with the activity.
        dialog.showDialog(activity.supportFragmentManager)

        // In test mode the live is ended with replay saving turned on, whatever the checkbox
        // shows.
        dialogAutoActionIfNeed {
            viewModel.onClickLiveEndDialogOkButton(replaySave = true)
            dialog.dismiss()
        }

        // Logs the dialog's visible texts joined by " // ": title, checkbox label, then the no and
        // yes labels.
        sendLog(
            getString(R.string.live_stop_title) + " // " +
                    getString(R.string.live_replay_save) + " // " +
                    getString(R.string.common_no) + " // " +
                    getString(R.string.common_yes)
        )
    }

    /**
     * Same wiring as showLiveFinishDialog on a different layout, but the checkbox logs only
     * statistics and there is no test-mode auto action.
     */
    private fun showLiveFinishPromotionWinnerNotElectedDialog() {
        val dialog = CustomAlertDialog.newInstance(
            layoutResId = R.layout.layout_live_finish_dialog_promotion_winner_not_elected,
            enableCancel = false,
            dialogAction = object : DialogAction() {
                override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                    dialogView.findViewById<ImageView>(R.id.iv_replay_save_guide).setOnClickListener {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEEND_Q)
                        showReplaySaveGuideDialog()
                    }

                    dialogView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        dialog.dismiss()
                        sendButtonLog(R.string.common_no)
                    }

                    dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                        viewModel.onClickLiveEndDialogOkButton(
                            dialogView.findViewById<AppCompatCheckBox>(R.id.checkbox_replay_save).isChecked
                        )
                        dialog.dismiss()
                        sendButtonLog(R.string.common_yes)
                    }

                    dialogView.findViewById<AppCompatCheckBox>(R.id.checkbox_replay_save)
                        .setOnCheckedChangeListener { _, isChecked ->
                            LiveCyneMex.requestClick(if (isChecked) LiveAceEvent.BROADCAST_LIVEEND_SAVE_CHECK else LiveAceEvent.BROADCAST_LIVEEND_SAVE_UNCHECK)
                        }
                }
            }
        )
        // Shown with the fragment manager; the following log uses this dialog's own title.
        dialog.showDialog(activity.supportFragmentManager)
        sendLog(
            getString(R.string.live_finish_title_promotion_winner_not_elected) + " // " +
                    getString(R.string.live_replay_save) + " // " +
                    getString(R.string.common_no) + " // " +
                    getString(R.string.common_yes)
        )
    }

    /**
     * Informational dialog shown when the live was finished by IIMS, with no callback.
     */
    private fun showLiveFinishedByIIMSDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_finish_by_iims
        ).show(activity)
    }

    /**
     * Confirms ending a presetting live; the OK button and the test-mode auto action both call
     * onClickLivePresettingEndDialogOkButton.
     */
    private fun showLivePresettingFinishDialog() {
        val dialog = LiveTwoButtonsDialog(
            messageRes = R.string.live_stop_title,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = { viewModel.onClickLivePresettingEndDialogOkButton() },
        )
        dialog.show(activity)

        dialogAutoActionIfNeed {
            viewModel.onClickLivePresettingEndDialogOkButton()
            dialog.dismiss()
        }
    }

    /**
     * Same OK action as showLivePresettingFinishDialog with the promotion message, but it has no
     * test-mode auto action.
     */
    private fun showLivePresettingFinishPromotionWinnerNotElectedDialog() {
        LiveTwoButtonsDialog(
            messageRes = R.string.live_finish_title_promotion_winner_not_elected,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = { viewModel.onClickLivePresettingEndDialogOkButton() },
        ).show(activity)
    }

    /**
     * Ending a rehearsal always passes replaySave false, both on OK and in the test-mode auto
     * action.
     */
    private fun showLiveRehearsalFinishDialog() {
        val dialog = LiveTwoButtonsDialog(
            titleRes = R.string.live_rehearsal_stop_title,
            messageRes = R.string.live_stop_rehearsal_message,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = { viewModel.onClickLiveEndDialogOkButton(replaySave = false) },
        )
        dialog.show(activity)

        dialogAutoActionIfNeed {
            viewModel.onClickLiveEndDialogOkButton(replaySave = false)
            dialog.dismiss()
        }
    }

    /**
     * In test mode the expiry is acknowledged after the delay, just as the OK button would do.
     */
    private fun showLiveResolutionAuthExpiredDialog() {
        val dialog = LiveOneButtonDialog(
            messageRes = R.string.live_start_resolution_auth_expired,
            onOkBtnClicked = {
                viewModel.onClickResolutionAuthExpiredDialogOkButton()
            }
        )
        dialog.show(activity)

        dialogAutoActionIfNeed {
            viewModel.onClickResolutionAuthExpiredDialogOkButton()
            dialog.dismiss()
        }
    }

    /**
     * Overload taking server text: shows the start-fail title with the given message and has no
     * callback.
     */
    private fun showLiveStartFailDialog(message: String) {
        LiveOneButtonDialog(
            titleRes = R.string.live_start_fail_title,
            messageStr = message
        ).show(activity)
    }

    /**
     * Overload with fixed text used by showDialog; its custom OK label reports to
     * onClickLiveStartFailDialogOkButton.
     */
    private fun showLiveStartFailDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_start_fail_dialog_message,
            okBtnRes = R.string.live_start_fail_dialog_button,
            onOkBtnClicked = { viewModel.onClickLiveStartFailDialogOkButton() }
        ).show(activity)
    }

    /**
     * OK asks for another standby image and cancel keeps registering this one, and each button
     * calls its own view model method.
     */
    private fun showLowQualityStandbyImageDialog(message: String) {
        LiveTwoButtonsDialog(
            messageStr = message,
            okBtnRes = R.string.live_change_other_standby_image,
            cancelBtnRes = R.string.live_register_standby_image,
            onOkBtnClicked = {
                viewModel.onClickLowQualityStandbyImageOkButton()
            },
            onCancelBtnClicked = {
                viewModel.onClickLowQualityStanbyImageCancelButton()
            }
        ).show(activity)
    }

    /**
     * Same flow as showLiveCancelDialog with the modify-cancel message: OK records a statistic and
     * cancels, and test mode cancels after the delay.
     */
    private fun showModifyReserveLiveCancelDialog() {
        val dialog = LiveTwoButtonsDialog(
            messageRes = R.string.modify_reserve_live_cancel_title,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = {
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_CLIVE)
                viewModel.onClickLiveCancel()
            },
            onCancelBtnClicked = {
            }
        )
        dialog.show(activity)
        dialogAutoActionIfNeed {
            viewModel.onClickLiveCancel()
            dialog.dismiss()
        }
    }

    /**
     * The LiveMenuType given is captured and handed back to startModifyReserveLive only when OK is
     * tapped.
     */
    private fun showModifyReserveLiveDialog(menu: LiveMenuType) {
        LiveTwoButtonsDialog(
            messageRes = R.string.live_modify_reserve_live_alert,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = {
                viewModel.startModifyReserveLive(menu)
            }
        ).show(activity)
    }

    /**
     * Without live authority the only way out is OK, which cancels the live.
     */
    private fun showNoLiveAuthorityDialog(alertMessage: String) {
        LiveOneButtonDialog(
            messageStr = alertMessage,
            onOkBtnClicked = {
                viewModel.onClickLiveCancel()
            }
        ).show(activity)
    }

    /**
     * Shared by many events for message-only dialogs with a default OK that does nothing else.
     */
    private fun showOneButtonDialog(message: String) {
        LiveOneButtonDialog(messageStr = message).show(activity)
    }

    /**
     * Informational dialog for an invalid place product on a reserve modification.
     */
    private fun showPlaceProductInvalidDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.live_modify_alert_place_product_not_valid
        ).show(activity)
    }

    /**
     * Custom product-extract dialog with no bound views; the log lists its title, subtitle,
     * message and OK label.
     */
    private fun showProductExtractDialog() {
        val dialog = CustomAlertDialog.newInstance(
            layoutResId = R.layout.dialog_live_product_extract,
            enableCancel = false,
            dialogAction = object : DialogAction() {
                override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                }
            }
        )
        dialog.showDialog(activity.supportFragmentManager)

        sendLog(
            getString(R.string.live_product_extract_title) + " // " +
                    getString(R.string.live_product_extract_subtitle) + " // " +
                    getString(R.string.live_product_extract_message) + " // " +
                    getString(R.string.common_ok)
        )
    }

    /**
     * The guide text depends on LiveSdkManager.isHostApp(): one message for the host app, another
     * for other services.
     */
    private fun showReplaySaveGuideDialog() {
        LiveOneButtonDialog(
            titleRes = R.string.live_replay_save_guide_title,
            messageRes = if (LiveSdkManager.isHostApp()) {
                R.string.live_replay_save_shopping_live_guide_message
            } else {
                R.string.live_replay_save_other_service_guide_message
            }
        ).show(activity)
    }

    /**
     * The message resource comes from the type's messageType, and the same type is handed back on
     * OK.
     */
    private fun showReservedLiveCancelDialog(type: ReservedLiveCancelDialogType) {
        LiveTwoButtonsDialog(
            messageRes = type.messageType.resId,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = { viewModel.onClickCancelReservedLiveDialogOkButton(type) }
        ).show(activity)
    }

    /**
     * Asks whether to start a reserved live; the message is chosen by the LiveResult, and OK goes
     * to LiveViewModel.
     */
    private fun showReservedLiveStartAlert(type: LiveResult) {
        LiveTwoButtonsDialog(
            messageRes = type.getReservedLiveStartAlertMessageRes(),
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = { viewModel.onClickReservedLiveStart() }
        ).show(activity)
    }

    /**
     * Reserve-list variant: same message source, but a different yes label, and OK passes the
     * LiveResult to the reserve list view model.
     */
    private fun showReservedLiveStartAlertReserveList(type: LiveResult) {
        LiveTwoButtonsDialog(
            messageRes = type.getReservedLiveStartAlertMessageRes(),
            okBtnRes = R.string.live_alert_yes,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = { reserveListViewModel.onClickLiveStartAlertOk(type) }
        ).show(activity)
    }

    /**
     * Lets the host retry after a coupon info error; only OK calls processModifyReserveLive.
     */
    private fun showRetryCouponInfoDialog(message: String) {
        val negativeBtn = R.string.common_cancel
        val positiveBtn = R.string.common_ok
        LiveTwoButtonsDialog(
            messageStr = message,
            okBtnRes = positiveBtn,
            cancelBtnRes = negativeBtn,
            onOkBtnClicked = {
                viewModel.processModifyReserveLive()
            }
        ).show(activity)
    }

    /**
     * Generic temporary-error message without a callback.
     */
    private fun showTemporaryErrorDialog() {
        LiveOneButtonDialog(
            messageRes = R.string.temporary_error_retry_later
        ).show(activity)
    }

    /**
     * Null values are ignored; only 5 and 10 show a warning, and every other minute count does
     * nothing.
     */
    private fun showTimeOutLeftAlert(leftTime: Int?) {
        if (leftTime == null) {
            return
        }

        when (leftTime) {
            // Example: if the 10-minute warning is still open when 5 arrives, it is dismissed
            // first, so only the 5-minute warning stays on screen.
            5 -> {
                if (timeLeftDialog?.isShowing() == true) {
                    timeLeftDialog?.dismiss()
                }

                LiveOneButtonDialog(
                    messageRes = R.string.live_timeout_left_five_minutes
                ).also {
                    // Stored so a later 5-minute warning or finishLive can close it.
                    timeLeftDialog = it
                }.show(activity)
            }

            // The 10-minute warning replaces the stored reference without closing any earlier
            // dialog.
            10 -> {
                LiveOneButtonDialog(
                    messageRes = R.string.live_timeout_left_ten_minutes
                ).also {
                    timeLeftDialog = it
                }.show(activity)
            }
        }
    }

    /**
     * The message is built by formatting the alarm-consumed string with the alarm-on label; OK
     * first changes the alarm allow type, then calls the modify complete handler with true, in
     * that order.
     */
    private fun showUpdateFailDialogAlarmConsumed() {
        LiveOneButtonDialog(
            messageStr = getString(
                R.string.alert_dialog_invalid_alarm_consumed,
                getString(R.string.alarm_on)
            ),
            onOkBtnClicked = {
                viewModel.changeAlarmAllowType()
                viewModel.onClickReserveLiveModifyCompleteButton(true)
            }
        ).show(activity)
    }

    /**
     * Unlike the alarm-consumed case, OK here only changes the alarm allow type and calls nothing
     * else.
     */
    private fun showUpdateFailDialogInvalidTime(message: String) {
        LiveTwoButtonsDialog(
            messageStr = message,
            cancelBtnRes = R.string.common_no,
            onOkBtnClicked = {
                viewModel.changeAlarmAllowType()
            }
        ).show(activity)
    }

    /**
     * API 테스트 모드일 때만 일정 시간 뒤 다이얼로그 확인 동작을 자동으로 실행함.
     * */
    private fun dialogAutoActionIfNeed(action: () -> Unit) {
        // A null apiTestViewModel means normal mode, so the action is dropped and the dialog waits
        // for a real tap.
        if (apiTestViewModel == null) {
            return
        }

        // Launched in the view lifecycle scope, so the delayed action is cancelled if the
        // fragment's view is destroyed within the second.
        fragment.viewLifecycleOwner.lifecycleScope.safeLaunch(TAG) {
            delay(DIALOG_AUTO_DISMISS_DURATION)
            action()
        }
    }
}
