/*
 * Renders a plain channel message as a single text view and provides a diff callback for channel
 * message lists. The callback handles both this item and the marketing message item, so one list
 * can mix the two kinds. bind normalizes the message text, puts a centered notice icon in front of
 * it when the message is a notice, and applies word-break wrapping.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelMessageResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerChannelMessageItemBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.normalizeText
import com.navercorp.android.selective.livecommerceviewer.tools.extension.prependCenteredImage
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

class ShoppingLiveViewerChannelMessageItem(
    private val message: ShoppingLiveViewerChannelMessageResult.Message,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerChannelMessageItemBinding>(
    R.layout.viewholder_shopping_live_viewer_channel_message_item,
) {

    companion object {
        /**
         * Plain messages count as the same item when their ids match, so a changed message with
         * the same id is updated in place. Marketing items have no id check here and match only
         * when their whole messages are equal.
         */
        internal val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean = when {
                oldItem is ShoppingLiveViewerChannelMessageItem &&
                newItem is ShoppingLiveViewerChannelMessageItem
                -> oldItem.message.id == newItem.message.id

                oldItem is ShoppingLiveViewerChannelMarketingMessageItem &&
                newItem is ShoppingLiveViewerChannelMarketingMessageItem
                -> oldItem.message == newItem.message

                else -> false
            }

            // Contents compare the full message for both kinds. Pairs of different kinds, and any
            // other item types, never match, so a switch between kinds is handled as a removal
            // plus an insertion.
            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean = when {
                oldItem is ShoppingLiveViewerChannelMessageItem &&
                newItem is ShoppingLiveViewerChannelMessageItem
                   -> oldItem.message == newItem.message

                oldItem is ShoppingLiveViewerChannelMarketingMessageItem &&
                newItem is ShoppingLiveViewerChannelMarketingMessageItem
                   -> oldItem.message == newItem.message

                else -> false
            }
        }

        fun getDiffCallback() = diffCallback
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerChannelMessageItemBinding,
        position: Int,
    ) {
        val tvChannelMessage = binding.tvChannelMessage
        // Notices get an icon placed in front of their text
        val contents = message.contents.normalizeText().let { contents ->
            if (contents == null) {
                null
            } else if (message.isNotice()) {
                contents.prependCenteredImage(
                    tvChannelMessage.context,
                    R.drawable.ic_shopping_live_viewer_notice,
                )
            } else {
                contents
            }
        }
        tvChannelMessage.text = contents
        // The transformation method is applied on every bind, after the text has been set.
        tvChannelMessage.transformationMethod = WordBreakTransformationMethod
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ): ViewholderShoppingLiveViewerChannelMessageItemBinding {
        return ViewholderShoppingLiveViewerChannelMessageItemBinding.bind(view)
    }
}
