/*
 * Shows a single benefit label string inside a marketing message's nested benefit list. The
 * marketing message item builds these items from benefit types and free-text content on each bind
 * and submits them to its benefit adapter. The companion exposes a diff callback that compares two
 * items with the item's own == check.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

class ShoppingLiveViewerChannelMessageBenefitItem(
    private val benefit: String,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding>(
    R.layout.viewholder_shopping_live_viewer_channel_message_benefit_item,
) {

    companion object {
        /**
         * Both checks cast each item to this type and compare the results with ==.
         * areContentsTheSame simply repeats areItemsTheSame, so identity and contents are judged
         * the same way.
         */
        internal val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                return oldItem as? ShoppingLiveViewerChannelMessageBenefitItem == newItem as? ShoppingLiveViewerChannelMessageBenefitItem
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ) = areItemsTheSame(oldItem, newItem)
        }

        fun getDiffCallback() = diffCallback
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding,
        position: Int,
    ) {
        // Only the text is set here, so a recycled holder always shows the benefit string of the
        // item now bound to it.
        binding.tvBenefit.text = benefit
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ): ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding {
        return ViewholderShoppingLiveViewerChannelMessageBenefitItemBinding.bind(view)
    }
}
