/*
 * Builds a product-picking screen with a search bar, a paged and selectable product list, and an
 * add button stacked in a column. SmartStoreProductList holds no state of its own: the caller
 * supplies the keyword, the paging items, the selection and a scroll request, and gets events back
 * through callbacks. ProductList renders the LazyPagingItems and marks an item as selected when
 * selectedList contains it. It also overlays a scrollbar, shows an empty-state message once paging
 * finishes with nothing, and logs and toasts load errors. The scrollToTop flag is a one-shot
 * request, and launchedScrollToTop tells the caller it has been served.
 */
package com.navercorp.android.selective.live.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.navercorp.android.selective.common.tools.extension.isNotNullAndNotZero
import com.navercorp.android.selective.common.tools.utils.showNetworkErrorToastIfNeeded
import com.navercorp.android.selective.common.ui.composeview.customview.CommonSearchBar
import com.navercorp.android.selective.common.ui.composeview.scrollbar.ListScrollBar
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.addproduct.smartstore.SmartStoreProductListDataSource

@Composable
fun SmartStoreProductList(
    interactionSource: MutableInteractionSource,
    listState: LazyListState,
    searchKeyword: TextFieldValue,
    focusRequester: FocusRequester,
    productList: LazyPagingItems<LiveShoppingProductResult>,
    selectedList: List<LiveShoppingProductResult>,
    scrollToTop: Boolean,
    onValueChanged: (TextFieldValue) -> Unit,
    onDoneSearch: (String) -> Unit,
    onClickTextClear: () -> Unit,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (String) -> Unit,
    onClickAddProduct: () -> Unit,
    onTouchTextField: () -> Unit,
    launchedScrollToTop: () -> Unit,
) {
    /** 최상단으로 이동 */
    LaunchedEffect(scrollToTop) {
        // The effect restarts only when scrollToTop changes, and it does nothing when the value is
        // false. The caller has to set the flag back to false after launchedScrollToTop; otherwise
        // a later true never restarts the effect, so no second scroll happens.
        if (scrollToTop) {
            // scrollToItem jumps to the first item without animating.
            listState.scrollToItem(index = 0)
            launchedScrollToTop()
        }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center
    ) {
        // With a 58.dp height, 12.dp top padding and 8.dp bottom padding, the bar's content gets
        // 38.dp of height (58 - 12 - 8).
        CommonSearchBar(
            modifier = Modifier
                .height(58.dp)
                .fillMaxWidth()
                .background(color = Grayscale_100)
                .padding(
                    start = 20.dp,
                    top = 12.dp,
                    end = 20.dp,
                    bottom = 8.dp
                ),
            interactionSource = interactionSource,
            focusRequester = focusRequester,
            searchKeyword = searchKeyword,
            enabled = false,
            needFocusTextField = false,
            textPlaceHolder = R.string.smart_store_insert_keyword,
            onTouchTextField = onTouchTextField,
            onValueChanged = onValueChanged,
            onDoneSearch = onDoneSearch,
            onClickTextClear = onClickTextClear
        )
        // weight(1f) gives the list all the height left between the search bar and the button.
        // isSearching is true for any non-empty keyword text, so "" picks the all-products empty
        // message and "a" picks the no-results message.
        ProductList(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            listState = listState,
            isSearching = searchKeyword.text.isNotEmpty(),
            pagingProductList = productList,
            selectedList = selectedList,
            onItemSelected = onItemSelected,
            onItemImageClicked = onItemImageClicked
        )
        // The button is enabled once at least one product has loaded (itemCount > 0), whether or
        // not anything is selected. selectedList is passed separately, and the button shares
        // interactionSource with the search bar.
        ProductAddButton(
            interactionSource = interactionSource,
            enable = productList.itemCount
                .isNotNullAndNotZero(),
            selectedList = selectedList,
            onClickAddProduct = onClickAddProduct
        )
    }
}

@Composable
fun ProductList(
    modifier: Modifier,
    listState: LazyListState,
    isSearching: Boolean,
    pagingProductList: LazyPagingItems<LiveShoppingProductResult>,
    selectedList: List<LiveShoppingProductResult>,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (String) -> Unit,
) {
    Box(modifier = modifier) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState
        ) {
            // When itemCount is 0, no rows are emitted at all.
            if (pagingProductList.itemCount.isNotNullAndNotZero()) {
                // isSelected depends on equality in LiveShoppingProductResult, because contains
                // compares with equals. Indexing into LazyPagingItems also reports the access to
                // the pager, which can start the next page load as the user nears the end. A null
                // placeholder at an index returns early and leaves that row empty.
                items(
                    count = pagingProductList.itemCount,
                    itemContent = { index ->
                        val isSelected = selectedList.contains(
                            pagingProductList[index]
                        )
                        val data = pagingProductList[index] ?: return@items
                        ProductSearchItem(
                            product = data,
                            showBrandName = true,
                            enableSelectMode = true,
                            isSelected = isSelected,
                            enabledImageClick = true,
                            onItemSelected = onItemSelected,
                            onImageClicked = onItemImageClicked
                        )
                    }
                )
            }
        }

        // Declared after the LazyColumn, so it draws on top at the Box's right edge. It reads the
        // same listState and itemCount, which keeps the thumb in step with the list.
        ListScrollBar(
            modifier = Modifier
                .fillMaxHeight()
                .align(Alignment.CenterEnd),
            state = listState,
            itemCount = pagingProductList.itemCount,
            orientation = Orientation.Vertical
        )

        // 상품이 없을 때 안내 문구 표시
        val isEmpty = pagingProductList.loadState.run {
            // All three conditions must hold. During the first load refresh is Loading, so the
            // message stays hidden. A failed refresh is an Error rather than NotLoading, so it
            // also hides the message. Only a finished, error-free load with 0 items shows it.
            refresh is LoadState.NotLoading && append.endOfPaginationReached && pagingProductList.itemCount == 0
        }
        if (isEmpty) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
            ) {
                Text(
                    text = if (isSearching) {
                        stringResource(id = R.string.smart_store_item_empty)
                    } else {
                        stringResource(id = R.string.smart_store_all_product_empty)
                    },
                    modifier = Modifier
                        .align(Alignment.Center),
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_800,
                        fontSize = dpToSp(15)
                    )
                )
            }
        }

        // The refresh error wins over the append error: if both are in error, only the refresh one
        // is reported. When neither is in error, the value is null.
        val error = when {
            pagingProductList.loadState.refresh is LoadState.Error -> {
                (pagingProductList.loadState.refresh as LoadState.Error).error
            }
            pagingProductList.loadState.append is LoadState.Error -> {
                (pagingProductList.loadState.append as LoadState.Error).error
            }
            else -> null
        }

        // Logging and the toast run in an effect keyed on the error, so they happen once per error
        // rather than on each recomposition.
        LaunchedEffect(error) {
            // A null key does nothing, so a successful retry that clears the error shows no toast.
            // The same error object on a later recomposition does not restart the effect.
            error?.let {
                LiveLogger.wWithNelo(
                    "SmartStoreProductList",
                    "스마트 스토어 상품 검색 결과 중 에러 발생 : $it"
                )
                showNetworkErrorToastIfNeeded(it)
            }
        }
    }
}

/**
 * Renders the screen with every callback as a no-op and an empty selection.
 */
@Preview(showBackground = true)
@Composable
fun Preview_SmartStoreProductList() {
    // A real Pager with pageSize 20 feeds SmartStoreProductListDataSource(0, ""), and the preview
    // shows whatever that source returns. scrollToTop = false makes the scroll effect do nothing.
    SmartStoreProductList(
        interactionSource = remember { MutableInteractionSource() },
        searchKeyword = TextFieldValue(),
        focusRequester = FocusRequester(),
        productList = Pager(
            config = PagingConfig(pageSize = 20),
            pagingSourceFactory = { SmartStoreProductListDataSource(0, "") }
        ).flow.collectAsLazyPagingItems(),
        selectedList = emptyList(),
        onValueChanged = {},
        onDoneSearch = {},
        onClickTextClear = {},
        onItemSelected = {},
        onItemImageClicked = {},
        onClickAddProduct = {},
        onTouchTextField = {},
        launchedScrollToTop = {},
        listState = LazyListState(),
        scrollToTop = false
    )
}
