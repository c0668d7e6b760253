/*
 * Builds the viewer's shared dialogs (channel alarm on and off, device notification settings,
 * error, login, lounge and chat report) by configuring a new ShoppingLiveCommonDialog.Builder on
 * each call and wiring the caller's lambdas into its header, option and button click hooks. The
 * two make functions return a built but unshown dialog, so the caller decides when and where to
 * show it. The show functions build the dialog and show it at once on the given FragmentManager.
 * Several texts and icons change with ShoppingLiveViewerSdkConfigsManager.isExternalViewer(). The
 * object keeps no state between calls.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonOsAlertBodyShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

internal object ShoppingLiveViewerCommonDialogHelper {
    /**
     * Returns an unshown channel-header dialog with two multi-select options and two buttons. The
     * positive button turns the options the user picked into two booleans for onClickPositive, so
     * the caller never has to inspect option views itself.
     */
    fun makeAlarmOnDialog(
        context: Context,
        channelImageUrl: String?,
        channelName: String?,
        isDownloadCoupon: Boolean,
        smartStore: Boolean,
        onClickChannel: () -> Unit,
        onClickNegative: (() -> Unit)? = null,
        onClickPositive: (notify: Boolean, smartStore: Boolean) -> Unit,
        onClickOptionItem: ((isSmartstorePaymentEnabled: Boolean, description: Int) -> Unit)? = null,
        isDismissDialog: Boolean = true,
        isChannelRightArrowVisible: Boolean = true
    ): ShoppingLiveCommonDialog {
        // Picks one of four title resources from two flags. For example, an external viewer with
        // isDownloadCoupon = true gets O9, while an in-app viewer with isDownloadCoupon = false
        // gets L9.
        val titleText: String = context.getString(
            if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
                if (isDownloadCoupon) R.string.O9 else R.string.M9
            } else {
                if (isDownloadCoupon) R.string.N9 else R.string.L9
            }
        )
        // The description is left out only for a coupon download outside a smart store. With
        // isDownloadCoupon = true and smartStore = false it is null, and withBody gets no sub
        // text; every other combination shows H9.
        val description: String? = if (smartStore || !isDownloadCoupon) {
            context.getString(R.string.H9)
        } else null
        val getMorePurchaseBenefits: String = context.getString(R.string.K9)
        val isNotifyText: String = context.getString(R.string.I9)
        // The positive button label follows the same coupon flag as the title, so a coupon dialog
        // and a plain alarm dialog differ in both places.
        val actionText: String = context.getString(if (isDownloadCoupon) R.string.n0 else R.string.J9)
        return ShoppingLiveCommonDialog.Builder()
            .withHeaderType(ShoppingLiveCommonDialog.Builder.HeaderType.CHANNEL)
            .withChannelImageUrl(channelImageUrl ?: "")
            .withHeaderTitle(channelName ?: "")
            .withOnClickChannelHeader(
                isDismissDialog,
                { onClickChannel() }
            )
            .withOnClickOptionItem(onClickOptionItem = onClickOptionItem)
            .withRightArrowVisible(isChannelRightArrowVisible)
            .withBody(
                titleText,
                description
            )
            .withInsertType(ShoppingLiveCommonDialog.Builder.InsertType.MULTI_SELECT)
            .withOption(
                getMorePurchaseBenefits,
                true
            )
            .withOption(
                isNotifyText
            )
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withNegativeButton { _, _, _ ->
                onClickNegative?.invoke()
            }
            .withPositiveButton(
                actionText,
                true,
            ) { _, dialog, _ ->
                // Report which of the multi-select options were picked
                dialog.findMultiSelectItems()?.run {
                    // Both flags start false, so an option the user left unselected is reported as
                    // false.
                    var isNotify = false
                    var isCouponReceive = false

                    forEach {
                        // Selected items are matched by their visible text against the two option
                        // strings built above. If both resources ever resolved to the same text,
                        // the first branch would always win, and isCouponReceive would stay false.
                        when (it.getOptionText()) {
                            isNotifyText -> isNotify = true
                            getMorePurchaseBenefits -> isCouponReceive = true
                        }
                    }

                    // The second argument is whether the benefits option was selected, even though
                    // the callback's parameter is named smartStore. If findMultiSelectItems
                    // returns null, run is skipped and onClickPositive is never called.
                    onClickPositive(isNotify, isCouponReceive)
                }
            }
            .withCancelable(isDownloadCoupon)
            .build()
    }

    /**
     * Returns an unshown channel-header dialog for turning the alarm off. Its title depends only
     * on isExternalViewer, and the positive button simply forwards to onPositiveClickListener,
     * with no options to read.
     */
    fun makeAlarmOffDialog(
        context: Context,
        channelImageUrl: String?,
        channelName: String?,
        onClickChannel: () -> Unit,
        onNegativeClickListener: (() -> Unit)? = null,
        onPositiveClickListener: () -> Unit,
        isChannelRightArrowVisible: Boolean = true,
        isDismissDialog: Boolean = true
    ): ShoppingLiveCommonDialog {
        val titleText: String = context.getString(
            if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
                R.string.T9
            } else {
                R.string.S9
            }
        )
        val descriptionText: String = context.getString(R.string.Q9)
        return ShoppingLiveCommonDialog.Builder()
            .withHeaderType(ShoppingLiveCommonDialog.Builder.HeaderType.CHANNEL)
            .withChannelImageUrl(channelImageUrl ?: "")
            .withHeaderTitle(channelName ?: "")
            .withOnClickChannelHeader(
                isDismissDialog = isDismissDialog,
                onClickChannelHeader = { onClickChannel() }
            )
            .withRightArrowVisible(isChannelRightArrowVisible)
            .withBody(
                titleText,
                descriptionText,
            )
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withNegativeButton(
                onClickListener = { _, _, _ -> onNegativeClickListener?.invoke() }
            )
            .withPositiveButton(
                R.string.R9,
                true
            ) { _, _, _ ->
                onPositiveClickListener()
            }
            .build()
    }

    fun showNaverAppNotificationSettingDialog(context: Context?, childFragmentManager: FragmentManager) {
        // With no context, the function returns and nothing is shown. The non-null context is also
        // captured by the positive button lambda to open the device notification settings.
        if (context == null) {
            return
        }

        // The body comes from a custom layout. Inflating with false returns the root view without
        // attaching it to viewGroup.
        ShoppingLiveCommonDialog.Builder()
            .withIconResId(R.drawable.q3)
            .withHeaderType(ShoppingLiveCommonDialog.Builder.HeaderType.CUSTOM)
            .withBodyType(ShoppingLiveCommonDialog.Builder.BodyType.CUSTOM)
            .withBodyViewCreator { inflater, viewGroup ->
                LayoutDialogCommonOsAlertBodyShoppingLiveViewerBinding.inflate(
                    inflater,
                    viewGroup,
                    false
                ).root
            }
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withPositiveButton(
                R.string.n7
            ) { _, _, _ ->
                ShoppingLiveViewerSdkConfigsManager.moveDeviceNaverNotificationSetting(context)
            }
            .build()
            .show(childFragmentManager)
    }

    /**
     * Shows a dialog built entirely from error.info (title, body, sub body, button type and button
     * texts), so each kind of error controls its own layout.
     */
    fun showErrorDialog(
        fragmentManager: FragmentManager,
        error: ShoppingLiveViewerError,
        onNegativeClickListener: () -> Unit,
        onPositiveClickListener: () -> Unit
    ) {
        // An error without info shows nothing, and neither listener is ever called.
        val dialogInfo = error.info ?: return

        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(dialogInfo.title)
            .withBody(
                bodyText = dialogInfo.body,
                subText = dialogInfo.subBody
            )
            .withButtonType(
                type = dialogInfo.buttonType
            )
            .withPositiveButton(
                textResId = dialogInfo.positiveButtonTextResId,
                isDismissDialog = false
            ) { _, _, _ ->
                onPositiveClickListener()
            }
            .withNegativeButton(
                textResId = dialogInfo.negativeButtonTextResId
            ) { _, _, _ ->
                onNegativeClickListener()
            }
            .build()
            .show(fragmentManager)
    }

    fun showLoginDialog(
        fragmentManger: FragmentManager,
        bodyText: String,
        onPositiveClickListener: () -> Unit
    ) {
        // The body is compared by string value against this default message to decide whether to
        // add the icon. A custom text that happens to equal the default also gets the icon.
        val defaultMsg = ResourceUtils.getStringResource(R.string.u6)

        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.w6)
            .withBody(bodyText)
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.SINGLE_CONTAINED_CLOSE)
            .withPositiveButton(
                R.string.v6
            ) { _, _, _ -> onPositiveClickListener() }
            .withNegativeButton()
            .run {
                // The default login message gets an icon in the external viewer
                if (bodyText == defaultMsg && ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
                    withDrawable(R.drawable.U1, 6)
                } else {
                    this
                }
            }
            .build()
            .show(fragmentManger)
    }

    /**
     * Shows a stacked dialog with a cancel button and two extra contained buttons, each with its
     * own background and text colour. Every callback receives the clicked button's position array
     * from the builder.
     */
    fun showLoungeDialog(
        fragmentManager: FragmentManager,
        loungeName: String,
        onRegisterClickListener: (IntArray) -> Unit,
        onLookAroundLounge: (IntArray) -> Unit,
        onCancelClickListener: (IntArray) -> Unit,
    ) {
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(ResourceUtils.getStringResource(R.string.A6))
            .withBody(String.format(ResourceUtils.getStringResource(R.string.x6), loungeName))
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.STACK_CLOSE)
            .withNegativeButton(ResourceUtils.getStringResource(R.string.V5), { _, _, position ->
                onCancelClickListener(position)
            })
            .withDoubleButton(
                positiveButtonText = ResourceUtils.getStringResource(R.string.z6),
                onClickPositiveButton = { _, _, position -> onRegisterClickListener(position) },
                isContained = true,
                positiveButtonBackgroundResId = R.drawable.Yc,
                positiveButtonTextColorRes = R.color.S6
            )
            .withDoubleButton(
                positiveButtonText = ResourceUtils.getStringResource(R.string.y6),
                onClickPositiveButton = { _, _, position -> onLookAroundLounge(position) },
                isContained = true,
                positiveButtonBackgroundResId = R.drawable.Zc,
                positiveButtonTextColorRes = R.color.s6
            )
            .build()
            .show(fragmentManager)
    }

    /**
     * Passes the same u6 text that showLoginDialog compares against, so in an external viewer this
     * path always gets the icon branch.
     */
    fun showDefaultLoginDialog(
        fragmentManger: FragmentManager,
        onPositiveClickListener: () -> Unit
    ) = showLoginDialog(
        fragmentManger = fragmentManger,
        bodyText = ResourceUtils.getStringResource(R.string.u6),
        onPositiveClickListener = onPositiveClickListener
    )


    fun showReportChatDialog(
        result: ShoppingLiveViewerLiveChatResult,
        childFragmentManager: FragmentManager,
        onClickOk: () -> Unit
    ) {
        // When chat reporting is disabled in the UI configs, the function returns silently and
        // onClickOk is never called.
        if (!ShoppingLiveViewerSdkUiConfigsManager.isChatReportEnable()) return

        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.I5)
            .withBody(
                ResourceUtils.getStringResource(R.string.G5),
                ResourceUtils.getFormattedString(R.string.f3, result.nickname ?: "", result.message ?: ""),
            )
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withPositiveButton(
                R.string.H5
            ) { _, _, position ->
                onClickOk()

                // Runs after onClickOk. It passes both a live event and a replay event, with the
                // clicked button's position as the area position.
                ShoppingLiveViewerNlogClient.sendNlogClickEventByViewerState(
                    liveClickEvent = ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_CHAT_REPORT_Y,
                    replayClickEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_BASIC_CHAT_REPORT_Y,
                    areaPosition = position
                )
            }
            .withNegativeButton { _, _, position ->
                ShoppingLiveViewerNlogClient.sendNlogClickEventByViewerState(
                    liveClickEvent = ShoppingLiveViewerNlogClickEvent.LIVE_VW_REACT_CHAT_REPORT_N,
                    replayClickEvent = ShoppingLiveViewerNlogClickEvent.REPLAY_VW_BASIC_CHAT_REPORT_N,
                    areaPosition = position
                )
            }
            .build()
            .show(childFragmentManager)
    }
}
