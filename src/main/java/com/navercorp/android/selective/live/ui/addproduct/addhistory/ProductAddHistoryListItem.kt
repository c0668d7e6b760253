/*
 * Renders one row of an add-history lazy list, choosing the row's Compose content from the runtime
 * type of the entry at the given index. The class implements a @Composable (LazyItemScope, Int) ->
 * Unit function type, so it is invoked with a scope and an index. The row holds no state of its
 * own. The entries, the selected products and every click callback come from the constructor.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.common.model.SmartStoreResult
import com.navercorp.android.selective.live.model.addproduct.ProductAddHistoryBottomResult
import com.navercorp.android.selective.live.model.addproduct.ProductAddHistoryEmptyResult
import com.navercorp.android.selective.live.model.addproduct.ProductAddHistoryHeaderResult
import com.navercorp.android.selective.live.model.addproduct.SmartStoreChangeResult
import com.navercorp.android.selective.live.model.addproduct.SmartStoreConnectResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.compose.ProductSearchItem

/**
 * Every invoke reads list and selectedList. The index must be within list's bounds, or list[index]
 * throws.
 */
internal class ProductAddHistoryListItem(
    private val list: List<ProductAddHistoryResult>,
    private val onClickConnectSmartStore: () -> Unit,
    private val onClickChangeSmartStore: () -> Unit,
    private val interactionSource: MutableInteractionSource,
    private val selectedList: List<LiveShoppingProductResult>,
    private val onClickShoppingProduct: (LiveShoppingProductResult) -> Unit,
    private val onClickShoppingProductImage: (String) -> Unit,
    private val onClickSmartStore: (SmartStoreResult) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The first matching branch wins. An entry of any other ProductAddHistoryResult type draws
        // nothing.
        when (list[index]) {
            is ProductAddHistoryHeaderResult -> Header()
            is ProductAddHistoryEmptyResult -> EmptyHistory()
            is SmartStoreConnectResult -> SmartStoreConnect(onClickConnectStore = onClickConnectSmartStore)
            is SmartStoreChangeResult -> SmartStoreChange(onClickStoreChange = onClickChangeSmartStore)
            is ProductAddHistoryBottomResult -> Bottom()
            is SmartStoreResult -> {
                // list[index] is a call, not a stable value, so the type check above does not
                // smart-cast it and the entry is cast explicitly.
                val item = (list[index] as SmartStoreResult)
                // A null channelName is shown as an empty name. The click lambda reads list[index]
                // again when tapped and passes that entry to onClickSmartStore.
                SmartStore(
                    interactionSource = interactionSource,
                    storeName = item.channelName ?: "",
                    storeImageUrl = item.representImageUrl,
                    windowImageUrl = item.windowIconImageUrl,
                    onClickSmartStore = { onClickSmartStore(list[index] as SmartStoreResult) }
                )
            }
            is LiveShoppingProductResult -> {
                val item = (list[index] as LiveShoppingProductResult)
                // Selection comes from equals-based membership: if selectedList holds a product
                // equal to item, the row is drawn selected. The row never changes selectedList
                // itself, so a new selection appears only when an instance built with an updated
                // list is invoked.
                ProductSearchItem(
                    product = item,
                    enableSelectMode = true,
                    isSelected = selectedList.contains(item),
                    enabledImageClick = true,
                    onItemSelected = onClickShoppingProduct,
                    onImageClicked = onClickShoppingProductImage
                )
            }
            else -> {}
        }
    }
}
