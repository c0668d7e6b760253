/*
 * Represents one checkbox row of the multi-choice list. Its checked state lives only in the icon
 * view's selected flag. A tap on the row flips that flag and then reports the new value with the
 * row's index, and setSelected and isSelected write or read the same flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate

class ShoppingLiveCommonDialogItemInsertMultiSelectItem(
    private val optionText: String,
    private val onClickListener: ((Boolean, Int) -> Unit)? = null,
    private val index: Int,
) : IShoppingLiveCommonDialogItemInsert {

    /**
     * Set in bindView; setSelected, isSelected and the accessibility lambda throw before that, as
     * lateinit does.
     */
    private lateinit var binding: LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding

    override fun getLayoutId(): Int = R.layout.layout_dialog_common_insert_multi_select_item_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        binding = LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding.bind(rootView)
        binding.run {
            itemIcon.setBackgroundResource(ShoppingLiveViewerSdkUiConfigsManager.dialogMultiOptionResId)
            itemLabel.text = optionText
            root.setOnClickListener {
                itemIcon.isSelected = !itemIcon.isSelected
                // Invoked after the flip, so an unchecked row at index 2 that is tapped reports
                // (true, 2).
                onClickListener?.invoke(itemIcon.isSelected, index)
            }
            initAccessibility()
        }
    }

    fun setSelected(isSelected: Boolean) {
        binding.itemIcon.isSelected = isSelected
    }

    fun getOptionText(): String = optionText

    fun isSelected() = binding.itemIcon.isSelected

    /* Accessibility Delegate */

    private fun initAccessibility() {
        // Registers the row as a checkbox whose checked state is a lambda over the icon flag, so
        // the reported state follows each toggle.
        binding.root.setAccessibilityDelegate(
            types = AccessibilityDelegateTypes.CHECKBOX,
            isChecked = { binding.itemIcon.isSelected },
        )
    }
}
