/*
 * Defines one row of the category list as a RecyclerView item whose text view shows the category
 * name and its selection state. The adapter creates the binding through onCreateBinding and then
 * calls bind. DIFF_CALLBACK decides which rows changed when a new list arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerCategoryProductListBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * isSelected is a var, so it can change on an existing instance; id and onClick play no part in
 * diffing.
 */
data class ShoppingLiveViewerProductListCategoryItem(
    val name: String,
    val id: Long,
    var isSelected: Boolean,
    override val onClick: ((ShoppingLiveViewerItem<*>, IntArray) -> Unit)?,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerCategoryProductListBinding>(
    R.layout.viewholder_shopping_live_viewer_category_product_list,
) {

    override fun onCreateBinding(
        view: View,
        viewType: Int
    ) = ViewholderShoppingLiveViewerCategoryProductListBinding.bind(view)

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerCategoryProductListBinding,
        position: Int
    ) {
        binding.textView.apply {
            // The qualified this is needed because inside apply a bare isSelected would name the
            // TextView's own property.
            isSelected = this@ShoppingLiveViewerProductListCategoryItem.isSelected
            text = name
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // A safe cast yields null for items of any other type, so two non-category items
                // compare equal; name plus isSelected act as the identity.
                val oldCategoryItem = oldItem as? ShoppingLiveViewerProductListCategoryItem
                val newCategoryItem = newItem as? ShoppingLiveViewerProductListCategoryItem
                return oldCategoryItem?.name == newCategoryItem?.name
                        && oldCategoryItem?.isSelected == newCategoryItem?.isSelected
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                // Contents equality is the same as identity here, so a row whose selection flips
                // counts as a different item rather than a changed one.
                return areItemsTheSame(oldItem, newItem)
            }
        }
    }
}
