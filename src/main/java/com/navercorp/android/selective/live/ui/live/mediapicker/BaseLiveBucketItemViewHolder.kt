package com.navercorp.android.selective.live.ui.live.mediapicker

import androidx.viewbinding.ViewBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

/**
 * Open holder that only passes a binding to its base; the bucket adapter uses it as-is for header
 * and divider rows.
 */
open class BaseLiveBucketItemViewHolder(binding: ViewBinding) :
    BaseLiveBindingRecyclerViewHolder(
        viewBinding = binding
    )
