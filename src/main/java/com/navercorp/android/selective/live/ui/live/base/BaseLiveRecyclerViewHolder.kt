/*
 * A ViewHolder base that builds its item view by inflating the given layout resource with the
 * parent's context.
 */
package com.navercorp.android.selective.live.ui.live.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseLiveRecyclerViewHolder(
    parent: ViewGroup,
    layoutRsId: Int
) : RecyclerView.ViewHolder(getView(parent, layoutRsId)) {
    companion object {
        fun getView(parent: ViewGroup, layoutRsId: Int): View {
            // Passing false for attachToRoot uses the parent for layout params only and leaves
            // attaching the view to the RecyclerView.
            return LayoutInflater.from(parent.context).inflate(layoutRsId, parent, false)
        }
    }
}
