/*
 * Binds the header row at position 0 of the reserved list; all behavior comes from the shared
 * binding holder.
 */
package com.navercorp.android.selective.live.ui.live.presetting

import com.navercorp.android.selective.live.databinding.ViewholderLiveListHeaderBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveHeaderViewHolder(binding: ViewholderLiveListHeaderBinding) :
    BaseLiveBindingRecyclerViewHolder(viewBinding = binding)
