/*
 * Shows delivery info rows in a ListAdapter that diffs submitted lists with
 * deliveryInfoDiffCallback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerProductDeliveryBinding

internal class ShoppingLiveViewerProductDeliveryAdapter(
    onChangeDeliveryFeePayTypeIsPrepaidAction: (isPrepaid: Boolean) -> Unit
) : ListAdapter<ShoppingLiveViewerProductDetailDeliveryInfo, ShoppingLiveViewerProductDetailDeliveryViewHolder>(
    deliveryInfoDiffCallback
) {
    /**
     * Stored once and handed to every view holder this adapter creates, so all rows report prepaid
     * changes to the same callback.
     */
    private val onChangeAction: (isPrepaid: Boolean) -> Unit = onChangeDeliveryFeePayTypeIsPrepaidAction

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShoppingLiveViewerProductDetailDeliveryViewHolder {
        // The binding is inflated without attaching to parent, which leaves adding the view to the
        // RecyclerView.
        return ShoppingLiveViewerProductDetailDeliveryViewHolder(
            LayoutLiveViewerProductDeliveryBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onChangeAction
        )
    }

    override fun onBindViewHolder(
        holder: ShoppingLiveViewerProductDetailDeliveryViewHolder,
        position: Int
    ) {
        // getItem reads from the list last submitted to the adapter.
        val item = getItem(position)
        holder.bind(item)
    }
}
