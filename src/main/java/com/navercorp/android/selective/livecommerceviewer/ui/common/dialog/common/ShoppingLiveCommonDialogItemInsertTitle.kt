/*
 * Dialog insert that shows a fixed title. bindView binds the given root view to the title layout
 * and copies the constructor's string into its title view, so the text is set again on each bind
 * but cannot change after construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonInsertTitleShoppingLiveViewerBinding

class ShoppingLiveCommonDialogItemInsertTitle(private val title: String) :
    IShoppingLiveCommonDialogItemInsert {
    override fun getLayoutId(): Int = R.layout.layout_dialog_common_insert_title_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonInsertTitleShoppingLiveViewerBinding.bind(rootView)
        binding.title.text = title
    }
}
