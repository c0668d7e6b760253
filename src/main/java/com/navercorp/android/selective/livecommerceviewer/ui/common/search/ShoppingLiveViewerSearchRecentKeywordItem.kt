/*
 * Shows one saved search keyword as a list row. bind writes the keyword with word-break wrapping
 * and sets two throttled click listeners: a tap on the text calls onClickKeyword and then sends a
 * click log with the tap's area position, while a tap on the icon calls onClickDelete. Both
 * callbacks get the keyword string, not the item. The companion's diff callback matches two rows
 * of this type by keyword alone.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

class ShoppingLiveViewerSearchRecentKeywordItem(
    val recentKeyword: String,
    private val onClickDelete: (String) -> Unit,
    private val onClickKeyword: (String) -> Unit,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding>(
    layoutRes = R.layout.viewholder_shopping_live_viewer_search_standby_recent_keyword
) {
    companion object {
        internal val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // The as? casts give null for any other item type; for two keyword items only the
                // strings are compared, so the callback lambdas play no part in diffing.
                return (oldItem as? ShoppingLiveViewerSearchRecentKeywordItem)?.recentKeyword == (newItem as? ShoppingLiveViewerSearchRecentKeywordItem)?.recentKeyword
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // The row displays nothing but the keyword, so an equal keyword leaves nothing to
                // rebind.
                return areItemsTheSame(oldItem, newItem)
            }
        }

        fun itemCallback() = diffCallback
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding,
        position: Int
    ) {
        binding.keywordText.apply {
            transformationMethod = WordBreakTransformationMethod
            text = recentKeyword

            // useAreaPosition = true makes the listener receive the tap's area position, which
            // goes into the click log after the keyword callback has run.
            setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                onClickKeyword(recentKeyword)
                ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SCH_RCT, areaPosition)
            }
        }

        // No click log is sent for a delete tap.
        binding.iconImage.setThrottledClickListener {
            onClickDelete(recentKeyword)
        }
    }

    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding {
        return ViewholderShoppingLiveViewerSearchStandbyRecentKeywordBinding.bind(view)
    }
}
