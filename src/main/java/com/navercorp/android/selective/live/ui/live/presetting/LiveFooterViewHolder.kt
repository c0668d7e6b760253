/*
 * Binds the footer row shown after the last reserved broadcast; it adds nothing beyond the shared
 * binding view holder.
 */
package com.navercorp.android.selective.live.ui.live.presetting

import com.navercorp.android.selective.live.databinding.ViewholderLiveListFooterBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveFooterViewHolder(binding: ViewholderLiveListFooterBinding) :
    BaseLiveBindingRecyclerViewHolder(viewBinding = binding)
