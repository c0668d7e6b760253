/*
 * A ViewHolder base that uses the given view binding's root as its item view.
 */
package com.navercorp.android.selective.live.ui.live.base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseLiveBindingRecyclerViewHolder(
    viewBinding: ViewBinding
) : RecyclerView.ViewHolder(viewBinding.root)
