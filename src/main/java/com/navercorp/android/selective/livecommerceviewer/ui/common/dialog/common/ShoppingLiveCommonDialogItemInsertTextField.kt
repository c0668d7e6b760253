/*
 * Dialog insert that binds a text field and keeps a label next to it showing how many characters
 * the field holds, followed by a suffix string resource. The label is written only in
 * afterTextChanged, so it keeps whatever text its layout gives it until the first edit.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonInsertTextFieldShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

class ShoppingLiveCommonDialogItemInsertTextField() : IShoppingLiveCommonDialogItemInsert {
    override fun getLayoutId(): Int = R.layout.layout_dialog_common_insert_text_field_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonInsertTextFieldShoppingLiveViewerBinding.bind(rootView)
        binding.textField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
                // do nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                // The count is the edited text's length, or 0 when the Editable is null; typing
                // "abc" gives 3 followed by the suffix string, with no space between them.
                binding.textLabel.text = String.format(
                    "%d%s",
                    s?.length ?: 0,
                    ResourceUtils.getStringResource(R.string.shopping_live_viewer_text_field_count_suffix)
                )
            }
        })
    }
}
