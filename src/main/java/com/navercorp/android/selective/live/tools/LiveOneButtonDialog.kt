/*
 * Wraps a OneButtonDialog and adds logging. Each show call first logs the dialog's visible text,
 * and each OK tap logs the button label before running the caller's callback. The inner dialog is
 * built once in the constructor, so every show, dismiss and isShowing call acts on that same
 * instance.
 */
package com.navercorp.android.selective.live.tools

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog

class LiveOneButtonDialog(
    @StringRes private val titleRes: Int? = null,
    private val titleStr: String? = null,
    @StringRes private val messageRes: Int? = null,
    private val messageStr: String? = null,
    @StringRes private val subMessageRes: Int? = null,
    @StringRes private val okBtnRes: Int = R.string.common_ok,
    private val onOkBtnClicked: (() -> Unit)? = null,
    @ColorRes private val backgroundColor: Int = R.color.dim_300,
    cancelable: Boolean = false,
    applyWordBreakMessage: Boolean = false,
    okButtonDismiss: Boolean = true,
    isBlackStatusBarText: Boolean = false
) {
    /**
     * The OK handler passed to the inner dialog always logs the button label first. It then calls
     * onOkBtnClicked only if one was given, so a null callback still produces a log line.
     */
    private val dialog = OneButtonDialog(
        titleRes,
        titleStr,
        messageRes,
        messageStr,
        subMessageRes,
        okBtnRes,
        {
            LiveLogger.iWithNelo(
                TAG,
                "${LOG_MESSAGE_PREFIX}버튼 터치. button=${ResourceUtils.getString(okBtnRes)}"
            )
            onOkBtnClicked?.invoke()
        },
        backgroundColor,
        cancelable,
        applyWordBreakMessage,
        okButtonDismiss,
        isBlackStatusBarText
    )
    fun show(activity: FragmentActivity) {
        // Logging runs before the dialog is shown, and it runs on every call, including repeat
        // calls.
        sendLog()

        dialog.show(activity)
    }

    fun show(fragment: Fragment) {
        sendLog()

        dialog.show(fragment)
    }

    companion object {
        private const val TAG = "LiveOneButtonDialog"

        private const val LOG_MESSAGE_PREFIX = "[Live/Alert] "
        /**
         * Sits between the logged parts. joinToString later uses an empty separator because these
         * split strings are already list elements.
         */
        private const val LOG_MESSAGE_SPLIT = " // "
    }

    private fun sendLog() {
        // Parts go in a fixed order: title resource, title string, message resource, message
        // string, sub-message, then the button label. Each null part is skipped. For example,
        // titleStr "Title", messageStr "Body" and an "OK" button log "[Live/Alert] Title // Body
        // // OK".
        ArrayList<String>().run {
            if (titleRes != null) {
                add(ResourceUtils.getString(titleRes))
                add(LOG_MESSAGE_SPLIT)
            }

            if (titleStr != null) {
                add(titleStr)
                add(LOG_MESSAGE_SPLIT)
            }

            if (messageRes != null) {
                add(ResourceUtils.getString(messageRes))
                add(LOG_MESSAGE_SPLIT)
            }

            if (messageStr != null) {
                add(messageStr)
                add(LOG_MESSAGE_SPLIT)
            }

            if (subMessageRes != null) {
                add(ResourceUtils.getString(subMessageRes))
                add(LOG_MESSAGE_SPLIT)
            }

            // The button label is always added last, with no trailing split string.
            add(ResourceUtils.getString(okBtnRes))

            LiveLogger.iWithNelo(TAG, "$LOG_MESSAGE_PREFIX${this.joinToString(separator = "")}")
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean {
        return dialog.isShowing()
    }
}
