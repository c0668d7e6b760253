/*
 * Shows a picker for smart store products. A stateful entry point reads the search text, paged
 * products, selected items, store header data and a scroll-to-top flag from
 * SmartStoreProductListViewModel, then passes them as plain values to a stateless overload that
 * lays out the screen. That overload builds a Material 3 Scaffold: the top bar holds the store
 * header above a divider, and the body hands the search field and list to SmartStoreProductList.
 * User callbacks pass straight through, except the scroll-to-top acknowledgement, which the
 * stateful version sends back to the view model to clear the flag.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstore

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.navercorp.android.selective.common.tools.extension.getEllipsize
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.compose.SmartStoreProductList
import com.navercorp.android.selective.live.ui.compose.SmartStoreProductTopBar

import kotlinx.coroutines.flow.flowOf

/**
 * Stateful overload that turns view model state into snapshot values for the stateless overload
 * below.
 */
@Composable
fun SmartStoreProductListScreen(
    viewModel: SmartStoreProductListViewModel,
    focusRequester: FocusRequester,
    onBackButtonPressed: () -> Unit,
    onValueChanged: (TextFieldValue) -> Unit,
    onDoneSearch: (String) -> Unit,
    onClickTextClear: () -> Unit,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (String) -> Unit,
    onClickAddProduct: () -> Unit,
    onTouchTextField: () -> Unit,
) {
    // One interaction source goes to both SmartStoreProductTopBar and SmartStoreProductList, so
    // both share the same interaction stream.
    val topBarInteractionSource = remember { MutableInteractionSource() }
    val listState = rememberLazyListState()
    val searchText by viewModel.searchText
    val productList = viewModel.pagingProductList.collectAsLazyPagingItems()
    // remember keeps the list reference from the first composition. If the view model later
    // assigns a new list instance instead of changing this one, the screen still shows the old
    // reference.
    val selectedProductList = remember { viewModel.selectedProductList }
    // The flow's value is null until a store result arrives, so the two reads below use safe
    // calls.
    val previewInfoState = viewModel.smartStoreResultFlow.collectAsState()
    // collectAsState with no initial value means this is a StateFlow, so setting it to a value it
    // already holds emits nothing new.
    val scrollToTop = viewModel.scrollToTop.collectAsState()
    val storeName = previewInfoState.value?.channelName.getEllipsize(13)
    // If there is no result or no URL, the thumbnail URL is an empty string.
    val smartStoreThumbnailUrl = previewInfoState.value?.windowIconImageUrl.orEmpty()

    // launchedScrollToTop sets the flag back to false once the list has handled it. Because the
    // StateFlow drops equal values, a later true then arrives as a real change and triggers the
    // scroll again.
    SmartStoreProductListScreen(
        interactionSource = topBarInteractionSource,
        listState = listState,
        storeName = storeName,
        windowImageUrl = smartStoreThumbnailUrl,
        searchKeyword = searchText,
        focusRequester = focusRequester,
        productList = productList,
        selectedList = selectedProductList,
        scrollToTop = scrollToTop.value,
        onBackButtonPressed = onBackButtonPressed,
        onValueChanged = onValueChanged,
        onDoneSearch = onDoneSearch,
        onClickTextClear = onClickTextClear,
        onItemSelected = onItemSelected,
        onItemImageClicked = onItemImageClicked,
        onClickAddProduct = onClickAddProduct,
        onTouchTextField = onTouchTextField,
        launchedScrollToTop = {
            viewModel.updateScrollToTopStatus(false)
        }
    )
}

/**
 * Stateless overload. All state comes in as parameters, so previews can call it without a view
 * model.
 */
@Composable
fun SmartStoreProductListScreen(
    interactionSource: MutableInteractionSource,
    listState: LazyListState,
    storeName: String,
    windowImageUrl: String,
    searchKeyword: TextFieldValue,
    focusRequester: FocusRequester,
    productList: LazyPagingItems<LiveShoppingProductResult>,
    selectedList: List<LiveShoppingProductResult>,
    scrollToTop: Boolean,
    onBackButtonPressed: () -> Unit,
    onValueChanged: (TextFieldValue) -> Unit,
    onDoneSearch: (String) -> Unit,
    onClickTextClear: () -> Unit,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (String) -> Unit,
    onClickAddProduct: () -> Unit,
    onTouchTextField: () -> Unit,
    launchedScrollToTop: () -> Unit
) {
    MaterialTheme {
        // contentWindowInsets is zero, so Scaffold adds no system-bar padding. The padding values
        // passed to content only account for the top bar's height.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Column {
                    SmartStoreProductTopBar(
                        interactionSource = interactionSource,
                        storeName = storeName,
                        windowImageUrl = windowImageUrl,
                        onBackButtonPressed = onBackButtonPressed
                    )
                    // A 1dp Grayscale_600 line separates the header from the list.
                    Divider(color = Grayscale_600, thickness = 1.dp)
                }
            },
            content = { values ->
                Surface(
                    modifier = Modifier.padding(values)
                ) {
                    // Arguments are passed by position, so their order must match
                    // SmartStoreProductList's parameters. Several callbacks here share the type ()
                    // -> Unit, so swapping them would still compile and quietly wire the wrong
                    // action.
                    SmartStoreProductList(
                        interactionSource,
                        listState,
                        searchKeyword,
                        focusRequester,
                        productList,
                        selectedList,
                        scrollToTop,
                        onValueChanged,
                        onDoneSearch,
                        onClickTextClear,
                        onItemSelected,
                        onItemImageClicked,
                        onClickAddProduct,
                        onTouchTextField,
                        launchedScrollToTop
                    )
                }
            },
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun Preview_SmartStoreProductListScreen_Searching() {
    // Preview of the search state with the keyword already filled in. It uses an empty PagingData
    // flow, so the list area renders with no items and no network access, and the empty image URL
    // leaves the thumbnail blank.
    SmartStoreProductListScreen(
        interactionSource = remember { MutableInteractionSource() },
        listState = LazyListState(),
        storeName = "쇼핑라이브 스토어",
        windowImageUrl = "",
        searchKeyword = TextFieldValue("할인"),
        focusRequester = FocusRequester(),
        productList = flowOf(PagingData.from(emptyList<LiveShoppingProductResult>())).collectAsLazyPagingItems(),
        selectedList = listOf(),
        scrollToTop = false,
        onBackButtonPressed = {},
        onValueChanged = {},
        onDoneSearch = {},
        onClickTextClear = {},
        onItemSelected = {},
        onItemImageClicked = {},
        onClickAddProduct = {},
        onTouchTextField = {},
        launchedScrollToTop = {}
    )
}
