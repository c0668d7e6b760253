/*
 * Shows a PopupWindow as a dropdown from the anchor view, shifted by xOff and yOff pixels.
 */
package com.navercorp.nid.utils

import android.view.View
import android.widget.PopupWindow
import androidx.annotation.Keep

@Keep
fun PopupWindow.show(anchor: View, xOff: Int, yOff: Int) {
    showAsDropDown(anchor, xOff, yOff)
}
