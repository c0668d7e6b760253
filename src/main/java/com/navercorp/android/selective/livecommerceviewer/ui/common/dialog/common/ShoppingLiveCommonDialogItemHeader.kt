/*
 * Supplies the title header of the common dialog: it names its layout resource and, when bound to
 * an inflated view of that layout, writes the title into the header text view and applies the
 * letter spacing held by the SDK UI config manager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonHeaderShoppingLiveViewerBinding

/**
 * 팝업 내 공통 컨텐츠 중 헤더 아이템
 *
 * @see IShoppingLiveCommonDialogItemHeader
 */
internal class ShoppingLiveCommonDialogItemHeader(
    private val title: String,
) : IShoppingLiveCommonDialogItemHeader {

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_common_header_shopping_live_viewer
    }

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        LayoutDialogCommonHeaderShoppingLiveViewerBinding.bind(rootView).run {
            headerTitle.run {
                text = title
                // Spacing is read from the shared config on each bind rather than stored in this
                // item.
                letterSpacing = ShoppingLiveViewerSdkUiConfigsManager.dialogHeaderLetterSpacing
            }
        }
    }
}
