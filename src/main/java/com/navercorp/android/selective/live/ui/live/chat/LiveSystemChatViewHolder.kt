/*
 * Holder for system chat rows; it only wraps its binding, and the adapter never binds data to it.
 */
package com.navercorp.android.selective.live.ui.live.chat

import com.navercorp.android.selective.live.databinding.ViewholderLiveSystemChatBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveSystemChatViewHolder(viewBinding: ViewholderLiveSystemChatBinding) : BaseLiveBindingRecyclerViewHolder(viewBinding)
