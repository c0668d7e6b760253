/*
 * Builds the product-add history screen in Jetpack Compose. The view-model overload collects the
 * view model's state and passes it, with the caller's callbacks, to a stateless overload. That
 * overload puts a top bar and a body inside a Material Scaffold. ProductAddHistoryList renders one
 * lazy row per entry of the mixed result list. Two previews show the screen with and without a
 * connected store.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.common.model.SmartStoreResult
import com.navercorp.android.selective.live.model.addproduct.ProductAddHistoryBottomResult
import com.navercorp.android.selective.live.model.addproduct.ProductAddHistoryHeaderResult
import com.navercorp.android.selective.live.model.addproduct.SmartStoreChangeResult
import com.navercorp.android.selective.live.model.addproduct.SmartStoreConnectResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

/**
 * Stateful entry point: it reads state from the view model, and every user action goes out through
 * the callbacks, unchanged.
 */
@Composable
fun ProductAddHistoryScreen(
  viewModel: ProductAddHistoryViewModel,
  onTouchTextField: () -> Unit,
  onCancelButtonPressed: () -> Unit,
  onClickSmartStore: (SmartStoreResult) -> Unit,
  onClickShoppingProduct: (LiveShoppingProductResult) -> Unit,
  onClickShoppingProductImage: (String) -> Unit,
  onClickConnectSmartStore: () -> Unit,
  onClickChangeSmartStore: () -> Unit,
  onClickAddProduct: () -> Unit,
) {
  // Remembered once, so every list row gets the same interaction source across recompositions.
  val interactionSource = remember { MutableInteractionSource() }
  // Remembered so the scroll position survives recomposition.
  val listState = rememberLazyListState()
  // collectAsState with the by delegate recomposes this function each time uiList emits a new
  // list.
  val list by viewModel.uiList.collectAsState()
  // The list reference is read on first composition and kept after that. Unlike uiList and
  // isLoading, it is not collected with collectAsState.
  val selectedList = remember { viewModel.selectedProductList }
  val isLoading by viewModel.isLoading.collectAsState()

  // Arguments are positional and several callbacks share a type, so their order must match the
  // stateless overload exactly. A swap still compiles but wires the wrong action.
  ProductAddHistoryScreen(
    interactionSource,
    listState,
    list,
    selectedList,
    isLoading,
    onTouchTextField,
    onCancelButtonPressed,
    onClickSmartStore,
    onClickShoppingProduct,
    onClickShoppingProductImage,
    onClickConnectSmartStore,
    onClickChangeSmartStore,
    onClickAddProduct,
  )
}

/**
 * Stateless overload: all state comes in as parameters, so previews can drive it without a view
 * model.
 */
@Composable
fun ProductAddHistoryScreen(
  interactionSource: MutableInteractionSource,
  listState: LazyListState,
  list: List<ProductAddHistoryResult>,
  selectedList: List<LiveShoppingProductResult>,
  isLoading: Boolean,
  onTouchTextField: () -> Unit,
  onCancelButtonPressed: () -> Unit,
  onClickSmartStore: (SmartStoreResult) -> Unit,
  onClickShoppingProduct: (LiveShoppingProductResult) -> Unit,
  onClickShoppingProductImage: (String) -> Unit,
  onClickConnectSmartStore: () -> Unit,
  onClickChangeSmartStore: () -> Unit,
  onClickAddProduct: () -> Unit,
) {
  MaterialTheme {
    // Scaffold supplies paddingValues for the top bar; applying them to the body keeps content out
    // from under it.
    Scaffold(
      modifier = Modifier.fillMaxSize(),
      topBar = {
        ProductAddHistoryTopBarContent(onCancelButtonPressed) {
          // ProductAddHistoryTopBarContent returns a composable that is invoked at once by the
          // trailing ().
          onTouchTextField()
        }()
      },
      content = { paddingValues ->
        ProductAddHistoryScreen(
          Modifier.padding(paddingValues),
          isLoading,
          interactionSource,
          listState,
          list,
          selectedList,
          onClickSmartStore,
          onClickShoppingProduct,
          onClickConnectSmartStore,
          onClickChangeSmartStore,
          onClickShoppingProductImage,
          onClickAddProduct,
        )
      }
    )
  }
}

/**
 * Each row is built by ProductAddHistoryListItem, which gets the whole list plus the callbacks.
 * The function it returns is called with the LazyItemScope receiver and the row index.
 */
@Composable
fun ProductAddHistoryList(
  interactionSource: MutableInteractionSource,
  modifier: Modifier,
  listState: LazyListState,
  list: List<ProductAddHistoryResult>,
  selectedList: List<LiveShoppingProductResult>,
  onClickSmartStore: (SmartStoreResult) -> Unit,
  onClickShoppingProduct: (LiveShoppingProductResult) -> Unit,
  onClickConnectSmartStore: () -> Unit,
  onClickChangeSmartStore: () -> Unit,
  onClickShoppingProductImage: (String) -> Unit,
) {
  LazyColumn(
    modifier = modifier,
    state = listState
  ) {
    // One row per index, so an empty list gives no rows. Rows have no key, so items are identified
    // by position. For example, the first preview's three entries yield indices 0, 1 and 2.
    items(list.size) { index ->
      ProductAddHistoryListItem(
        list,
        onClickConnectSmartStore,
        onClickChangeSmartStore,
        interactionSource,
        selectedList,
        onClickShoppingProduct,
        onClickShoppingProductImage,
        onClickSmartStore,
      )(this, index)
    }
  }
}

/**
 * Previews the unconnected case with loading on: connect entry, header, bottom, no selection, and
 * no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductAddHistoryScreen_SmartStore_NotConnected() {
  ProductAddHistoryScreen(
    remember { MutableInteractionSource() },
    LazyListState(),
    listOf(
      SmartStoreConnectResult(),
      ProductAddHistoryHeaderResult(),
      ProductAddHistoryBottomResult()
    ),
    emptyList(),
    true,
    {},
    {},
    {},
    {},
    {},
    {},
    {},
    {},
  )
}

/**
 * Previews the connected case with loading off: change entry, three store entries, header and
 * bottom.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductAddHistoryScreen_SmartStoreConnected() {
  ProductAddHistoryScreen(
    remember { MutableInteractionSource() },
    LazyListState(),
    listOf(
      SmartStoreChangeResult(),
      SmartStoreResult(0, "스마트스토어", 0L, null, null),
      SmartStoreResult(0, "스마트스토어2", 0L, null, null),
      SmartStoreResult(0, "스마트스토어3", 0L, null, null),
      ProductAddHistoryHeaderResult(),
      ProductAddHistoryBottomResult()
    ),
    emptyList(),
    false,
    {},
    {},
    {},
    {},
    {},
    {},
    {},
    {},
  )
}
