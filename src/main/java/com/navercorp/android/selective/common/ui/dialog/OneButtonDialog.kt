/*
 * Builds a single-button alert on top of CustomAlertDialog using the one-button layout. The
 * fragment is created lazily on first use. Its anonymous DialogAction calls initViews once the
 * view exists, filling title, message, sub-message and the OK button from the constructor values.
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
import com.navercorp.android.selective.common.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.common.tools.extension.visible

class OneButtonDialog(
    @StringRes
    private val titleRes: Int? = null,
    private val titleStr: String? = null,
    @StringRes
    private val messageRes: Int? = null,
    private val messageStr: String? = null,
    @StringRes
    private val subMessageRes: Int? = null,
    @StringRes
    private val okBtnRes: Int = R.string.common_ok,
    private val onOkBtnClicked: (() -> Unit)? = null,
    @ColorRes
    private val backgroundColor: Int = R.color.dim_300,
    private val cancelable: Boolean = false,
    private val applyWordBreakMessage: Boolean = false,
    private val okButtonDismiss: Boolean = true,
    isBlackStatusBarText: Boolean = false
) {

    /**
     * Because this is lazy, calling dismiss or isShowing before show still creates the fragment;
     * the DialogAction closes over this object to reach initViews.
     */
    private val dialogFragment: CustomAlertDialog by lazy {
        CustomAlertDialog.newInstance(
            R.layout.fragment_one_buttons_dialog,
            backgroundColor = backgroundColor,
            enableCancel = cancelable,
            dialogAction = object : CustomAlertDialog.DialogAction() {
                override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                    initViews(dialogView, dialog)
                }
            },
            isBlackStatusBarText = isBlackStatusBarText
        )
    }

    fun show(activity: FragmentActivity) {
        dialogFragment.showDialog(activity.supportFragmentManager)
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    fun show(fragment: Fragment) {
        fragment.activity?.supportFragmentManager?.let {
            dialogFragment.showDialog(it)
        }
    }
    private fun initViews(dialogView: View, dialog: DialogFragment) {
        // Both message views get word breaking because the title check below decides which one is
        // shown.
        if (applyWordBreakMessage) {
            (dialogView.findViewById(R.id.tv_message_only) as TextView).let {
                it.transformationMethod = WordBreakTransformationMethod
            }
            (dialogView.findViewById(R.id.tv_message) as TextView).let {
                it.transformationMethod = WordBreakTransformationMethod
            }
        }
        // Either title source picks the titled layout: titleStr alone shows tv_title plus
        // tv_message, while no title puts the message in tv_message_only.
        if (titleRes != null || titleStr != null) {
            showTitleAndMessage(dialogView)
        } else {
            showOnlyMessage(dialogView)
        }

        val okBtnTv = dialogView.findViewById(R.id.tv_ok) as TextView
        okBtnTv.run {
            setText(okBtnRes)
            // With okButtonDismiss false the dialog stays open and only the callback runs;
            // otherwise it is dismissed before the callback.
            setOnClickListener {
                if (okButtonDismiss) {
                    dialog.dismiss()
                }
                onOkBtnClicked?.invoke()
            }
        }
    }

    private fun showOnlyMessage(dialogView: View) {
        // When both messageRes and messageStr are set, messageStr is applied second and wins;
        // titles in showTitleAndMessage behave the same way.
        messageRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_message_only).run {
                setText(it)
                visible()
            }
        }
        messageStr?.let {
            dialogView.findViewById<TextView>(R.id.tv_message_only).run {
                setText(it)
                visible()
            }
        }
        subMessageRes?.let {
            // The sub-message uses the same tv_sub_message view in both paths and is made visible
            // only when subMessageRes is given.
            dialogView.findViewById<TextView>(R.id.tv_sub_message).run {
                setText(it)
                visible()
            }
        }
    }

    private fun showTitleAndMessage(dialogView: View) {
        titleRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_title).run {
                setText(it)
                visible()
            }
        }
        titleStr?.let {
            dialogView.findViewById<TextView>(R.id.tv_title).run {
                setText(it)
                visible()
            }
        }
        messageRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_message).run {
                setText(it)
                visible()
            }
        }
        messageStr?.let {
            dialogView.findViewById<TextView>(R.id.tv_message).run {
                setText(it)
                visible()
            }
        }

        subMessageRes?.let {
            dialogView.findViewById<TextView>(R.id.tv_sub_message).run {
                setText(it)
                visible()
            }
        }

    }

    fun dismiss() {
        dialogFragment.dismiss()
    }

    /**
     * False whenever the fragment has no Dialog or its Dialog is not showing.
     */
    fun isShowing(): Boolean = (dialogFragment.dialog?.isShowing == true)
}
