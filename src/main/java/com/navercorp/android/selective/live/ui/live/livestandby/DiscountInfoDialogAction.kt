/*
 * Fills the discount info dialog's views from a LiveShoppingProductDiscountResult once the dialog
 * view is created, and makes its OK button dismiss the dialog.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult

internal class DiscountInfoDialogAction(
    private val info: LiveShoppingProductDiscountResult
) : CustomAlertDialog.DialogAction() {
    override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
        // Dismissing is the only effect of OK; no result is reported back.
        dialogView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dialog.dismiss()
        }

        // Message, price and date texts come preformatted from the result object, so this class
        // only assigns them.
        dialogView.findViewById<TextView>(R.id.tv_message).text = info.getFormattedSpecialPriceDialogMessage()
        // status.value is passed to ResourceUtils.getString as a string resource id.
        dialogView.findViewById<TextView>(R.id.tv_status_description).text = ResourceUtils.getString(info.status.value)
        dialogView.findViewById<TextView>(R.id.tv_discount_price_description).text = info.getFormattedLiveDiscountPrice()
        dialogView.findViewById<TextView>(R.id.tv_date_description).text = info.getFormattedLiveDiscountDate()
    }
}
