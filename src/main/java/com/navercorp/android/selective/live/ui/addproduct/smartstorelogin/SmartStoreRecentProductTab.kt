/*
 * Shows a tab of recent products as selectable rows, with a ProductAddButton at the bottom and an
 * optional empty-state message on top. The caller owns all state: it passes the list scroll state,
 * the products, the current selection and the empty-text flag, and receives row selection, image
 * clicks and add clicks through callbacks. Rows are not selected locally; each one is marked
 * selected when selectedList contains its product. A preview renders the empty state.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.compose.ProductAddButton
import com.navercorp.android.selective.live.ui.compose.ProductSearchItem

@Composable
fun SmartStoreRecentProductTab(
    interactionSource: MutableInteractionSource,
    listState: LazyListState,
    emptyTextVisibility: Boolean,
    productList: List<LiveShoppingProductResult>,
    selectedList: List<LiveShoppingProductResult>,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (String) -> Unit,
    onClickAddProduct: () -> Unit,
) {
    // Box layers its children, so the empty-text Box declared after the Column is drawn over the
    // list and the button.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column {
            // The list takes the space left above the add button
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // This 6dp top spacer is always emitted, so the list keeps its top gap even when
                // no products are present.
                item {
                    Spacer(modifier = Modifier.height(6.dp))
                }
                if (productList.isNotEmpty()) {
                    // isSelected calls selectedList.contains, which uses the product's equals and
                    // scans the whole selection for each visible row.
                    items(productList.size) { index ->
                        ProductSearchItem(
                            product = productList[index],
                            showBrandName = true,
                            enableSelectMode = true,
                            isSelected = selectedList.contains(productList[index]),
                            enabledImageClick = true,
                            onItemSelected = onItemSelected,
                            onImageClicked = onItemImageClicked
                        )
                    }
                }
            }

            // isShow depends only on productList, so the button is shown as soon as any product
            // exists, even when nothing is selected.
            ProductAddButton(
                interactionSource = interactionSource,
                isShow = productList.isNotEmpty(),
                selectedList = selectedList,
                onClickAddProduct = onClickAddProduct
            )
        }
        // The overlay is controlled only by emptyTextVisibility, not by productList, so the caller
        // must keep the two consistent.
        if (emptyTextVisibility) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                Text(
                    text = stringResource(id = R.string.product_add_history_empty),
                    modifier = Modifier.align(Alignment.Center),
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_800,
                        fontSize = dpToSp(15)
                    )
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun Preview_RecentProductTab() {
    // The preview passes empty lists with emptyTextVisibility set to true, so it shows the
    // centered empty message and no rows.
    SmartStoreRecentProductTab(
        interactionSource = remember { MutableInteractionSource() },
        listState = LazyListState(),
        emptyTextVisibility = true,
        productList = emptyList(),
        selectedList = emptyList(),
        onItemSelected = {},
        onItemImageClicked = {},
        onClickAddProduct = {},
    )
}
