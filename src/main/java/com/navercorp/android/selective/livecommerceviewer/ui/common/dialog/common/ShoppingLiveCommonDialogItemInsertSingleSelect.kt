/*
 * Builds a single-choice list inside the common dialog from labels with initial selected flags.
 * Binding creates one radio row per option inside the layout's radio group and gives each row a
 * tap handler that calls selectIndex with the row's position. selectIndex then marks that row
 * selected, clears every other row and remembers it as the selected item.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonInsertSingleSelectShoppingLiveViewerBinding

class ShoppingLiveCommonDialogItemInsertSingleSelect : IShoppingLiveCommonDialogItemInsert {
    constructor(vararg _options: String) {
        for (index in _options.indices) {
            options.add(Pair(_options[index], false))
        }
    }

    constructor(_options: List<Pair<String, Boolean>>) : this() {
        for (opt in _options) {
            options.add(opt)
        }
    }

    private val options: MutableList<Pair<String, Boolean>> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.layout_dialog_common_insert_single_select_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        LayoutDialogCommonInsertSingleSelectShoppingLiveViewerBinding.bind(rootView).apply {
            options.forEachIndexed { index, item ->
                val insertItem: ShoppingLiveCommonDialogItemInsertSingleSelectItem =
                    ShoppingLiveCommonDialogItemInsertSingleSelectItem(item.first).apply {
                        // Set before createView because the row's bindView reads this lateinit
                        // listener.
                        setOnClickListener {
                            selectIndex(index)
                        }
                    }
                items.add(insertItem)
                insertItem.createView(inflater, radioGroup)
                // Only marks the icon; selectedItem stays null until a tap, even for an option
                // that starts as true.
                insertItem.setSelected(item.second)
            }
        }
    }

    private val items: MutableList<ShoppingLiveCommonDialogItemInsertSingleSelectItem> =
        mutableListOf()
    private var selectedItem: ShoppingLiveCommonDialogItemInsertSingleSelectItem? = null

    private fun selectIndex(selected: Int) {
        // Relies on items matching options one-to-one by index; with options A, B, C,
        // selectIndex(2) clears A and B, checks C and stores C.
        for (i in options.indices) {
            if (selected == i) {
                items[i].apply {
                    setSelected(true)
                    selectedItem = this
                }
            } else {
                items[i].setSelected(false)
            }
        }
    }

    fun getSelectedItem() = selectedItem
}
