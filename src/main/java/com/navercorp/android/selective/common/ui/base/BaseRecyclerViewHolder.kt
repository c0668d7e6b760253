/*
 * Base holder whose item view is inflated from a layout resource, unattached, before the
 * ViewHolder constructor runs.
 */
package com.navercorp.android.selective.common.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewHolder(parent: ViewGroup, layoutRsId: Int) :
  RecyclerView.ViewHolder(getView(parent, layoutRsId)) {

  companion object {
    /**
     * Lives in the companion because the supertype call can't use instance members.
     */
    fun getView(parent: ViewGroup, layoutRsId: Int): View {
      return LayoutInflater.from(parent.context).inflate(layoutRsId, parent, false)
    }
  }
}
