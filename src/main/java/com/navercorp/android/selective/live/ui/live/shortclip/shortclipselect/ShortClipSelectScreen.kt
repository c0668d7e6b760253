/*
 * Compose UI for picking one short clip from a paged two-column grid and confirming the choice.
 * The internal ShortClipSelectScreen collects the paging items and the selected position from the
 * view model and passes them, with callbacks that forward to the view model, to a stateless
 * overload. That overload stacks the top bar, the grid and the select button in a Scaffold and
 * overlays an empty or error message worked out from the paging load states. The grid only reports
 * clicks and reads the selected position back, so a highlight changes only after the view model's
 * position flow emits. One interaction source is shared by the close icon, the button and every
 * grid item.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import kotlinx.coroutines.flow.flowOf

/**
 * Binds the stateless screen to the view model, turning its flows into Compose state and each
 * callback into one view model call.
 */
@Composable
internal fun ShortClipSelectScreen(
    viewModel: ShortClipSelectListViewModel
) {
    // Remembered so the same interaction source survives recomposition and stays shared by every
    // clickable in the screen.
    val interactionSource = remember { MutableInteractionSource() }
    val listState = rememberLazyGridState()
    // Collecting inside composition means pages load as the grid asks for indices, and the items
    // stay tied to this screen's lifetime.
    val shortClipList = viewModel.shortClipList.collectAsLazyPagingItems()
    // A null position means nothing is selected, which also drives whether the select button looks
    // enabled.
    val currentSelectedItemPosition by viewModel.currentSelectedShortClipPosition.collectAsState()

    // The view model's onSelectShortClip takes the item first and the position second, so the
    // lambda below swaps the grid's (position, item) order.
    ShortClipSelectScreen(
        interactionSource = interactionSource,
        listState = listState,
        shortClipList = shortClipList,
        selectedItemPosition = currentSelectedItemPosition,
        selectButtonEnabled = currentSelectedItemPosition != null,
        onClickClose = { viewModel.onClickClose() },
        onClickItem = { item ->
            viewModel.onClickThumbnail(item)
        },
        onSelectItem = { itemPosition, item ->
            viewModel.onSelectShortClip(item, itemPosition)
        },
        onClickSelectButton = {
            viewModel.onClickSelectComplete()
        }
    )
}

/**
 * Stateless and driven only by parameters, which lets the previews call it with a static empty
 * list and no-op callbacks.
 */
@Composable
fun ShortClipSelectScreen(
    interactionSource: MutableInteractionSource,
    listState: LazyGridState,
    shortClipList: LazyPagingItems<ShortClipResult>,
    selectedItemPosition: Int?,
    selectButtonEnabled: Boolean,
    onClickClose: () -> Unit,
    onClickItem: (ShortClipResult) -> Unit,
    onSelectItem: (position: Int, item: ShortClipResult) -> Unit,
    onClickSelectButton: () -> Unit
) {
    // Loaded completely without any item
    val isListEmpty =
        shortClipList.loadState.refresh is LoadState.NotLoading && shortClipList.loadState.append.endOfPaginationReached && shortClipList.itemCount == 0
    // Only the refresh state is checked, so a failed append after the first page shows no message;
    // isListEmpty above is false while refresh is Loading, so the empty text waits until the first
    // load finishes with zero items and no more pages.
    val isFirstPageLoadFail = shortClipList.loadState.refresh is LoadState.Error

    MaterialTheme {
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White),
            topBar = {
                ShortClipListTopBar(
                    interactionSource = interactionSource,
                    onClickClose = onClickClose
                )
            }
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
            ) {
                // weight(1F) gives the grid all height left over after the button, keeping the
                // button pinned to the bottom however many items load.
                ShortClipSelectList(
                    modifier = Modifier.weight(1F),
                    interactionSource = interactionSource,
                    listState = listState,
                    shortClipList = shortClipList,
                    selectedItemPosition = selectedItemPosition,
                    onClickItem = onClickItem,
                    onSelectItem = onSelectItem
                )
                // Placed after the grid inside the Column, so it always sits below the list rather
                // than scrolling with it.
                ShortClipSelectButton(
                    interactionSource = interactionSource,
                    enabled = selectButtonEnabled,
                    onClickSelectButton = onClickSelectButton
                )
            }
            // Sits outside the padded Column, so its full-size Box covers the whole Scaffold
            // content area without the top bar padding and shows over the grid.
            ErrorTextView(isListEmpty, isFirstPageLoadFail)
        }
    }
}

@Composable
fun ErrorTextView(
    isListEmpty: Boolean,
    isFirstPageLoadFail: Boolean
) {
    // Refresh cannot be both NotLoading and Error, so at most one flag is true and the if below
    // picks the matching message.
    if (isListEmpty || isFirstPageLoadFail) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The 50dp bottom padding lifts the centered message above the true centre, roughly
            // clear of the select button.
            Text(
                text = stringResource(
                    id = if (isListEmpty) {
                        R.string.short_clip_list_empty
                    } else {
                        R.string.live_error_retry_later
                    }
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .align(Alignment.Center)
                    .padding(bottom = 50.dp),
                style = ShoppingLiveTypography.subtitle2.copy(
                    fontSize = dpToSp(15)
                )
            )
        }
    }
}

/**
 * A 44dp bar with the title centered across its full width and the close icon pinned to the end.
 */
@Composable
fun ShortClipListTopBar(
    interactionSource: MutableInteractionSource,
    onClickClose: () -> Unit
) {
    Column {
        Box(
            modifier = Modifier
                .height(44.dp)
                .fillMaxWidth()
                .background(color = Grayscale_100)
                .padding(horizontal = 18.dp)
        ) {
            // The nested wrap-content Box and Row keep the title centered in the bar independently
            // of the close icon's width.
            Box(
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .align(Alignment.Center)
            ) {
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                ) {
                    Text(
                        text = stringResource(id = R.string.short_clip_list_select),
                        modifier = Modifier
                            .wrapContentHeight()
                            .wrapContentWidth()
                            .padding(bottom = 2.dp),
                        style = ShoppingLiveTypography.subtitle1.copy(
                            fontSize = dpToSp(18),
                            letterSpacing = (-0.3).sp
                        )
                    )
                }
            }
            // fillMaxHeight then wrapContentSize vertically centers the icon in the bar; because
            // padding comes before clickable, the 10dp insets are not part of the hit area.
            Image(
                painterResource(id = R.drawable.ic_icon_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .wrapContentSize()
                    .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        onClickClose()
                    }
            )
        }
    }
}

/**
 * The enabled flag only selects the background color; the click handler is attached the same way
 * in both states and forwards every tap.
 */
@Composable
fun ShortClipSelectButton(
    interactionSource: MutableInteractionSource,
    enabled: Boolean,
    onClickSelectButton: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .background(color = if (enabled) Grayscale_1000 else Grayscale_600)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClickSelectButton() }
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.related_live_list_select),
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(16),
                color = Grayscale_100,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        )
    }
}

/**
 * Two fixed columns with 20dp side padding and 20dp top content padding, scrolled by the hoisted
 * listState so the caller keeps the scroll position.
 */
@Composable
fun ShortClipSelectList(
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    listState: LazyGridState,
    shortClipList: LazyPagingItems<ShortClipResult>,
    selectedItemPosition: Int?,
    onClickItem: (ShortClipResult) -> Unit,
    onSelectItem: (position: Int, item: ShortClipResult) -> Unit
) {
    // The caller's modifier comes first, so the weight given by the screen applies before this
    // background and padding.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier
            .background(color = Grayscale_100)
            .padding(horizontal = 20.dp),
        state = listState,
        contentPadding = PaddingValues(top = 20.dp)
    ) {
        // With a null key, items are identified by position; reading shortClipList[index] also
        // tells paging which index is in view, and a null placeholder renders nothing.
        items(
            count = shortClipList.itemCount,
            key = null,
            contentType = { null }
        ) { index ->
            shortClipList[index]?.let { shortClipItem ->
                val isSelected = remember(selectedItemPosition) {
                    // Recomputed only when selectedItemPosition changes; for example, with
                    // position 3 selected, index 3 gets true, and a change to 5 flips index 3 to
                    // false and index 5 to true.
                    index == selectedItemPosition
                }
                // The wrapper ignores the position the item reports and always passes this grid
                // index, so selection stays in grid coordinates.
                ShortClipSelectItem(
                    interactionSource = interactionSource,
                    index = index,
                    shortClipResult = shortClipItem,
                    isSelected = isSelected,
                    onClickItem = onClickItem,
                    onSelectItem = { _, item ->
                        onSelectItem(index, item)
                    }
                )
            }
        }
    }
}

/**
 * Preview with an empty static list and the select button drawn in its enabled color.
 */
@Composable
@Preview(showSystemUi = true)
fun Preview_ShortClipListScreen() {
    val interactionSource = remember { MutableInteractionSource() }

    ShortClipSelectScreen(
        interactionSource = interactionSource,
        listState = LazyGridState(),
        shortClipList = flowOf(PagingData.from(emptyList<ShortClipResult>())).collectAsLazyPagingItems(),
        selectedItemPosition = null,
        selectButtonEnabled = true,
        onClickClose = {},
        onClickItem = {},
        onSelectItem = { _, _ -> },
        onClickSelectButton = {}
    )
}

/**
 * Same empty-list screen as the previous preview, differing only in showing the button's disabled
 * color.
 */
@Composable
@Preview(showSystemUi = true)
fun Preview_ShortClipListScreen_Filter() {
    val interactionSource = remember { MutableInteractionSource() }

    ShortClipSelectScreen(
        interactionSource = interactionSource,
        listState = LazyGridState(),
        shortClipList = flowOf(PagingData.from(emptyList<ShortClipResult>())).collectAsLazyPagingItems(),
        selectedItemPosition = null,
        selectButtonEnabled = false,
        onClickClose = {},
        onClickItem = {},
        onSelectItem = { _, _ -> },
        onClickSelectButton = {}
    )
}

/**
 * Preview of the top bar alone, with a no-op close handler.
 */
@Composable
@Preview
fun Preview_ShortClipListTopBar() {
    val interactionSource = remember { MutableInteractionSource() }

    ShortClipListTopBar(
        interactionSource = interactionSource,
        onClickClose = {}
    )
}
