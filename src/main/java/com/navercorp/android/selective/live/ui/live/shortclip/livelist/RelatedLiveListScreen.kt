/*
 * Renders a two-column paged grid of related lives to pick one from, with a close header and a
 * bottom select button. The internal RelatedLiveListScreen collects the view model's paging flow
 * and selected position, then passes plain state and callbacks to the stateless overload, which
 * the preview reuses with a local Pager. RelatedLiveList picks a standby card or an on/off-air
 * card for each item from its status. EmptyListView is added below the grid when the first load
 * finds nothing or fails. Selection is tracked as a grid index, and the select button is enabled
 * only while that index is non-null.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.navercorp.android.selective.common.ui.composeview.customview.CenterAlignButton
import com.navercorp.android.selective.common.ui.composeview.customview.CenterAlignHeader
import com.navercorp.android.selective.common.ui.composeview.customview.PaddingAsStatusBar
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveStatus
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Reads state from the view model and forwards each user action to it. Every action except close
 * first calls LiveCyneMex.requestClick with its own LiveAceEvent constant.
 */
@Composable
internal fun RelatedLiveListScreen(
    viewModel: RelatedLiveListViewModel,
) {
    // Held in remember, so one source survives recomposition. It is passed to every grid card and
    // to the select button alike.
    val interactionSource = remember { MutableInteractionSource() }
    val listState = rememberLazyGridState()
    val liveListPagingItems = viewModel.liveList.collectAsLazyPagingItems()
    // A null value means nothing is selected yet. The stateless screen relies on this both for
    // highlighting cells and for enabling the button.
    val currentSelectedItemPosition by viewModel.currentSelectedItemPosition.collectAsState()

    RelatedLiveListScreen(
        interactionSource = interactionSource,
        listState = listState,
        liveList = liveListPagingItems,
        selectedItemPosition = currentSelectedItemPosition,
        selectButtonEnabled = currentSelectedItemPosition != null,
        onClosePressed = {
            viewModel.onClickCancel()
        },
        onClickItem = { item ->
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_LIVEVIEW)
            viewModel.onClickThumbnail(item)
        },
        onSelectItem = { item, pos ->
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_LIVECHECK)
            viewModel.onSelectLive(item, pos)
        },
        onClickSelect = {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_LIVESELEC)
            viewModel.onClickSelectComplete()
        },
    )
}

/**
 * Stateless, so it can be driven from the view model or from fixed preview values. Callers must
 * keep selectButtonEnabled consistent with selectedItemPosition themselves.
 */
@Composable
fun RelatedLiveListScreen(
    interactionSource: MutableInteractionSource,
    listState: LazyGridState,
    liveList: LazyPagingItems<RelatedLiveResult>,
    selectedItemPosition: Int?,
    selectButtonEnabled: Boolean,
    onClosePressed: () -> Unit,
    onClickItem: (RelatedLiveResult) -> Unit,
    onSelectItem: (RelatedLiveResult, Int) -> Unit,
    onClickSelect: () -> Unit,
) {
    // This is the MaterialTheme from the common theme package, not the androidx one.
    MaterialTheme {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                Column {
                    // Pads the top bar by the status bar height so the header sits below it.
                    PaddingAsStatusBar()
                    // The arguments are positional: the header text, then onClosePressed for the
                    // close action and ic_icon_close as its icon.
                    CenterAlignHeader(
                        stringResource(id = R.string.related_live_list_header_text),
                        false,
                        {},
                        onClosePressed,
                        R.drawable.ic_icon_close,
                        true,
                    )
                }
            },
        ) { paddingValue ->
            Surface(
                modifier = Modifier.padding(paddingValue),
            ) {
                // The grid takes weight(1f), so it gets the height left over. The optional
                // empty/error view and the fixed 54dp button stack beneath it.
                Column {
                    RelatedLiveList(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        interactionSource = interactionSource,
                        listState = listState,
                        liveList = liveList,
                        selectedItemPosition = selectedItemPosition,
                        onClickItem = onClickItem,
                        onSelectItem = onSelectItem,
                    )

                    // Read on each recomposition, so the empty and error views appear or vanish as
                    // paging state changes.
                    val loadState = liveList.loadState
                    // All three conditions are needed. During the first load itemCount is also 0,
                    // but refresh is Loading, so the empty text does not flash before data
                    // arrives.
                    val isRefreshNoItem =
                        (loadState.refresh is LoadState.NotLoading && loadState.append.endOfPaginationReached && liveList.itemCount == 0)
                    // Only a refresh error is checked, so an append failure after some pages
                    // leaves the loaded items shown with no message.
                    val isRefreshError = (loadState.refresh is LoadState.Error)

                    // Refresh cannot be NotLoading and Error at once, so at most one of these
                    // views is shown.
                    if (isRefreshNoItem) {
                        EmptyListView(isError = false)
                    } else if (isRefreshError) {
                        EmptyListView(isError = true)
                    }

                    // The background turns from Grayscale_600 to Grayscale_1000 once an item is
                    // selected, matching the enabled flag.
                    CenterAlignButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(54.dp)
                            .background(
                                color = if (selectButtonEnabled) Grayscale_1000 else Grayscale_600
                            ),
                        interactionSource = interactionSource,
                        onClickButton = onClickSelect,
                        enabled = selectButtonEnabled,
                        text = stringResource(id = R.string.related_live_list_select),
                        textStyle = ShoppingLiveTextStyle.copy(
                            color = Grayscale_100,
                            fontWeight = FontWeight.Bold,
                        )
                    )
                }
            }
        }
    }
}

/**
 * Cells are laid out in two fixed columns inside 20dp side padding. A cell is marked selected by
 * comparing its paging index with selectedItemPosition, not by item identity.
 */
@Composable
fun RelatedLiveList(
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    listState: LazyGridState,
    liveList: LazyPagingItems<RelatedLiveResult>,
    selectedItemPosition: Int?,
    onClickItem: (RelatedLiveResult) -> Unit,
    onSelectItem: (RelatedLiveResult, Int) -> Unit,
) {
    // The list state comes from the caller, so scroll position lives with the screen rather than
    // the grid.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier
            .background(color = Grayscale_100)
            .padding(horizontal = 20.dp),
        state = listState,
    ) {
        // The count includes placeholder slots, whose entries read as null.
        items(
            count = liveList.itemCount,
        ) { index ->
            when (liveList[index]?.status) {
                // ON_AIR and OFF_AIR both go to RelatedLiveItemOnOffAir, which receives the type
                // as viewType.
                LiveStatus.ONAIR, LiveStatus.TEMPORARY -> RelatedLiveItemType.ON_AIR
                LiveStatus.STANDBY, LiveStatus.NONE -> RelatedLiveItemType.STANDBY
                else -> RelatedLiveItemType.OFF_AIR
            }.let { relatedLiveItemType ->
                val liveResult = liveList[index]
                if (liveResult == null) {
                    // Leaves only this cell's lambda, so a placeholder slot draws nothing until
                    // its data loads.
                    return@items
                }

                // STANDBY uses a separate card that takes no viewType.
                if (relatedLiveItemType == RelatedLiveItemType.STANDBY) {
                    RelatedLiveItemStandBy(
                        interactionSource = interactionSource,
                        isSelected = selectedItemPosition == index,
                        index = index,
                        liveResult = liveResult,
                        onClickItem = onClickItem,
                        onSelectItem = onSelectItem,
                    )
                } else {
                    // Every card gets the same index and callbacks, so onSelectItem reports the
                    // position that later drives isSelected.
                    RelatedLiveItemOnOffAir(
                        viewType = relatedLiveItemType,
                        interactionSource = interactionSource,
                        isSelected = selectedItemPosition == index,
                        index = index,
                        liveResult = liveResult,
                        onClickItem = onClickItem,
                        onSelectItem = onSelectItem,
                    )
                }
            }
        }
    }
}

/**
 * isError switches only the text; layout and style are the same in both cases.
 */
@Composable
fun EmptyListView(isError: Boolean) {
    // Fills the width and the available height, so the text centres in that space.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = if (isError) {
                // Shown when the first refresh ends in LoadState.Error.
                stringResource(id = R.string.live_error_retry_later)
            } else {
                // Shown when the first refresh completes with zero items and no more pages.
                stringResource(id = R.string.related_live_list_empty)
            },
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(15),
                color = Grayscale_800,
            )
        )
    }
}

/**
 * Preview that builds its own Pager instead of using a view model.
 */
@Preview(showBackground = true)
@Composable
fun Preview_RelatedLiveListScreen() {
    // Created without remember, so each recomposition of the preview gets a new source.
    val interactionSource = MutableInteractionSource()
    val listState = rememberLazyGridState()
    // pageSize 50 and a fixed connectedRelatedLiveId of 1. The selection flow starts at 1, and the
    // find action is a no-op.
    val dummyPager = Pager(
        config = PagingConfig(pageSize = 50),
        pagingSourceFactory = {
            RelatedLiveListPagingSource(
                connectedRelatedLiveId = 1,
                _currentSelectedLivePosition = MutableStateFlow(1),
                findConnectedRelatedLiveAction = { _, _ -> }
            )
        },
    )

    // selectedItemPosition 1 marks the second grid cell, the right column of the first row, and
    // the button is shown enabled.
    RelatedLiveListScreen(
        interactionSource = interactionSource,
        listState = listState,
        liveList = dummyPager.flow.collectAsLazyPagingItems(),
        selectedItemPosition = 1,
        selectButtonEnabled = true,
        onClosePressed = { },
        onClickItem = {},
        onSelectItem = { _, _ -> },
        onClickSelect = { },
    )
}
