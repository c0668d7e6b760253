/*
 * Binds a session notice entry into one text view, showing its message in the colour the entry
 * carries, with word-break line wrapping.
 */
package com.navercorp.android.selective.live.ui.live.chat

import com.navercorp.android.selective.common.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.live.databinding.ViewholderLiveNoticeChatBinding
import com.navercorp.android.selective.live.model.live.socket.BaseLiveChatResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveNoticeChatViewHolder(private val viewBinding: ViewholderLiveNoticeChatBinding) : BaseLiveBindingRecyclerViewHolder(viewBinding) {

    fun onBindViewHolder(result: BaseLiveChatResult) {
        // Clearing first keeps a recycled row from showing an earlier message when the entry is
        // not a notice.
        viewBinding.tvMessage.text = ""

        when(result) {
            is ShoppingLiveSessionIoNoticeResult -> {
                viewBinding.tvMessage.apply {
                    text = result.message
                    // result.color goes straight to setTextColor, so it must be a colour int, not
                    // a resource id.
                    setTextColor(result.color)
                    transformationMethod = WordBreakTransformationMethod
                }
            }
        }
    }
}
