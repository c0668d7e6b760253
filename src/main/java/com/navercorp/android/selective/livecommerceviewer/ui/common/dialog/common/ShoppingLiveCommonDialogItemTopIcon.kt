/*
 * Dialog item that shows an icon at the top of a dialog. It keeps the drawable resource id given
 * to the constructor and, on bind, sets it into the layout's icon view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonDialogIconShoppingLiveViewerBinding

/**
 * 아이콘.
 */
class ShoppingLiveCommonDialogItemTopIcon(
    @DrawableRes dialogIconResId: Int,
) : IShoppingLiveCommonDialogItem {
    override fun getLayoutId(): Int = R.layout.layout_dialog_common_dialog_icon_shopping_live_viewer

    private val iconResId = dialogIconResId

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonDialogIconShoppingLiveViewerBinding.bind(rootView)
        // An id of 0 is skipped, so the icon view keeps whatever image its layout already gives
        // it.
        if (iconResId != 0) {
            binding.dialogIcon.setImageResource(iconResId)
        }
    }
}
