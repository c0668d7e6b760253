/*
 * Represents one radio row of the single-choice list. A tap does not change the row itself; it
 * only runs the listener given by the owner, which decides the selection and calls setSelected.
 * The icon's selected flag is the only selection state the row stores.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate

class ShoppingLiveCommonDialogItemInsertSingleSelectItem(
    private val optionText: String,
) : IShoppingLiveCommonDialogItemInsert {

    /**
     * Must be set before bindView, which hands it to the root view; otherwise the lateinit read
     * throws.
     */
    private lateinit var listener: (View) -> Unit
    private lateinit var binding: LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding

    override fun getLayoutId(): Int = R.layout.layout_dialog_common_insert_single_select_item_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        binding = LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding.bind(rootView)
        binding.run {
            itemLabel.text = optionText
            root.setOnClickListener(listener)
            initAccessibility()
        }
    }

    fun setOnClickListener(listener: (View) -> Unit) {
        this.listener = listener
    }

    fun setSelected(isSelected: Boolean) {
        binding.itemIcon.isSelected = isSelected
    }

    fun getOptionText(): String = optionText

    /* Accessibility Delegate */

    private fun initAccessibility() {
        // The checked state is a lambda over the icon flag, so it follows the setSelected calls
        // made by the owner.
        binding.root.setAccessibilityDelegate(
            types = AccessibilityDelegateTypes.RADIO_BUTTON,
            isChecked = { binding.itemIcon.isSelected },
        )
    }
}
