package com.navercorp.nid.login.ext

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Opens a login sheet fully: its sheet spans the screen and starts expanded. A sheet embedded in an
 * activity (no dialog) is left as it is.
 */
fun setUpBottomSheet(fragment: DialogFragment) {
    val dialog = fragment.dialog as? BottomSheetDialog ?: return
    dialog.setOnShowListener {
        val sheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return@setOnShowListener
        sheet.layoutParams = sheet.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        BottomSheetBehavior.from(sheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
    }
}
