/*
 * Fills the common dialog body layout with a main message and an optional second message, passing
 * each text view's visibility check whether its string is non-null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonBodyShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet

open class ShoppingLiveCommonDialogItemBody(
    private val message: String?,
    private val subMessage: String? = null,
) : IShoppingLiveCommonDialogItemBody {

    override fun getLayoutId(): Int = R.layout.layout_dialog_common_body_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonBodyShoppingLiveViewerBinding.bind(rootView)
        binding.positiveText.apply {
            // Only null counts as unset here, so an empty string still passes true.
            applyVisibleIfSet(message != null)
            text = message
        }

        // subMessage defaults to null, so without one this check gets false.
        binding.negativeText.apply {
            applyVisibleIfSet(subMessage != null)
            text = subMessage
        }
    }
}
