/*
 * Shows paged product search results below a search top bar. The first overload reads the search
 * text and paging flow from the view model, remembers interaction and scroll state, and hands
 * everything to the second overload, which builds a Scaffold with ProductTopBar and the result
 * list. ProductSearchResultList draws the loaded items in a LazyColumn with a scrollbar that
 * shares its list state. It overlays an empty-result message once paging has finished with nothing
 * loaded, and it reports refresh or append load errors through a log and a toast once per error.
 * The top bar receives no-op value-change and done callbacks, so typing here never alters the
 * shown keyword; touches on the field go to onTouchTextField.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchresult

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.utils.showNetworkErrorToastIfNeeded
import com.navercorp.android.selective.common.ui.composeview.scrollbar.ListScrollBar
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.compose.ProductSearchItem
import com.navercorp.android.selective.live.ui.compose.ProductTopBar

import kotlinx.coroutines.flow.flowOf

@Composable
fun ProductSearchResultScreen(
    viewModel: ProductSearchResultViewModel,
    onBackButtonPressed: () -> Unit,
    onCancelButtonPressed: () -> Unit,
    onTouchTextField: () -> Unit,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (imageUrl: String) -> Unit,
    onClickTextClear: () -> Unit,
) {
    // Remembered so the same interaction source survives recompositions; it is only passed through
    // to the top bar.
    val interactionSource = remember { MutableInteractionSource() }
    // Reading the state through the delegate subscribes this composable, so a new search text
    // recomposes the screen with the updated keyword.
    val searchText by viewModel.searchText
    // One list state is shared by the LazyColumn and the scrollbar, so the scrollbar follows the
    // list's scroll position; remembering it keeps the position across recompositions.
    val listState = rememberLazyListState()
    // Collecting here turns the view model's paging flow into items and load states; each page
    // arrival or load-state change recomposes the list.
    val productList = viewModel.pagingProductList.collectAsLazyPagingItems()

    ProductSearchResultScreen(
        interactionSource = interactionSource,
        listState = listState,
        textState = searchText,
        productList = productList,
        onBackButtonPressed = onBackButtonPressed,
        onCancelButtonPressed = onCancelButtonPressed,
        onTouchTextField = onTouchTextField,
        onItemSelected = onItemSelected,
        onItemImageClicked = onItemImageClicked,
        onClickTextClear = onClickTextClear,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProductSearchResultScreen(
    interactionSource: MutableInteractionSource,
    listState: LazyListState,
    textState: TextFieldValue,
    productList: LazyPagingItems<LiveShoppingProductResult>,
    onBackButtonPressed: () -> Unit,
    onCancelButtonPressed: () -> Unit,
    onTouchTextField: () -> Unit,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (imageUrl: String) -> Unit,
    onClickTextClear: () -> Unit,
) {
    // This is the shared theme from the common UI module, not the Material library's
    // MaterialTheme, so colors and type come from there.
    MaterialTheme {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                ProductTopBar(
                    interactionSource = interactionSource,
                    searchKeyword = textState,
                    showBackButton = true,
                    needFocusTextField = false,
                    onBackButtonPressed = onBackButtonPressed,
                    onCancelButtonPressed = onCancelButtonPressed,
                    onTouchTextField = onTouchTextField,
                    onValueChanged = {},
                    onDoneSearch = {},
                    onClickTextClear = onClickTextClear
                )
            },
        ) { paddingValue ->
            Surface(modifier = Modifier.padding(paddingValue)) {
                // Surface places its children in a Box, so the 1dp divider is drawn on top of the
                // list's upper edge, where the list starts with a 40dp spacer, rather than above
                // it.
                Divider(color = Grayscale_600, thickness = 1.dp)
                ProductSearchResultList(
                    listState = listState,
                    productList = productList,
                    onItemSelected = onItemSelected,
                    onItemImageClicked = onItemImageClicked
                )
            }
        }
    }
}

/**
 * Design-time preview that feeds a single empty page and a fresh list state, with every callback
 * left empty.
 */
@Composable
@Preview(showBackground = true)
fun Preview_ProductSearchResultScreen_ProductEmpty() {
    ProductSearchResultScreen(
        interactionSource = MutableInteractionSource(),
        listState = LazyListState(),
        textState = TextFieldValue("검색 결과"),
        productList = flowOf(PagingData.from(emptyList<LiveShoppingProductResult>())).collectAsLazyPagingItems(),
        onBackButtonPressed = {},
        onCancelButtonPressed = {},
        onTouchTextField = {},
        onItemSelected = {},
        onItemImageClicked = {},
        onClickTextClear = {}
    )
}

@Composable
internal fun ProductSearchResultList(
    listState: LazyListState,
    productList: LazyPagingItems<LiveShoppingProductResult>,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (imageUrl: String) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // This spacer is always the first row, even when there are no results, so the column
            // is never fully empty.
            item {
                Spacer(modifier = Modifier.height(40.dp))
            }

            // With zero items the items block is skipped, leaving only the spacer row.
            if (productList.itemCount.isNotNullAndNotZero()) {
                // Indexing into the paging items also tells Paging which position is on screen,
                // which is what triggers loading of the next page; a null entry renders nothing
                // for that row.
                items(count = productList.itemCount) { index ->
                    val item = productList[index] ?: return@items

                    ProductSearchItem(
                        product = item,
                        enabledImageClick = true,
                        onItemSelected = onItemSelected,
                        onImageClicked = onItemImageClicked,
                    )
                }
            }
        }

        // The scrollbar sits on the right edge over the list and gets the product count, not
        // counting the leading spacer row.
        ListScrollBar(
            modifier = Modifier
                .fillMaxHeight()
                .align(Alignment.CenterEnd),
            state = listState,
            itemCount = productList.itemCount,
            orientation = Orientation.Vertical
        )

        // Empty only once loading finished with no more pages and no items
        val isEmptyResult =
            productList.loadState.refresh is LoadState.NotLoading &&
            productList.loadState.append.endOfPaginationReached &&
            productList.itemCount == 0
        // The message box fills the parent Box and sits above the list, with the text centered in
        // it.
        if (isEmptyResult) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                Text(
                    text = stringResource(R.string.product_search_result_empty),
                    modifier = Modifier.align(Alignment.Center),
                    style = ShoppingLiveTextStyle
                )
            }
        }

        // A refresh error wins over an append error: if both are in error, only the refresh error
        // is reported, and prepend errors are never checked.
        val error = when {
            productList.loadState.refresh is LoadState.Error -> {
                (productList.loadState.refresh as LoadState.Error).error
            }

            productList.loadState.append is LoadState.Error -> {
                (productList.loadState.append as LoadState.Error).error
            }

            else -> null
        }
        // This runs once per distinct error, not on each recomposition while the load state
        // stays in error.
        if (error != null) {
            // Keyed on the error object, so the effect restarts only when a different error
            // instance appears; leaving the error state cancels it.
            LaunchedEffect(error) {
                // The log line includes the error's string form so the failure cause is recorded
                // along with the toast.
                LiveLogger.wWithNelo("ProductSearchResult", "상품 검색 결과 중 에러 발생 : $error")
                showNetworkErrorToastIfNeeded(error)
            }
        }
    }
}
