/*
 * Wraps a TwoButtonsDialog so that each display and each button touch is logged. The constructor
 * builds the inner dialog once and wraps both click callbacks with a log of the touched button's
 * label. Each show overload logs a summary of the dialog's texts before delegating, and dismiss
 * goes straight to the inner dialog.
 */
package com.navercorp.android.selective.live.tools

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog

/**
 * 확인, 취소 버튼이 있는 Live 다이얼로그입니다.
 */
public class LiveTwoButtonsDialog(
    @StringRes private val titleRes: Int? = null,
    private val titleStr: String? = null,
    @StringRes private val messageRes: Int? = null,
    private val messageStr: CharSequence? = null,
    @StringRes private val subMessageRes: Int? = null,
    @StringRes val okBtnRes: Int = R.string.common_yes,
    @StringRes val cancelBtnRes: Int = R.string.common_no,
    private val onOkBtnClicked: (() -> Unit)? = null,
    private val onCancelBtnClicked: (() -> Unit)? = null,
    @ColorRes backgroundColor: Int = R.color.dim_300,
    cancelable: Boolean = false,
) {
    /**
     * Built once per instance, so repeated show calls reuse the same dialog; backgroundColor and
     * cancelable are used only here and are not kept as properties. The caller's callbacks run
     * after the log line and may be null, in which case only the log is written.
     */
    private val dialog: TwoButtonsDialog = TwoButtonsDialog(
        titleRes = titleRes,
        titleStr = titleStr,
        messageRes = messageRes,
        messageStr = messageStr,
        subMessageRes = subMessageRes,
        okBtnRes = okBtnRes,
        cancelBtnRes = cancelBtnRes,
        onOkBtnClicked = {
            LiveLogger.iWithNelo(
                TAG,
                "[Live/Alert] 버튼 터치. button=${ResourceUtils.getString(okBtnRes)}",
            )
            onOkBtnClicked?.invoke()
        },
        onCancelBtnClicked = {
            LiveLogger.iWithNelo(
                TAG,
                "[Live/Alert] 버튼 터치. button=${ResourceUtils.getString(cancelBtnRes)}",
            )
            onCancelBtnClicked?.invoke()
        },
        backgroundColor = backgroundColor,
        cancelable = cancelable,
    )

    public fun show(
        activity: FragmentActivity
    ) {
        sendLog()
        dialog.show(activity)
    }

    public fun show(
        fragment: Fragment
    ) {
        sendLog()
        dialog.show(fragment)
    }

    /**
     * Parts are logged in the order title, titleStr, message, messageStr, subMessage, cancel, ok.
     * With only a title, the result is
     * "[Live/Alert] <title> // <cancel> // <ok>".
     */
    private fun sendLog() {
        // Each present part is followed by the separator, so the cancel and ok labels always end
        // the line with no trailing separator. For example, with only messageStr "Leave?" set, the
        // result is the prefix, then "Leave? // ", then the cancel label, " // " and the ok label.
        val messages = mutableListOf<String>()
        titleRes?.let {
            messages.add(ResourceUtils.getString(it))
            messages.add(LOG_MESSAGE_SPLIT)
        }
        titleStr?.let {
            messages.add(it)
            messages.add(LOG_MESSAGE_SPLIT)
        }
        messageRes?.let {
            messages.add(ResourceUtils.getString(it))
            messages.add(LOG_MESSAGE_SPLIT)
        }

        messageStr?.let {
            // toString keeps only the text of the CharSequence, so any styling is not logged.
            messages.add(it.toString())
            messages.add(LOG_MESSAGE_SPLIT)
        }


        subMessageRes?.let {
            messages.add(ResourceUtils.getString(it))
            messages.add(LOG_MESSAGE_SPLIT)
        }

        messages.add(ResourceUtils.getString(cancelBtnRes))
        messages.add(LOG_MESSAGE_SPLIT)
        messages.add(ResourceUtils.getString(okBtnRes))
        // Starts from the prefix and appends each piece in order, which amounts to joining the
        // list after the prefix.
        val message = messages.fold(LOG_MESSAGE_PREFIX) { result, el ->
            result + el
        }
        LiveLogger.iWithNelo(
            TAG,
            message,
        )
    }

    public fun dismiss() {
        dialog.dismiss()
    }

    public companion object {
        private const val LOG_MESSAGE_PREFIX = "[Live/Alert] "
        private const val LOG_MESSAGE_SPLIT = " // "
        private const val TAG = "LiveTwoButtonsDialog"
    }
}
