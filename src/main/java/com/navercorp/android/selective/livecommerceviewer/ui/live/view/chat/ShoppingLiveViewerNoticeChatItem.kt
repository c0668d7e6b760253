/*
 * Renders a notice message in the chat list with a caller-chosen text color, as one item type for
 * the shared recycler view adapter. Each instance takes an increasing id from the companion
 * counter when it is built. bind then puts the message, color, word-break transformation and the
 * shared chat text size on the bound TextView.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat

import android.view.View
import androidx.annotation.ColorInt
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveNoticeChatBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextSizePx
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerNoticeChatItem(
    val message: String,
    @param:ColorInt val colorInt: Int
) : ShoppingLiveViewerItem<ViewholderShoppingLiveNoticeChatBinding>(
    R.layout.viewholder_shopping_live_notice_chat
), IShoppingLiveViewerChatItem {
    private val createdTimeMillis = System.currentTimeMillis()

    /**
     * These properties sit in the class body, so the data class equals and hashCode ignore them:
     * two notices with the same message and color compare equal yet keep different ids.
     */
    private val itemId = nextId(createdTimeMillis)

    override fun getId() = itemId

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveNoticeChatBinding,
        position: Int
    ) {
        binding.textView
            .apply {
                text = message
                setTextColor(colorInt)
                transformationMethod = WordBreakTransformationMethod
                setTextSizePx(context.getDimens(R.dimen.shopping_live_viewer_chat_text_size).toFloat())
            }
    }

    override fun onCreateBinding(view: View, viewType: Int) =
        ViewholderShoppingLiveNoticeChatBinding.bind(view)

    companion object {
        private var lastId = 0L

        private fun nextId(timeMillis: Long): Long = synchronized(this) {
            // Ids increase by at least one per call, even within one millisecond: with lastId 0, a
            // first item at time 1000 gets max(1, 1000) = 1000, and a second at 1000 gets
            // max(1001, 1000) = 1001. The lock on the companion stops concurrent builds from
            // sharing an id.
            lastId = maxOf(lastId + 1, timeMillis)
            lastId
        }
    }
}
