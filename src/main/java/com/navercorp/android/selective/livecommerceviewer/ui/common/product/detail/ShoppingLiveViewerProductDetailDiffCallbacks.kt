package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionGroupInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductDetailDisplayOptionItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display.ShoppingLiveProductOptionCompleteInfo

/**
 * Diff callbacks of the product detail lists. Every row type is a data class, so contents are
 * compared by equality.
 */
internal val deliveryInfoDiffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerProductDetailDeliveryInfo>() {
    // The delivery list holds a single row, which stays the same row across updates.
    override fun areItemsTheSame(
        oldItem: ShoppingLiveViewerProductDetailDeliveryInfo,
        newItem: ShoppingLiveViewerProductDetailDeliveryInfo
    ): Boolean = true

    override fun areContentsTheSame(
        oldItem: ShoppingLiveViewerProductDetailDeliveryInfo,
        newItem: ShoppingLiveViewerProductDetailDeliveryInfo
    ): Boolean = oldItem == newItem
}

/**
 * An option value is the same row when it stands in the same group under the same name.
 */
internal fun optionItemDiffCallback() = object : DiffUtil.ItemCallback<ShoppingLiveProductDetailDisplayOptionItemInfo>() {
    override fun areItemsTheSame(
        oldItem: ShoppingLiveProductDetailDisplayOptionItemInfo,
        newItem: ShoppingLiveProductDetailDisplayOptionItemInfo
    ): Boolean = oldItem.groupIndex == newItem.groupIndex && oldItem.optionName == newItem.optionName

    override fun areContentsTheSame(
        oldItem: ShoppingLiveProductDetailDisplayOptionItemInfo,
        newItem: ShoppingLiveProductDetailDisplayOptionItemInfo
    ): Boolean = oldItem == newItem
}

/**
 * A completed line is the same row when it has the same option ids and item type.
 */
internal class ShoppingLiveViewerProductOptionCompleteDiffUtil : DiffUtil.ItemCallback<ShoppingLiveProductOptionCompleteInfo>() {
    override fun areItemsTheSame(
        oldItem: ShoppingLiveProductOptionCompleteInfo,
        newItem: ShoppingLiveProductOptionCompleteInfo
    ): Boolean = oldItem.optionId == newItem.optionId && oldItem.itemType == newItem.itemType

    override fun areContentsTheSame(
        oldItem: ShoppingLiveProductOptionCompleteInfo,
        newItem: ShoppingLiveProductOptionCompleteInfo
    ): Boolean = oldItem == newItem
}

/**
 * An option group is the same row when it has the same order.
 */
internal class ShoppingLiveProductDetailDisplayOptionGroupDiffUtil : DiffUtil.ItemCallback<ShoppingLiveProductDetailDisplayOptionGroupInfo>() {
    override fun areItemsTheSame(
        oldItem: ShoppingLiveProductDetailDisplayOptionGroupInfo,
        newItem: ShoppingLiveProductDetailDisplayOptionGroupInfo
    ): Boolean = oldItem.regOrder == newItem.regOrder

    override fun areContentsTheSame(
        oldItem: ShoppingLiveProductDetailDisplayOptionGroupInfo,
        newItem: ShoppingLiveProductDetailDisplayOptionGroupInfo
    ): Boolean = oldItem == newItem
}
