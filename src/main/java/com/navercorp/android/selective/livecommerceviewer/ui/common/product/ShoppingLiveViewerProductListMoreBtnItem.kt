/*
 * Binds the product list's more-button row. The item forwards the
 * IShoppingLiveViewerProductListMoreBtnItemInfo members to info. bind uses isGone and
 * isOtherMoreItem to decide whether the button is hidden and which label it shows. It then wires a
 * throttled click that logs an event and calls onClickMoreBtnItem.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import android.text.SpannableStringBuilder
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListMoreBtnItemInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingProductListMoreBtnBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * 상품리스트 더보기
 */
class ShoppingLiveViewerProductListMoreBtnItem(
    val info: IShoppingLiveViewerProductListMoreBtnItemInfo
) : ShoppingLiveViewerItem<ViewholderShoppingProductListMoreBtnBinding>(
    R.layout.k5
), IShoppingLiveViewerProductListMoreBtnItemInfo by info {

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingProductListMoreBtnBinding,
        position: Int
    ) {
        with(binding) {
            val text = with(binding.moreButton) {
                when {
                    // Early return: the button is hidden, and neither the label nor the click
                    // listener is set for this bind.
                    isGone() -> {
                        hide()
                        return
                    }

                    isOtherMoreItem() -> {
                        // Screens up to 320 dp wide get a line break after the g7 string; for
                        // example, 320 dp adds it and 360 dp does not.
                        val br = if (LayoutUtils.getScreenWidthDp(context) in 0..320) "\n" else ""
                        context.resources.getString(R.string.g7) + br
                    }

                    else -> context.resources.getString(R.string.f7)
                }
            }.let {
                // The builder holding the chosen label goes through applyColorRes with k5 and then
                // gets the h7 string appended. If applyColorRes returns null, the append is
                // skipped and the button text becomes null.
                SpannableStringBuilder(it).applyColorRes(R.color.k5)
                    ?.append(binding.moreButton.getStringOrEmpty(R.string.h7))
            }
            binding.moreButton.text = text
            // Set explicitly because the early-return path hides the button, and a recycled view
            // would otherwise stay hidden.
            binding.moreButton.visibility = View.VISIBLE
            // The listener hands the tap's area position on to the log event.
            moreButton.setThrottledClickListener(useAreaPosition = true, action = { areaPosition ->
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    when {
                        // The log event is sent before onClickMoreBtnItem runs; other-more items
                        // log PD_LIST_PD_NL_MORE, and all others log PD_LIST_PD_ALL.
                        isOtherMoreItem() -> ShoppingLiveViewerNlogClickEvent.PD_LIST_PD_NL_MORE
                        else -> ShoppingLiveViewerNlogClickEvent.PD_LIST_PD_ALL
                    },
                    areaPosition
                )
                onClickMoreBtnItem()
            })
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ): ViewholderShoppingProductListMoreBtnBinding {
        return ViewholderShoppingProductListMoreBtnBinding.bind(view)
    }
}
