/*
 * Renders a product tab by passing each of its fifteen parameters, unchanged and by name, to
 * SmartStoreProductList. The tab keeps no state of its own. The caller owns the list and scroll
 * state, search text, focus requester, paged products, selection and scroll-to-top flag, and
 * receives user actions through the callbacks.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.compose.LazyPagingItems
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.compose.SmartStoreProductList

/**
 * Since the function holds no state, what it shows depends only on the caller's arguments. Any new
 * parameter must also be forwarded in the call below.
 */
@Composable
fun SmartStoreProductTab(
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
    // Every argument is named, so the order here need not match SmartStoreProductList's own
    // parameter order.
    SmartStoreProductList(
        interactionSource = interactionSource,
        listState = listState,
        searchKeyword = searchKeyword,
        focusRequester = focusRequester,
        productList = productList,
        selectedList = selectedList,
        scrollToTop = scrollToTop,
        onValueChanged = onValueChanged,
        onDoneSearch = onDoneSearch,
        onClickTextClear = onClickTextClear,
        onItemSelected = onItemSelected,
        onItemImageClicked = onItemImageClicked,
        onClickAddProduct = onClickAddProduct,
        onTouchTextField = onTouchTextField,
        launchedScrollToTop = launchedScrollToTop,
    )
}
