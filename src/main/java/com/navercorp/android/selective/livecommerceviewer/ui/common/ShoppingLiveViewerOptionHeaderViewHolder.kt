/*
 * Header row of the option list. bind shows the title of the item at the given position and does
 * nothing when the position is out of range.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.view.View
import android.widget.TextView
import com.navercorp.android.selective.livecommerceviewer.R

internal class ShoppingLiveViewerOptionHeaderViewHolder(view: View) : ShoppingLiveViewerOptionViewHolder(view) {
  val titleView: TextView = view.findViewById(R.id.ei)

  override fun bind(holder: ShoppingLiveViewerOptionViewHolder, position: Int, items: List<ShoppingLiveViewerOptionItem>) {
    items.getOrNull(position)
        ?.let {
          val item = it
          titleView.text = item.title
        }
  }
}
