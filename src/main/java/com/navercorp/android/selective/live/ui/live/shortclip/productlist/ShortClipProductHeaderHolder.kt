/*
 * Binds the header row of the short clip product list: a coloured total-count title, pinned-count
 * sub info, and add and reorder buttons. `bind` stores the attachment type, wires both buttons to
 * the constructor callbacks, then refreshes the counts. `changeTotalCountInfo` and
 * `changePinnedItemCountInfo` can also be called on their own to refresh counts. Reorder rules
 * read the stored type, so `bind` should run first.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderProductHeaderBinding
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType

class ShortClipProductHeaderHolder private constructor(
    private val binding: ViewholderProductHeaderBinding,
    private val orderChangeCallback: () -> Unit,
    private val addCallback: () -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        val LAYOUT_ID = R.layout.viewholder_product_header

        fun create(
            binding: ViewholderProductHeaderBinding,
            orderChangeCallback: () -> Unit,
            addCallback: () -> Unit,
        ): ShortClipProductHeaderHolder {
            return ShortClipProductHeaderHolder(
                binding = binding,
                orderChangeCallback = orderChangeCallback,
                addCallback = addCallback,
            )
        }
    }

    /**
     * Defaults to MAIN, so count updates before the first `bind` use the main rules.
     */
    private var attachmentType: LiveProductAttachmentType = LiveProductAttachmentType.MAIN

    fun bind(
        item: ShortClipProductHeader,
        attachmentType: LiveProductAttachmentType,
    ) {
        this.attachmentType = attachmentType
        // Sub attachments hide the pinned info views, though `changePinnedItemCountInfo` still
        // sets the hidden text.
        if (attachmentType.isSub()) {
            binding.tvSubInfo.gone()
            binding.ivSubInfo.gone()
        }

        // Listeners are set again on every bind and only forward to the callbacks given at
        // creation.
        binding.layoutAddProduct.setOnClickListener { addCallback.invoke() }
        binding.layoutOrderChangeProduct.setOnClickListener { orderChangeCallback.invoke() }

        changeTotalCountInfo(item)
        changePinnedItemCountInfo(item.pinnedItemCount)
    }

    /**
     * Formats the pinned count into the sub info string resource.
     */
    fun changePinnedItemCountInfo(count: Int) {
        binding.tvSubInfo.text =
            ResourceUtils.getString(R.string.short_clip_product_list_header_item_sub_info, count)
    }

    fun changeTotalCountInfo(item: ShortClipProductHeader) {
        // Adding stays enabled below 100 products: 99 enables it, 100 disables it.
        val isAddEnable = item.totalCount < 100
        binding.layoutAddProduct.isEnabled = isAddEnable
        binding.tvAddProduct.isEnabled = isAddEnable

        if (attachmentType.isSub()) {
            // Sub lists count every item as movable, so two or more enable reordering.
            val isEnableOrderButton = item.totalCount >= 2
            binding.layoutOrderChangeProduct.isEnabled = isEnableOrderButton
            binding.tvOrderProduct.isEnabled = isEnableOrderButton
        } else {
            // pinned items are excluded from reordering
            val isEnableOrderButton = (item.totalCount - item.pinnedItemCount) >= 2
            // Example: 5 items with 4 pinned leaves 1 movable, so the button is disabled, while 3
            // pinned leaves 2 and enables it.
            binding.layoutOrderChangeProduct.isEnabled = isEnableOrderButton
            binding.tvOrderProduct.isEnabled = isEnableOrderButton
        }

        val totalCountInfo =
            ResourceUtils.getString(
                R.string.short_clip_product_list_header_item,
                item.totalCount
            )
        // The red span runs from index 6 to the end of the formatted text, so it relies on the
        // string resource's layout.
        val countStartIndex = 6
        val spannableString = SpannableString(totalCountInfo).apply {
            setSpan(
                ForegroundColorSpan(ResourceUtils.getColor(R.color.red_200)),
                countStartIndex,
                totalCountInfo.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvTitle.text = spannableString
    }
}
