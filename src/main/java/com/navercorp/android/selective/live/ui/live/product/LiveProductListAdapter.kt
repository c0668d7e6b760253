/*
 * A RecyclerView adapter that shows one fixed menu row at position 0, followed by one row per
 * entry of viewModel.selectedProductList. getItemCount, getItem and getItemViewType all use the
 * same offset of one between adapter positions and list indexes. Menu button taps are forwarded to
 * the OnTopMenuClickListener, and each product row is told whether it is the last product.
 */
package com.navercorp.android.selective.live.ui.live.product

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveMenuBinding
import com.navercorp.android.selective.live.databinding.ViewholderLiveProductBinding
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveProductListAdapter(
    private val viewModel: LiveProductListViewModel,
    private val clickCallback: OnTopMenuClickListener,
) : RecyclerView.Adapter<BaseLiveBindingRecyclerViewHolder>() {

    interface OnTopMenuClickListener {
        fun onClickOrderChangeBtn()
        fun onClickAddBtn()
    }

    companion object {
        private const val VIEW_HOLDER_TYPE_TOP_MENU = 0
        private const val VIEW_HOLDER_TYPE_ITEM = 1
    }

    override fun onBindViewHolder(holder: BaseLiveBindingRecyclerViewHolder, position: Int) {
        when (holder) {
            is LiveProductViewHolder -> {
                // Last-ness is judged against viewModel.getProducts(true), not
                // selectedProductList, using equality. The isNotEmpty check comes first because
                // last() throws on an empty list.
                val isLastItem = viewModel.getProducts(true).isNotEmpty() &&
                        viewModel.getProducts(true).last() == getItem(position)
                holder.onBindViewHolder(getItem(position), isLastItem)
            }

            is LiveTopMenuViewHolder -> {
                holder.onBindViewHolder()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLiveBindingRecyclerViewHolder {
        // Any view type other than the menu type builds a product holder.
        return if (viewType == VIEW_HOLDER_TYPE_TOP_MENU) {
            LiveTopMenuViewHolder(
                binding = ViewholderLiveMenuBinding.bind(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.viewholder_live_menu, parent, false)
                ),
                viewModel = viewModel,
                orderChangeCallback = { clickCallback.onClickOrderChangeBtn() },
                addCallback = { clickCallback.onClickAddBtn() },
            )
        } else {
            LiveProductViewHolder(
                ViewholderLiveProductBinding.bind(
                    LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.viewholder_live_product, parent, false)
                ),
                viewModel = viewModel
            )
        }
    }

    /**
     * Position 0 is the menu, so this is only valid for positions 1 and up. For example, position
     * 3 maps to selectedProductList[2], while position 0 would index -1 and throw.
     */
    fun getItem(position: Int): LiveShoppingProductResult {
        return viewModel.selectedProductList[position - 1]
    }

    override fun getItemCount(): Int {
        // The extra row is the menu. Two products give 3 rows, and an empty list still shows the
        // menu alone.
        return viewModel.selectedProductList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            VIEW_HOLDER_TYPE_TOP_MENU
        } else {
            VIEW_HOLDER_TYPE_ITEM
        }
    }
}
