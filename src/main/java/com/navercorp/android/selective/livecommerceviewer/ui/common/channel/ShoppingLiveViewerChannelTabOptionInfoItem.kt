/*
 * Binds one option row of a channel tab from a ShoppingLiveViewerChannelTabOptionInfo and hands
 * taps back through the two callbacks. A non-blank count shows the title text and hides the filter
 * area. A blank count shows the LIVE and SHORT_CLIP filter controls instead. The sort label is
 * separate from that choice: it appears whenever a sort type exists and opens a popup that reports
 * the picked sort through onClickSortType.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.view.View
import androidx.recyclerview.widget.DiffUtil

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabFilterType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabOptionInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabSortType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.ShoppingLivePopupWindow
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerChannelTapOptionBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * 채널 - 탭 - 옵션 정보 아이템
 */
internal data class ShoppingLiveViewerChannelTabOptionInfoItem(
    val info: ShoppingLiveViewerChannelTabOptionInfo,
    val onClickSortType: (ShoppingLiveViewerChannelTabSortType, IntArray) -> Unit,
    val onClickFilterType: (ShoppingLiveViewerChannelTabFilterType, IntArray) -> Unit
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerChannelTapOptionBinding>(
    layoutRes = R.layout.viewholder_shopping_live_viewer_channel_tap_option
) {
    companion object {
        /**
         * Only info is compared, so two items whose info is equal count as the same item even if
         * their callback lambdas differ; the data class's own equals would also compare the
         * lambdas.
         */
        val diffCallback: DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>> =
            object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
                override fun areItemsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean {
                    return (oldItem as? ShoppingLiveViewerChannelTabOptionInfoItem)?.info ==
                        (newItem as? ShoppingLiveViewerChannelTabOptionInfoItem)?.info
                }

                override fun areContentsTheSame(
                    oldItem: ShoppingLiveViewerItem<*>,
                    newItem: ShoppingLiveViewerItem<*>
                ): Boolean {
                    // Contents reuse the identity check, so any change to info makes DiffUtil
                    // treat the row as a different item rather than as an updated one.
                    return areItemsTheSame(oldItem, newItem)
                }
            }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingLiveViewerChannelTapOptionBinding {
        // Binds to the view already inflated from layoutRes; nothing is inflated here.
        return ViewholderShoppingLiveViewerChannelTapOptionBinding.bind(view)
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerChannelTapOptionBinding,
        position: Int
    ) = with(binding) {
        val count = info.count
        // A null, empty or whitespace-only count counts as no count, and that decides whether the
        // title or the filter controls are shown.
        val hasCount = count.isNotNullOrBlank()
        titleText.applyVisibleIfSet(hasCount)
        if (hasCount) {
            titleText.text = count
        }

        val sortType = info.sortType
        // The label and the check icon show and hide together, driven only by whether a sort type
        // exists.
        priceText.applyVisibleIfSet(sortType != null)
        checkImage.applyVisibleIfSet(sortType != null)
        if (sortType != null) {
            priceText.text = sortType.typeName
            priceText.setThrottledClickListener {
                // The check icon stays selected while the popup is open, and the onDismiss
                // callback below clears it again.
                checkImage.isSelected = true
                // onClickSortType goes to the popup unchanged, so the sort the user picks reaches
                // the caller straight from the popup.
                ShoppingLivePopupWindow.ChannelTabSortType(
                    isShortClipTab = info.isShortClipTab,
                    onClickSortType = onClickSortType,
                    onDismiss = { checkImage.isSelected = false },
                ).showPopupWindow(checkImage)
            }
        }

        // The filter options are shown only when there is no count
        val showFilter = !hasCount
        optionLayout.applyVisibleIfSet(showFilter)
        if (showFilter) {
            // Any filter type other than LIVE marks the short-clip side as selected.
            val isLive = info.filterType == ShoppingLiveViewerChannelTabFilterType.LIVE

            // The LIVE icon and its label both send LIVE with the positions array that the
            // listener supplies.
            iconImage.isSelected = isLive
            iconImage.setThrottledClickListener(useAreaPosition = true) { positions ->
                onClickFilterType(ShoppingLiveViewerChannelTabFilterType.LIVE, positions)
            }
            tvFilterLive.setThrottledClickListener(useAreaPosition = true) { positions ->
                onClickFilterType(ShoppingLiveViewerChannelTabFilterType.LIVE, positions)
            }

            // This is always the opposite of the LIVE icon's state, so exactly one filter side
            // appears selected.
            arrowImage.isSelected = isLive.not()
            arrowImage.setThrottledClickListener(
                useAreaPosition = true,
            ) { positions ->
                onClickFilterType(ShoppingLiveViewerChannelTabFilterType.SHORT_CLIP, positions)
            }
            // Like the arrow icon, the short-clip label sends SHORT_CLIP, so either one works as a
            // tap target.
            tvFilterShortClip.setThrottledClickListener(
                useAreaPosition = true,
            ) { positions ->
                onClickFilterType(ShoppingLiveViewerChannelTabFilterType.SHORT_CLIP, positions)
            }
        }
    }
}
