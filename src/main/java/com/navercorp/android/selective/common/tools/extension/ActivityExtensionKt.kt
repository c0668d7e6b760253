/*
 * Extension functions on Activity that show a one-button dialog and control the status bar through
 * window flags and systemUiVisibility bits. The dialog overloads accept a null Activity and then
 * do nothing; the one-argument forms route to the two-argument one. The status bar helpers
 * overwrite systemUiVisibility whole, except changeStatusbarIconColor, which edits a single bit.
 */
package com.navercorp.android.selective.common.tools.extension

import android.app.Activity
import android.view.View
import android.view.WindowManager

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog

fun Activity?.showOneButtonDialog(str: String, onOkBtnClicked: (() -> Unit)?) {
    // A null or finishing activity gets no dialog.
    if (this == null || isFinishing) return
    OneButtonDialog(messageStr = str, onOkBtnClicked = onOkBtnClicked).run {
        // Only a FragmentActivity can show it; for any other Activity the dialog is built and
        // silently dropped.
        if (this@showOneButtonDialog is FragmentActivity) {
            this.show(this@showOneButtonDialog)
        }
    }
}

fun Activity?.showOneButtonDialog(str: String) {
    this.showOneButtonDialog(str, null)
}

fun Activity?.showOneButtonDialog(@StringRes strId: Int) {
    if (this == null) return
    // The resource is resolved here, so the null check above must come first.
    this.showOneButtonDialog(this.getString(strId), null)
}

fun Activity.showStatusBar() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    // Replaces every visibility bit, which clears a light-status-bar bit set earlier; that is why
    // the colour overload reapplies the colour afterwards.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
}

fun Activity.showStatusBar(color: StatusBarIconColor) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    changeStatusbarIconColor(color)
}

fun Activity.changeStatusbarIconColor(color: StatusBarIconColor) {
    window.decorView?.let { decorView ->
        var flags = decorView.systemUiVisibility
        // LIGHT clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and DARK sets it. For example, flags 0x500
        // with DARK become 0x2500, and LIGHT turns 0x2500 back into 0x500.
        flags = when (color) {
            StatusBarIconColor.LIGHT -> {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            StatusBarIconColor.DARK -> {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        decorView.systemUiVisibility = flags
    }

}

fun Activity.clearFullScreenFlag() {
    // Drops all visibility bits, including layout and icon colour, but leaves the window's
    // FLAG_FULLSCREEN as it is.
    window.decorView.systemUiVisibility = 0
}

fun Activity.hideStatusBar() {
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    window.decorView.systemUiVisibility =
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
}
