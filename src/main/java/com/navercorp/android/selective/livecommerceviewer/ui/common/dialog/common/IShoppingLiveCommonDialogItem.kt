/*
 * Describes a dialog item that names a layout and fills in the view inflated from it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface IShoppingLiveCommonDialogItem {

    fun getLayoutId(): Int

    fun bindView(rootView: View, inflater: LayoutInflater)

    /**
     * Inflates without attaching, adds the view to the container itself, then binds it, so
     * bindView always sees an attached view.
     */
    fun createView(inflater: LayoutInflater, container: ViewGroup): View? =
        inflater.inflate(getLayoutId(), container, false).also {
            container.addView(it)
            bindView(it, inflater)
        }

    fun addToList(list: MutableList<IShoppingLiveCommonDialogItem>) {
        list.add(this)
    }
}
