/*
 * Base holder that inflates its layout from the parent's context before the superclass constructor
 * receives the view.
 */
package com.navercorp.android.selective.live.ui.addproduct

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseProductRecyclerViewHolder(
    parent: ViewGroup,
    layoutRsId: Int
) : RecyclerView.ViewHolder(getView(parent, layoutRsId)) {
    companion object {
        fun getView(parent: ViewGroup, layoutRsId: Int): View {
            // The view is not attached here; RecyclerView attaches it itself.
            return LayoutInflater.from(parent.context).inflate(layoutRsId, parent, false)
        }
    }
}
