/*
 * Builds a two-button confirmation dialog on CustomAlertDialog with the
 * fragment_two_buttons_dialog layout. Once the view exists, initViews chooses either a
 * title-and-message arrangement or a message-only one. It also labels both buttons, and each one
 * dismisses the dialog before running its optional callback. show and dismiss act on one fragment
 * that is built lazily and reused.
 */
package com.navercorp.android.selective.common.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.extension.visible

class TwoButtonsDialog(
    @StringRes
    private val titleRes: Int? = null,
    private val titleStr: String? = null,
    @StringRes
    private val messageRes: Int? = null,
    private val messageStr: CharSequence? = null,
    @StringRes
    private val subMessageRes: Int? = null,
    @StringRes
    val okBtnRes: Int = R.string.common_yes,
    @StringRes
    val cancelBtnRes: Int = R.string.common_no,
    private val onOkBtnClicked: (() -> Unit)? = null,
    private val onCancelBtnClicked: (() -> Unit)? = null,
    @ColorRes
    private val backgroundColor: Int = R.color.dim_300,
    private val cancelable: Boolean = false,
) {
    /**
     * The fragment is lazy, so it is created only when show or dismiss first reads it, and later
     * calls reuse that same instance.
     */
    private val dialogFragment: CustomAlertDialog by lazy {
        CustomAlertDialog.newInstance(
            R.layout.fragment_two_buttons_dialog,
            backgroundColor,
            cancelable,
            object : CustomAlertDialog.DialogAction() {
                override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                    initViews(dialogView, dialog)
                }
            }
        )
    }

    fun show(activity: FragmentActivity) {
        dialogFragment.showDialog(activity.supportFragmentManager)
    }

    fun show(fragment: Fragment) {
        // Reading the property here creates the fragment even when the fragment has no activity;
        // in that case the let below is skipped and nothing is shown.
        val dialog = dialogFragment
        fragment.activity?.supportFragmentManager?.let { fragmentManager ->
            dialog.showDialog(fragmentManager)
        }
    }

    private fun initViews(dialogView: View, dialog: DialogFragment) {
        // A titleRes or a titleStr selects the arrangement that uses tv_title and tv_message; with
        // neither, the message goes into tv_message_only.
        when {
            titleRes != null || titleStr != null -> showTitleAndMessage(dialogView)
            else -> showOnlyMessage(dialogView)
        }

        dialogView.findViewById<TextView>(R.id.tv_ok).apply {
            setText(okBtnRes)
            setOnClickListener {
                // The dialog is dismissed before the callback runs, so it closes even when the
                // callback is null.
                dialog.dismiss()
                onOkBtnClicked?.invoke()
            }
        }
        dialogView.findViewById<TextView>(R.id.tv_cancel).apply {
            setText(cancelBtnRes)
            setOnClickListener {
                dialog.dismiss()
                onCancelBtnClicked?.invoke()
            }
        }
    }

    private fun showOnlyMessage(dialogView: View) {
        messageRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_message_only).apply {
                setText(it)
                visible()
            }
        }
        // This runs after the messageRes block, so when both are given, the string replaces the
        // resource text in the same view.
        messageStr?.let {
            dialogView.findViewById<TextView>(R.id.tv_message_only).apply {
                text = it
                visible()
            }
        }

        subMessageRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_sub_message).apply {
                setText(it)
                visible()
            }
        }
    }

    private fun showTitleAndMessage(dialogView: View) {
        titleRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_title).apply {
                setText(it)
                visible()
            }
        }
        // The title follows the same order as the message: titleStr overwrites titleRes when both
        // are set.
        titleStr?.let {
            dialogView.findViewById<TextView>(R.id.tv_title).apply {
                text = it
                visible()
            }
        }

        messageRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_message).apply {
                setText(it)
                visible()
            }
        }
        messageStr?.let {
            dialogView.findViewById<TextView>(R.id.tv_message).apply {
                text = it
                visible()
            }
        }

        // Both arrangements put the sub-message in the same tv_sub_message view.
        subMessageRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_sub_message).apply {
                setText(it)
                visible()
            }
        }
    }

    fun dismiss() {
        // This goes through the lazy property, so it acts on the same instance that show
        // displayed.
        dialogFragment.dismiss()
    }
}
