/*
 * Represents one row of the search-standby keyword ranking. Its bind writes the rank number, the
 * keyword and the variation icon into the binding, and it installs a throttled click handler. The
 * pager adapter groups these items into pages. Each page's list adapter uses the companion
 * diffCallback to decide which rows changed between submitted lists.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.view.View

import androidx.recyclerview.widget.DiffUtil

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerKeywordRankingVariationResult
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * The click callback is optional: when it is null, a click still sends the log event.
 * onCreateBinding binds the views of R.layout.d5 to the generated binding class.
 */
class ShoppingLiveViewerSearchStandbyKeywordRankingItem(
    val no: Int,
    val keyword: String,
    val variation: ShoppingLiveViewerKeywordRankingVariationResult,
    private val onClickKeyword: (
        (ShoppingLiveViewerItem<*>) -> Unit
    )?,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding>(
    R.layout.d5,
) {
    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding,
        position: Int,
    ) {
        // The rank is shown as plain digits, so no = 3 shows "3". The variation only chooses the
        // icon, through its iconResId.
        binding.secondaryText.text = no.toString()
        binding.primaryText.text = keyword
        binding.rankIcon.setImageResource(variation.iconResId)

        binding.root.setThrottledClickListener(useAreaPosition = true) {
            // The callback receives this item itself, so a receiver can read its keyword or no.
            // The callback runs before the log call, and the lambda argument it is passed
            // unchanged to the log call.
            onClickKeyword?.invoke(this)

            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SCH_BEST,
                it,
            )
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ): ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding {
        return ViewholderShoppingLiveViewerSearchStandbyKeywordRankingBinding.bind(view)
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean {
                return oldItem as? ShoppingLiveViewerSearchStandbyKeywordRankingItem ==
                    newItem as ShoppingLiveViewerSearchStandbyKeywordRankingItem
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean {
                // Rows count as unchanged only when the rank, the keyword and the variation all
                // match. The click callback is not compared, so an item that differs only in its
                // callback causes no rebind, and the row keeps the listener from its last bind.
                return oldItem is ShoppingLiveViewerSearchStandbyKeywordRankingItem &&
                    newItem is ShoppingLiveViewerSearchStandbyKeywordRankingItem &&
                    oldItem.no == newItem.no &&
                    oldItem.keyword == newItem.keyword &&
                    oldItem.variation == newItem.variation
            }
        }
    }
}
