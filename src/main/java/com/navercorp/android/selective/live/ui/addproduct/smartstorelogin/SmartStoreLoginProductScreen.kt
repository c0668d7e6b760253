/*
 * Shows the smart-store product picker screen: a top bar with the store name, icon and tabs, above
 * a tab body that lists paged store products or recent products. The first overload reads every
 * piece of state from SmartStoreLoginProductViewModel and passes it to the second, which takes
 * only plain values and callbacks. Because of this split, the two previews can draw the same
 * layout from fixed data without a view model. The top bar and tab body helpers each return a
 * value that is then invoked, the body one with the Scaffold's padding.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.navercorp.android.selective.common.tools.extension.getEllipsize
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.addproduct.smartstorelogin.SmartStoreLoginProductViewModel.TabState
import kotlinx.coroutines.flow.flowOf

/**
 * Stateful entry point that collects the view model's flows and states into values and forwards
 * the caller's callbacks unchanged. Search completion gets an empty lambda here, so only
 * onValueChanged reacts to typing. The scroll-to-top callback writes false back to the view model,
 * so a true flag is consumed once and does not fire again on later recompositions.
 */
@Composable
fun SmartStoreLoginProductScreen(
    viewModel: SmartStoreLoginProductViewModel,
    focusRequester: FocusRequester,
    onBackButtonPressed: () -> Unit,
    onTabClick: (Int) -> Unit,
    onValueChanged: (TextFieldValue) -> Unit,
    onClickTextClear: () -> Unit,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (String) -> Unit,
    onClickAddProduct: () -> Unit,
    onTouchTextField: () -> Unit,
) {
    // One interaction source is created per composition and shared by the top bar and the tab
    // body, so both use the same interaction stream.
    val interactionSource = remember { MutableInteractionSource() }

    val listState = rememberLazyListState()
    // collectAsState recomposes the screen whenever the selected tab changes, which swaps the body
    // shown by the tab container.
    val tabState by viewModel.tabState.collectAsState()
    // searchText is read through property delegation, so it is already a Compose state and not a
    // flow.
    val searchText by viewModel.searchText
    // Converts the paging flow into LazyPagingItems, which load more pages as the list asks for
    // items.
    val storeProductList = viewModel.pagingProductList.collectAsLazyPagingItems()
    val recentProductList by viewModel.recentProductList.collectAsState()
    // The list is remembered once, so later recompositions keep the object first read from the
    // view model and do not read the property again.
    val selectedList = remember { viewModel.selectedProductList }

    val smartStoreInfo = viewModel.smartStoreInfo
    // Set to true by the view model to ask the list to jump to the top; it is reset through
    // launchedScrollToTop below.
    val scrollToTop by viewModel.scrollToTop.collectAsState()

    // A missing store info or channel name reaches getEllipsize as null; 13 is passed to it as its
    // argument.
    val storeName = smartStoreInfo.value?.channelName.getEllipsize(13)
    // Falls back to an empty URL when the store info has not loaded yet.
    val windowImageUrl = smartStoreInfo.value?.windowIconImageUrl ?: ""

    SmartStoreLoginProductScreen(
        interactionSource = interactionSource,
        listState = listState,
        storeName = storeName,
        windowImageUrl = windowImageUrl,
        tabResources = TabState.tabs,
        tabState = tabState,
        searchKeyword = searchText,
        focusRequester = focusRequester,
        storeProductList = storeProductList,
        recentProductList = recentProductList,
        selectedList = selectedList,
        scrollToTop = scrollToTop,
        onBackButtonPressed = onBackButtonPressed,
        onTabClick = onTabClick,
        onValueChanged = onValueChanged,
        onDoneSearch = {},
        onClickTextClear = onClickTextClear,
        onItemSelected = onItemSelected,
        onItemImageClicked = onItemImageClicked,
        onClickAddProduct = onClickAddProduct,
        onTouchTextField = onTouchTextField,
        launchedScrollToTop = {
            viewModel.updateScrollToTopStatus(status = false)
        },
    )
}

/**
 * Stateless overload that only lays out the values it is given, so the previews can render it with
 * fixed data and no-op callbacks.
 */
@Composable
fun SmartStoreLoginProductScreen(
    interactionSource: MutableInteractionSource,
    listState: LazyListState,
    storeName: String,
    windowImageUrl: String,
    tabResources: List<Int>,
    tabState: TabState,
    searchKeyword: TextFieldValue,
    focusRequester: FocusRequester,
    storeProductList: LazyPagingItems<LiveShoppingProductResult>,
    recentProductList: List<LiveShoppingProductResult>,
    selectedList: List<LiveShoppingProductResult>,
    scrollToTop: Boolean,
    onBackButtonPressed: () -> Unit,
    onTabClick: (Int) -> Unit,
    onValueChanged: (TextFieldValue) -> Unit,
    onDoneSearch: (String) -> Unit,
    onClickTextClear: () -> Unit,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onItemImageClicked: (String) -> Unit,
    onClickAddProduct: () -> Unit,
    onTouchTextField: () -> Unit,
    launchedScrollToTop: () -> Unit,
) {
    // Resolves each string resource ID during composition and keeps the list order, so the tab
    // titles match TabState.tabs index by index.
    val tabs = tabResources.map { stringResource(it) }
    MaterialTheme {
        // contentWindowInsets is zero, so the paddingValues passed to the tab body cover only the
        // top bar and add no system-bar insets.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                SmartStoreLoginProductTopBarContent(
                    interactionSource = interactionSource,
                    storeName = storeName,
                    windowImageUrl = windowImageUrl,
                    onBackButtonPressed = onBackButtonPressed,
                    tabs = tabs,
                    tabState = tabState,
                    onTabClick = onTabClick,
                )()
            },
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { paddingValues ->
            SmartStoreLoginProductTabContainer(
                tabState = tabState,
                interactionSource = interactionSource,
                listState = listState,
                searchKeyword = searchKeyword,
                focusRequester = focusRequester,
                storeProductList = storeProductList,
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
                recentProductList = recentProductList,
            )(paddingValues)
        }
    }
}

/**
 * Preview of the store-product tab, with a Pager that uses page size 20 over PreviewStoreProduct2
 * as its paging source.
 */
@Preview(showBackground = true)
@Composable
fun Preview_SmartStoreLoginProductScreen_StoreProduct() {
    SmartStoreLoginProductScreen(
        interactionSource = remember { MutableInteractionSource() },
        listState = LazyListState(),
        storeName = "스마트 스토어",
        windowImageUrl = "",
        tabResources = TabState.tabs,
        tabState = TabState.STORE_PRODUCT,
        searchKeyword = TextFieldValue(""),
        focusRequester = FocusRequester(),
        storeProductList = Pager(config = PagingConfig(pageSize = 20), pagingSourceFactory = {
            PreviewStoreProduct2()
        }).flow.collectAsLazyPagingItems(),
        recentProductList = emptyList(),
        selectedList = emptyList(),
        scrollToTop = false,
        onBackButtonPressed = {},
        onDoneSearch = {},
        onClickTextClear = {},
        onTabClick = {},
        onValueChanged = {},
        onItemImageClicked = {},
        onItemSelected = {},
        onClickAddProduct = {},
        onTouchTextField = {},
        launchedScrollToTop = {},
    )
}

/**
 * Preview of the recent-product tab, with a single static PagingData built from an empty list and
 * an empty recent list, so both lists render with no rows.
 */
@Preview(showBackground = true)
@Composable
fun Preview_SmartStoreLoginProductScreen_RecentProduct() {
    SmartStoreLoginProductScreen(
        interactionSource = remember { MutableInteractionSource() },
        listState = LazyListState(),
        storeName = "스마트 스토어",
        windowImageUrl = "",
        tabResources = TabState.tabs,
        tabState = TabState.RECENT_PRODUCT,
        searchKeyword = TextFieldValue(""),
        focusRequester = FocusRequester(),
        storeProductList = flowOf(PagingData.from(emptyList<LiveShoppingProductResult>())).collectAsLazyPagingItems(),
        recentProductList = emptyList(),
        selectedList = emptyList(),
        scrollToTop = false,
        onBackButtonPressed = {},
        onDoneSearch = {},
        onClickTextClear = {},
        onTabClick = {},
        onValueChanged = {},
        onItemImageClicked = {},
        onItemSelected = {},
        onClickAddProduct = {},
        onTouchTextField = {},
        launchedScrollToTop = {},
    )
}
