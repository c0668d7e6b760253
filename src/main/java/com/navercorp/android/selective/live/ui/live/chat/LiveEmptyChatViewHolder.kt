/*
 * Holder for chat entries of an unrecognised kind; it only wraps its binding and receives no data.
 */
package com.navercorp.android.selective.live.ui.live.chat

import com.navercorp.android.selective.live.databinding.ViewholderLiveEmptyChatBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveEmptyChatViewHolder(viewBinding: ViewholderLiveEmptyChatBinding) : BaseLiveBindingRecyclerViewHolder(viewBinding)
