/*
 * Keeps an untyped binding whose root is the row view; items cast it to their own type.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class ShoppingLiveViewerViewHolder(
    val binding: ViewBinding
) : RecyclerView.ViewHolder(binding.root)
