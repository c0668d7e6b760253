/*
 * Binds the header row above the product list: it shows how many products are pinned and wires the
 * add and reorder buttons to callbacks from the owner. The enabled state of both buttons is read
 * from the viewModel's flags on each bind. The description is shown only when the attachment type
 * is main.
 */
package com.navercorp.android.selective.live.ui.live.product

import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveMenuBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveTopMenuViewHolder(
    private val binding: ViewholderLiveMenuBinding,
    private val viewModel: LiveProductListViewModel,
    private val orderChangeCallback: () -> Unit,
    private val addCallback: () -> Unit
) : BaseLiveBindingRecyclerViewHolder(binding) {
    fun onBindViewHolder() {
        with(binding) {
            // The count comes from the viewModel's represent products, so it is only current as of
            // the last time this header was bound.
            tvDescription.text = ResourceUtils.getString(
                R.string.live_product_description,
                viewModel.getProducts(isRepresent = true).size
            )
            layoutAddProduct.setOnClickListener {
                addCallback.invoke()
            }
            layoutOrderProduct.setOnClickListener {
                orderChangeCallback.invoke()
            }
            // The container and its text are enabled together so the text's enabled-state styling
            // matches the clickable area.
            layoutOrderProduct.isEnabled = viewModel.modifyProductOrderEnabled
            tvOrderProduct.isEnabled = viewModel.modifyProductOrderEnabled
            layoutAddProduct.isEnabled = viewModel.addProductEnabled
            tvAddProduct.isEnabled = viewModel.addProductEnabled
            if (viewModel.productAttachmentType.isMain()) {
                tvDescription.setVisibilityTrueVisible(true)
            } else {
                tvDescription.setVisibilityTrueVisible(false)
            }
        }
    }
}
