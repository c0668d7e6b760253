/*
 * Sets up the product extract dialog once its view is created: OK dismisses it, and the message
 * text handles taps on links.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.live.R

internal class ProductExtractDialogAction : CustomAlertDialog.DialogAction() {
    override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
        dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener { dialog.dismiss() }
        // Without LinkMovementMethod, clickable spans in the message would display but ignore
        // taps.
        dialogView.findViewById<TextView>(R.id.tv_product_extract_message).movementMethod = LinkMovementMethod.getInstance()
    }
}
