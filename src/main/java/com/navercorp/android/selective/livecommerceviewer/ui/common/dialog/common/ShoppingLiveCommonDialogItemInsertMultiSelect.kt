/*
 * Builds a multi-choice list inside the common dialog from labels that each carry an initial
 * checked flag. Binding creates one row item per option, in order, inside the layout's list
 * container. Taps reach one listener as the new checked state plus the row index, and the checked
 * rows are read back later from the rows' own view state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonInsertMultiSelectShoppingLiveViewerBinding

class ShoppingLiveCommonDialogItemInsertMultiSelect : IShoppingLiveCommonDialogItemInsert {
    constructor(vararg _options: String) {
        for (index in _options.indices) {
            options.add(Pair(_options[index], false))
        }
    }

    /**
     * Delegates to the vararg constructor with no options, then copies the given pairs in order,
     * keeping their checked flags.
     */
    constructor(_options: List<Pair<String, Boolean>>) : this() {
        for (opt in _options) {
            options.add(opt)
        }
    }

    private val options: MutableList<Pair<String, Boolean>> = mutableListOf()
    private var optionClickListener: ((Boolean, Int) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.layout_dialog_common_insert_multi_select_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        LayoutDialogCommonInsertMultiSelectShoppingLiveViewerBinding.bind(rootView).apply {
            // The listener is captured here, so setOnClickOptionItem must run before bindView; a
            // later call reaches no row.
            options.forEachIndexed { index, item ->
                val insertItem =
                    ShoppingLiveCommonDialogItemInsertMultiSelectItem(
                        item.first,
                        optionClickListener,
                        index,
                    )
                items.add(insertItem)
                insertItem.createView(inflater, list)
                // Applied after createView because the row reads its checked state through a
                // binding it only gets when bound.
                insertItem.setSelected(item.second)
            }
        }
    }

    private val items: MutableList<ShoppingLiveCommonDialogItemInsertMultiSelectItem> =
        mutableListOf()

    fun setOnClickOptionItem(onClickOptionItem: ((Boolean, Int) -> Unit)? = null) {
        optionClickListener = onClickOptionItem
    }

    fun getSelectedItems(): List<ShoppingLiveCommonDialogItemInsertMultiSelectItem> =
        items.filter { item ->
            item.isSelected()
        }
}
