/*
 * Reuses the common body layout to show a message plus a time taken from currentMilli, written as
 * minutes and seconds into two input fields, and then shows the button container.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonBodyShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToMinutes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToSecondsOfMinute
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show

open class ShoppingLiveCommonDialogItemBodyTimeSet(
    private val message: String?,
    private val currentMilli: Long
) : IShoppingLiveCommonDialogItemBody {

    override fun getLayoutId(): Int = R.layout.layout_dialog_common_body_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonBodyShoppingLiveViewerBinding.bind(rootView)
        binding.positiveText.apply {
            applyVisibleIfSet(message != null)
            text = message
        }
        // Both values come from the same millisecond value through separate extension calls and
        // are written with toString, so no zero padding is added.
        val minute = currentMilli.millisToMinutes()
        val second = currentMilli.millisToSecondsOfMinute()
        // titleInput and messageInput hold the minute and second values here.
        binding.titleInput.setText(minute.toString())
        binding.messageInput.setText(second.toString())

        // The plain body item never touches this container; this item always shows it.
        binding.buttonContainer.show()
    }
}
