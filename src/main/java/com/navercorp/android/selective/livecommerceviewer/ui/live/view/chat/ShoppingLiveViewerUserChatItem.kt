/*
 * Renders one user chat message from a chat result for the shared recycler view adapter. The id
 * comes from the result's comment number. The shown text is built by the result's makeChat from
 * the view's context and userId. The optional long-click handler is passed up to the base item
 * class.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveUserChatShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextSizePx
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerUserChatItem(
    val result: ShoppingLiveViewerLiveChatResult,
    val userId: String,
    override val onLongClick: ((ShoppingLiveViewerItem<*>) -> Boolean)?
) : ShoppingLiveViewerItem<ViewholderShoppingLiveUserChatShoppingBinding>(
    R.layout.viewholder_shopping_live_user_chat_shopping,
    onLongClick = onLongClick
), IShoppingLiveViewerChatItem {
    /**
     * A null comment number maps to 0, so every result without one reports the same id, 0.
     */
    private val commentNo = result.commentNo ?: 0L
    override fun getId() = commentNo

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveUserChatShoppingBinding,
        position: Int
    ) {
        binding.textView
            .apply {
                transformationMethod = WordBreakTransformationMethod
                // The styled text is built again on every bind from the TextView's context, not
                // stored in the item.
                text = result.makeChat(context, userId)
                setTextSizePx(context.getDimens(R.dimen.shopping_live_viewer_chat_text_size).toFloat())
            }
    }

    override fun onCreateBinding(view: View, viewType: Int) =
        ViewholderShoppingLiveUserChatShoppingBinding.bind(view)
}
