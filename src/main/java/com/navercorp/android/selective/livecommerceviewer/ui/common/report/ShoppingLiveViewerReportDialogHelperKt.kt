/*
 * Makes the dialog non-cancelable and hides the keyboard on any touch of its window's decor view,
 * then passes the event to that view's normal handling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.report

import android.annotation.SuppressLint
import androidx.fragment.app.DialogFragment
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hideKeyboard

@SuppressLint("ClickableViewAccessibility")
fun DialogFragment.configureDialog() {
    isCancelable = false
    dialog?.window?.decorView?.setOnTouchListener { view, event ->
        view.hideKeyboard()
        view.onTouchEvent(event)
    }
}
