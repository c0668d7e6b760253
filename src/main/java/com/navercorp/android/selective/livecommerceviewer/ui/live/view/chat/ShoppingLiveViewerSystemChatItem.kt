/*
 * Renders a system message in the chat list as an item for the shared recycler view adapter. bind
 * sets the message text, word breaking and the shared chat text size. Unlike the notice item, it
 * sets no text color here.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveSystemChatShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextSizePx
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerSystemChatItem(
    val message: String
) : ShoppingLiveViewerItem<ViewholderShoppingLiveSystemChatShoppingBinding>(
    R.layout.viewholder_shopping_live_system_chat_shopping
), IShoppingLiveViewerChatItem {
    private val createdTimeMillis = System.currentTimeMillis()

    /**
     * The id is the construction time in milliseconds, read once when the item is built. Because
     * that property is declared in the body, equals and hashCode use only message.
     */
    override fun getId(): Long = createdTimeMillis

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveSystemChatShoppingBinding,
        position: Int
    ) {
        binding.textView
            .apply {
                text = message
                transformationMethod = WordBreakTransformationMethod
                setTextSizePx(context.getDimens(R.dimen.shopping_live_viewer_chat_text_size).toFloat())
            }
    }

    override fun onCreateBinding(view: View, viewType: Int) =
        ViewholderShoppingLiveSystemChatShoppingBinding.bind(view)
}
