/*
 * Binds a user chat entry into one text view, using the text built by the entry's makeChatMessage
 * and word-break line wrapping.
 */
package com.navercorp.android.selective.live.ui.live.chat

import com.navercorp.android.selective.common.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.live.databinding.ViewholderLiveUserChatBinding
import com.navercorp.android.selective.live.model.live.socket.BaseLiveChatResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveUserChatResult
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveUserChatViewHolder(private val viewBinding: ViewholderLiveUserChatBinding) : BaseLiveBindingRecyclerViewHolder(viewBinding) {
    /**
     * Takes the base type because the adapter passes getItem's result without checking it; entries
     * of another class leave the view empty.
     */
    fun onBindViewHolder(result: BaseLiveChatResult) {
        // The reset means a recycled row shows nothing when the entry is not a user chat.
        viewBinding.tvMessage.text = ""

        when(result) {
            is ShoppingLiveUserChatResult -> {
                viewBinding.tvMessage.apply {
                    text = result.makeChatMessage()
                    transformationMethod = WordBreakTransformationMethod
                }
            }
        }
    }
}
