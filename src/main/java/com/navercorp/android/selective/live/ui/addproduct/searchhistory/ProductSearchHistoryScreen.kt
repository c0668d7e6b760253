/*
 * Renders the product search history screen with Compose. The first overload reads the search
 * text, history list and copied URL from the view model and passes them, together with the
 * callbacks, to a second overload that takes all of its state as parameters. That second overload
 * lays out a top search bar, an optional copied-URL row and a recent-search list. Apart from
 * requesting focus when the text field is touched, every user action leaves through a callback,
 * and the caller decides how state changes. One MutableInteractionSource is shared by the top bar,
 * the copied-URL row and every history item.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchhistory

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_200
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.compose.ProductTopBar

/**
 * Stateful entry point that turns view model state into plain values for the stateless overload,
 * so the layout itself never touches the view model.
 */
@SuppressLint("MutableCollectionMutableState")
@Composable
fun ProductSearchHistoryScreen(
    viewModel: ProductSearchHistoryViewModel,
    onBackButtonPressed: () -> Unit,
    onCancelButtonPressed: () -> Unit,
    onValueChanged: (TextFieldValue) -> Unit,
    onDoneSearch: (String) -> Unit,
    onClickItem: (String) -> Unit,
    onClickDelete: (Int) -> Unit,
    onClickCopiedUrl: (String) -> Unit,
    onClickTextClear: () -> Unit,
) {
    // Remembered so the same interaction source survives recomposition and is not recreated for
    // every frame that reads the changing state below.
    val interactionSource = remember { MutableInteractionSource() }
    val listState = rememberLazyListState()
    // Reading through the delegate subscribes this composable to the text state, so each edit
    // reported via onValueChanged and written back by the caller recomposes the search bar.
    val searchText by viewModel.searchText
    // collectAsState turns the history and copied-URL streams into Compose state, so a new
    // emission recomposes the screen with the latest list or URL.
    val productSearchHistory by viewModel.productSearchHistory.collectAsState()
    val copiedUrl by viewModel.copiedUrl.collectAsState()
    // Remembered so the top bar and the touch handler below request focus on the same requester
    // across recompositions.
    val focusRequester = remember { FocusRequester() }

    ProductSearchHistoryScreen(
        interactionSource = interactionSource,
        textState = searchText,
        historyList = productSearchHistory,
        copiedUrl = copiedUrl,
        focusRequester = focusRequester,
        listState = listState,
        onBackButtonPressed = onBackButtonPressed,
        onCancelButtonPressed = onCancelButtonPressed,
        onValueChanged = onValueChanged,
        onDoneSearch = onDoneSearch,
        onClickItem = onClickItem,
        onClickDelete = onClickDelete,
        onClickCopiedUrl = onClickCopiedUrl,
        onClickTextClear = onClickTextClear,
    )
}

/**
 * Stateless layout that receives every value and handler from its caller, which lets the preview
 * render it without a view model.
 */
@Composable
fun ProductSearchHistoryScreen(
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester,
    listState: LazyListState,
    textState: TextFieldValue,
    historyList: List<String>,
    copiedUrl: String,
    onBackButtonPressed: () -> Unit,
    onCancelButtonPressed: () -> Unit,
    onValueChanged: (TextFieldValue) -> Unit,
    onDoneSearch: (String) -> Unit,
    onClickTextClear: () -> Unit,
    onClickItem: (String) -> Unit,
    onClickDelete: (Int) -> Unit,
    onClickCopiedUrl: (String) -> Unit,
) {
    MaterialTheme {
        // The top bar sits in the Scaffold slot, and the content is padded by innerPadding so the
        // divider and rows start below the bar rather than under it.
        Scaffold(
            modifier = Modifier
                .fillMaxSize(),
            topBar = {
                ProductTopBar(
                    interactionSource = interactionSource,
                    searchKeyword = textState,
                    showBackButton = true,
                    needFocusTextField = true,
                    textPlaceHolder = R.string.product_search_input_keyword,
                    focusRequester = focusRequester,
                    onBackButtonPressed = onBackButtonPressed,
                    onCancelButtonPressed = onCancelButtonPressed,
                    onTouchTextField = { focusRequester.requestFocus() },
                    onValueChanged = onValueChanged,
                    onDoneSearch = onDoneSearch,
                    onClickTextClear = onClickTextClear,
                )
            }
        ) { innerPadding ->
            Surface(
                modifier = Modifier
                    .padding(paddingValues = innerPadding),
                content = {
                    Divider(
                        color = Grayscale_600,
                        thickness = 1.dp,
                    )

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        // This row emits nothing when copiedUrl is empty, so in that case the
                        // recent-search header moves up to sit right under the divider.
                        ProductSearchHistoryCopiedUrl(
                            interactionSource = interactionSource,
                            copiedUrl = copiedUrl,
                            onClickCopiedUrl = onClickCopiedUrl,
                        )

                        // Placed after the copied-URL row in the same Column, so the history
                        // always appears below the URL suggestion when one is shown.
                        ProductSearchHistoryRecent(
                            interactionSource = interactionSource,
                            listState = listState,
                            historyList = historyList,
                            onClickItem = onClickItem,
                            onClickDelete = onClickDelete,
                        )
                    }
                }
            )
        }
    }
}

/**
 * With an empty history and a non-empty URL, the preview shows the copied-URL row and the
 * empty-history message, not list items.
 */
@Composable
@Preview(showBackground = true)
fun Preview_ProductSearchHistoryScreen() {
    val interactionSource = remember { MutableInteractionSource() }

    ProductSearchHistoryScreen(
        interactionSource = interactionSource,
        focusRequester = FocusRequester(),
        listState = LazyListState(),
        textState = TextFieldValue(text = ""),
        historyList = emptyList(),
        copiedUrl = "https://www.copied-url.com",
        onBackButtonPressed = {},
        onCancelButtonPressed = {},
        onValueChanged = {},
        onDoneSearch = {},
        onClickTextClear = {},
        onClickItem = {},
        onClickDelete = {},
        onClickCopiedUrl = {},
    )
}

/**
 * Offers the copied URL as a tappable 70dp suggestion row. It is drawn only when copiedUrl is not
 * empty; an empty string leaves no space at all.
 */
@Composable
fun ProductSearchHistoryCopiedUrl(
    interactionSource: MutableInteractionSource,
    copiedUrl: String,
    onClickCopiedUrl: (String) -> Unit,
) {
    if (copiedUrl.isNotEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(70.dp)
                .padding(top = 1.dp)
                .background(
                    color = Grayscale_200
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                ) {
                    // The handler receives the URL as it was when this row was composed; with
                    // indication set to null, a tap gives no ripple or other visual feedback.
                    onClickCopiedUrl(copiedUrl)
                }
        ) {
            Text(
                text = stringResource(id = R.string.product_search_history_input_copied_url),
                style = ShoppingLiveTypography.body1.copy(
                    fontSize = dpToSp(11)
                ),
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        start = 15.dp,
                        top = 16.dp,
                    ),
            )

            // Limited to one line with an ellipsis, so a long URL is cut off rather than growing
            // the row past its fixed 70dp height.
            Text(
                text = copiedUrl,
                style = ShoppingLiveTypography.body1.copy(
                    fontSize = dpToSp(14)
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(
                        start = 15.dp,
                        top = 2.dp,
                    ),
            )
        }
    }
}

/**
 * Shows the "recent" header and then either an empty-state message or a scrollable list of past
 * searches. The header is shown in both cases.
 */
@Composable
fun ProductSearchHistoryRecent(
    interactionSource: MutableInteractionSource,
    listState: LazyListState,
    historyList: List<String>,
    onClickItem: (String) -> Unit,
    onClickDelete: (Int) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        Text(
            text = stringResource(id = R.string.search_recent),
            style = ShoppingLiveTypography.subtitle1.copy(
                fontSize = dpToSp(11)
            ),
            modifier = Modifier
                .wrapContentSize()
                .padding(
                    start = 15.dp,
                    top = 25.dp,
                ),
        )
    }

    // An empty list shows the message and never creates the LazyColumn, so listState is only used
    // when at least one item exists.
    if (historyList.isEmpty()) {
        Text(
            text = stringResource(id = R.string.search_empty_recent),
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(12),
                color = Grayscale_800,
            ),
            modifier = Modifier
                .wrapContentSize()
                .padding(start = 15.dp)
        )

    } else {
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState
        ) {
            if (historyList.isNotEmpty()) {
                // Items are keyed only by position. The delete handler passes the index, not the
                // text, so the caller must resolve it against the same list in the same order; for
                // example, deleting the third of ["a", "b", "c"] reports 2.
                items(historyList.size) { index ->
                    ProductSearchHistoryItem(
                        interactionSource = interactionSource,
                        item = historyList[index],
                        onClickItem = onClickItem,
                        onClickDelete = { onClickDelete(index) },
                    )
                }
            }
        }
    }
}
