/*
 * Dialog item that groups several inserts into one list section. Inserts come from the constructor
 * and from addInserts, which appends and returns the same object so calls can be chained. bindView
 * then asks each insert, in the order it was added, to create its view inside the layout's list
 * container.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonInsertsListShoppingLiveViewerBinding

class ShoppingLiveCommonDialogItemInsertsList(vararg _insertsList: IShoppingLiveCommonDialogItemInsert?) :
    IShoppingLiveCommonDialogItem {
    override fun getLayoutId(): Int = R.layout.layout_dialog_common_inserts_list_shopping_live_viewer

    internal val inserts: MutableList<IShoppingLiveCommonDialogItemInsert> = mutableListOf()

    /**
     * Null arguments are dropped, so passing (a, null, b) leaves two inserts.
     */
    init {
        _insertsList.forEach {
            it?.let { inserts.add(it) }
        }
    }

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonInsertsListShoppingLiveViewerBinding.bind(rootView)
        val content = binding.list
        inserts.forEach {
            it.createView(inflater, content)
        }
    }

    /**
     * Duplicates are kept. Inserts added after bindView appear only on a later bind.
     */
    fun addInserts(_insertsList: List<IShoppingLiveCommonDialogItemInsert>): ShoppingLiveCommonDialogItemInsertsList {
        _insertsList.forEach {
            inserts.add(it)
        }
        return this
    }

    fun getInserts(): List<IShoppingLiveCommonDialogItemInsert> {
        return inserts
    }
}
