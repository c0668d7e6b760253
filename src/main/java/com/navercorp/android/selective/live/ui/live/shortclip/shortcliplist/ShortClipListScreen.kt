/*
 * Builds the short clip list screen in Jetpack Compose. A stateful entry point collects flows from
 * ShortClipListViewModel and hands plain values and callbacks to a stateless overload. That
 * overload lays out a top bar, three filter buttons, a two-column paged grid, an empty or error
 * message and an optional tooltip, all wrapped in a bottom-sheet filter layout. Clicks travel up
 * as callbacks to the view model, while refresh requests travel down from view model flows into
 * the LazyPagingItems. One interaction source and one bottom sheet state are shared by the
 * clickable parts, and the file-level opt-in covers the experimental Material bottom sheet APIs.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.navercorp.android.selective.common.tools.utils.ComposeUtils
import com.navercorp.android.selective.common.ui.composeview.customview.DropDownLookButton
import com.navercorp.android.selective.common.ui.composeview.customview.PaddingAsStatusBar
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.shortclip.compose.ShortClipListFilterLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stateful entry point that turns the view model's StateFlows into Compose state and its refresh
 * flows into paging refreshes. Every collectAsState here recomposes this function when its flow
 * emits, and the new values are forwarded to the stateless overload below.
 */
@Composable
internal fun ShortClipListScreen(
    viewModel: ShortClipListViewModel,
) {
    // This scope is tied to the composition, so coroutines launched from it, such as the scroll to
    // top, are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // One MutableInteractionSource is remembered and passed to every clickable element on the
    // screen, and all of them use indication = null.
    val interactionSource = remember { MutableInteractionSource() }
    val modalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val listState = rememberLazyGridState()
    val toolTipVisibilityState by viewModel.tooltipVisibility.collectAsState()
    val typeFilterStatusState by viewModel.typeFilterStatus.collectAsState()
    // Unlike the StateFlows above, the paging flow becomes LazyPagingItems, whose loadState and
    // itemCount drive the empty and error checks in the stateless overload.
    val shortClipList = viewModel.shortClipList.collectAsLazyPagingItems()
    val selectedMoreOptionPositionState by viewModel.selectedMoreOption.collectAsState()
    val shortClipListSizeState by viewModel.shortClipListSize.collectAsState()
    val createdTypeFilterState by viewModel.createdTypeFilter.collectAsState()
    val statusesFilterState by viewModel.statusesFilter.collectAsState()
    val exposeTypeFilterState by viewModel.exposeTypeFilter.collectAsState()
    val eventForApiTestState by viewModel.eventForApiTest.collectAsState()

    // isScrollInProgress is read during composition, so this function recomposes when scrolling
    // starts or stops. Each recomposition while it is true calls onListScroll, so the view model
    // can be notified more than once per scroll.
    if (listState.isScrollInProgress) {
        viewModel.onListScroll()
    }

    // Restarts whenever eventForApiTest changes. A null value does nothing. Otherwise the title is
    // looked up only among items already in the snapshot, where unloaded slots are null and
    // skipped by the safe call. For example, a title that sits on a page not yet loaded finds no
    // match, and the lookup is not retried until the value changes again.
    LaunchedEffect(eventForApiTestState) {
        if (eventForApiTestState == null) return@LaunchedEffect
        val event =
            shortClipList.itemSnapshotList.firstOrNull { it?.title == eventForApiTestState }
                ?: return@LaunchedEffect
        viewModel.showLiveView(event)
    }

    // Keyed on Unit, so the collector starts once and keeps suspending in collect for as long as
    // this composable stays in composition. Each emission from refresh reloads the paging data
    // from its refresh key.
    LaunchedEffect(key1 = Unit) {
        viewModel.refresh.collect {
            shortClipList.refresh()
        }
    }

    // Same lifetime as the effect above. The scroll is launched in the remembered scope instead of
    // being awaited, so the suspending scrollToItem does not hold up the collector before it takes
    // the next emission.
    LaunchedEffect(key1 = Unit) {
        viewModel.refreshWithScrollTop.collect {
            shortClipList.refresh()
            coroutineScope.launch {
                listState.scrollToItem(0)
            }
        }
    }

    // Nullable filter selections are reduced to their resId. A null resId makes FilterLayout fall
    // back to that button's default label.
    ShortClipListScreen(
        coroutineScope = coroutineScope,
        interactionSource = interactionSource,
        modalBottomSheetState = modalBottomSheetState,
        listState = listState,
        toolTipVisibility = toolTipVisibilityState,
        shortClipListSize = shortClipListSizeState,
        filterStatus = typeFilterStatusState,
        createdFilterResId = createdTypeFilterState?.resId,
        statusesFilterResId = statusesFilterState?.resId,
        exposeFilterResId = exposeTypeFilterState?.resId,
        shortClipList = shortClipList,
        selectedMoreOptionPosition = selectedMoreOptionPositionState,
        onClickToolTip = {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCLIST_TIP)
            viewModel.onClickTooltip()
        },
        onCloseToolTip = viewModel::onClickTooltipClose,
        onClickClose = {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCLIST_CLOSE)
            viewModel.closeShortClip()
        },
        onClickCreateShortClip = {
            LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCLIST_UPLOAD)
            viewModel.createShortClip()
        },
        onClickFilter = viewModel::onClickFilter,
        onClickItemInFilter = {
            viewModel.onClickItemInFilter(it)
            viewModel.onRefreshWithScrollTop()
        },
        onClickItem = viewModel::showLiveView,
        onClickItemMoreOption = viewModel::onClickMoreOption,
        onClickModify = viewModel::onClickModify,
        onClickDelete = viewModel::onClickDelete,
        onClickStatistics = viewModel::onClickStatistics
    )
}

/**
 * Stateless overload that only reads its parameters, so the previews can drive it without a view
 * model.
 */
@Composable
fun ShortClipListScreen(
    coroutineScope: CoroutineScope,
    interactionSource: MutableInteractionSource,
    modalBottomSheetState: ModalBottomSheetState,
    listState: LazyGridState,
    toolTipVisibility: Boolean,
    shortClipListSize: Long,
    filterStatus: Pair<List<Int>, Int>,
    createdFilterResId: Int?,
    statusesFilterResId: Int?,
    exposeFilterResId: Int?,
    shortClipList: LazyPagingItems<ShortClipResult>,
    selectedMoreOptionPosition: Int?,
    onClickToolTip: () -> Unit,
    onCloseToolTip: () -> Unit,
    onClickClose: () -> Unit,
    onClickCreateShortClip: () -> Unit,
    onClickFilter: (ShortClipListViewModel.ShortClipListFilterType) -> Unit,
    onClickItemInFilter: (position: Int) -> Unit,
    onClickItem: (ShortClipResult) -> Unit,
    onClickItemMoreOption: (position: Int, ShortClipResult) -> Unit,
    onClickModify: () -> Unit,
    onClickDelete: () -> Unit,
    onClickStatistics: (selectedShortClipId: Long?) -> Unit,
) {
    // All three conditions must hold. During the first load refresh is Loading, so the empty text
    // stays hidden. After a finished refresh with zero items but append not yet at its end, it
    // also stays hidden. Only a completed refresh, an exhausted append and itemCount 0 together
    // count as empty.
    val isListEmpty =
        shortClipList.loadState.refresh is LoadState.NotLoading &&
            shortClipList.loadState.append.endOfPaginationReached &&
            shortClipList.itemCount == 0
    // Only a failed refresh counts as an error here. A failed append leaves the loaded items
    // visible with no message.
    val isFirstPageLoadFail = shortClipList.loadState.refresh is LoadState.Error

    MaterialTheme {
        // Receives the same modalBottomSheetState whose show() is called by the FilterLayout
        // buttons below, together with filterStatus and the item-click callback. The screen
        // content is passed as the trailing lambda.
        ShortClipListFilterLayout(
            interactionSource,
            modalBottomSheetState,
            filterStatus,
            onClickItemInFilter
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                ShortClipListTopBar(
                    interactionSource = interactionSource,
                    onClickTooltip = onClickToolTip,
                    onClickClose = onClickClose
                )
                // Box children are drawn in order, so the list column is at the bottom, the error
                // text lies over it and the tooltip is drawn last, on top of both.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Grayscale_100)
                ) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        FilterLayout(
                            interactionSource = interactionSource,
                            sheetState = modalBottomSheetState,
                            createdFilterResId = createdFilterResId,
                            statusesFilterResId = statusesFilterResId,
                            exposeFilterResId = exposeFilterResId,
                            onClickFilter = onClickFilter
                        )
                        ShortClipList(
                            interactionSource = interactionSource,
                            listState = listState,
                            shortClipList = shortClipList,
                            selectedMoreOptionPosition = selectedMoreOptionPosition,
                            onClickItem = onClickItem,
                            onClickItemMoreOption = onClickItemMoreOption,
                            onClickModify = onClickModify,
                            onClickDelete = onClickDelete,
                            onClickStatistics = onClickStatistics
                        )
                    }
                    // Composed after the list so the message is centred over the grid area. It
                    // emits nothing when neither flag is set.
                    ErrorTextView(
                        isListEmpty = isListEmpty,
                        isFirstPageLoadFail = isFirstPageLoadFail
                    )
                    // Aligned to the top of the box without an offset, so when shown it covers the
                    // filter row and the top of the grid.
                    if (toolTipVisibility) {
                        ToolTipBox(
                            modifier = Modifier.fillMaxWidth(),
                            interactionSource = interactionSource,
                            onClickCloseToolTipBox = onCloseToolTip
                        )
                    }
                }
            }
        }
    }
}

/**
 * Status-bar padding followed by a 44dp bar, with the title and info icon centred and the close
 * icon at the end.
 */
@Composable
fun ShortClipListTopBar(
    interactionSource: MutableInteractionSource,
    onClickTooltip: () -> Unit,
    onClickClose: () -> Unit
) {
    Column {
        PaddingAsStatusBar(Grayscale_100)
        // Padding is applied before background, so the grey fills only the inner area.
        // PaddingAsStatusBar above uses the same colour, so the area above the bar is grey as
        // well.
        Box(
            Modifier
                .height(44.dp)
                .fillMaxWidth()
                .padding(horizontal = 18.dp)
                .background(Grayscale_100)
        ) {
            // The title group is aligned to the centre of the whole bar, not of the space left by
            // the close icon, so it stays centred whatever the icon's width.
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
                        text = stringResource(id = R.string.short_clip_list_header_text),
                        modifier = Modifier
                            .wrapContentHeight()
                            .wrapContentWidth()
                            .padding(bottom = 1.dp),
                        style = ShoppingLiveTextStyle.copy(
                            color = Grayscale_1000,
                            fontSize = dpToSp(18),
                            fontWeight = FontWeight.Bold,
                            letterSpacing = (-0.3).sp
                        )
                    )
                    // Clickable without a ripple, because indication is null. The padding comes
                    // before clickable, so only the icon itself, not its 4dp and 6dp margins,
                    // reacts to taps.
                    Image(
                        painter = painterResource(id = R.drawable.icon_info),
                        contentDescription = null,
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(start = 4.dp, top = 6.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = { onClickTooltip() }
                            )
                    )
                }
            }
            // fillMaxHeight followed by wrapContentSize keeps the icon at its own size, vertically
            // centred in the 44dp bar and aligned to the end edge.
            Image(
                painter = painterResource(id = R.drawable.ic_icon_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .wrapContentSize()
                    .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { onClickClose() }
                    )
            )
        }
    }
}

/**
 * Tooltip panel with the message text and a close icon. Visibility is decided by the caller.
 */
@Composable
fun ToolTipBox(
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    onClickCloseToolTipBox: () -> Unit
) {
    // The empty onClick still consumes taps on the panel, so touches there do not reach the filter
    // buttons or grid underneath.
    Box(
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {},
            )
    ) {
        Row(modifier = Modifier.wrapContentSize()) {
            // weight(1f) gives the text all width the icon does not need, so long messages wrap
            // before the close icon instead of pushing it out of the row.
            Text(
                text = ComposeUtils.buildNoBreakString(
                    stringResource(id = R.string.short_clip_list_tooltip_message)
                ),
                modifier = Modifier
                    .wrapContentSize()
                    .weight(1f)
                    .padding(start = 18.dp, top = 18.dp, end = 3.dp, bottom = 16.dp),
                overflow = TextOverflow.Visible,
                style = ShoppingLiveTextStyle.copy(
                    color = Grayscale_800,
                    fontSize = dpToSp(13),
                    fontWeight = FontWeight(400)
                )
            )
            // Only this icon calls the close callback. Taps elsewhere on the panel are absorbed by
            // the outer clickable.
            Image(
                painter = painterResource(id = R.drawable.ic_closed),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .padding(start = 10.dp, top = 14.dp, end = 14.dp, bottom = 10.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { onClickCloseToolTipBox() }
                    )
            )
        }
    }
}

/**
 * Row of three equal-width buttons, one for each filter type (created, statuses and expose), each
 * opening the shared bottom sheet.
 */
@Composable
fun FilterLayout(
    interactionSource: MutableInteractionSource,
    sheetState: ModalBottomSheetState,
    createdFilterResId: Int?,
    statusesFilterResId: Int?,
    exposeFilterResId: Int?,
    onClickFilter: (ShortClipListViewModel.ShortClipListFilterType) -> Unit
) {
    // A scope local to this row. show() suspends while the sheet animates, so it has to run inside
    // a coroutine instead of directly in the click handler.
    val coroutineScope = rememberCoroutineScope()
    // The row is 49dp tall with 10dp bottom padding, so each fillMaxSize button is 39dp tall. Each
    // weight(1f) button gets a third of the width left after the two 8dp spacers.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(49.dp)
            .padding(bottom = 10.dp)
    ) {
        DropDownLookButton(
            Modifier
                .fillMaxSize()
                .weight(1f),
            interactionSource,
            stringResource(id = createdFilterResId ?: R.string.short_clip_list_created_type),
            {
                // The filter type is reported to onClickFilter before show() starts, so whatever
                // that callback updates is done first. The same order is used for all three
                // buttons.
                coroutineScope.launch {
                    onClickFilter(ShortClipListViewModel.ShortClipListFilterType.CREATED)
                    sheetState.show()
                }
            }
        )
        Spacer(modifier = Modifier.width(8.dp))
        DropDownLookButton(
            Modifier
                .fillMaxSize()
                .weight(1f),
            interactionSource,
            stringResource(id = statusesFilterResId ?: R.string.short_clip_list_statuses),
            {
                coroutineScope.launch {
                    onClickFilter(ShortClipListViewModel.ShortClipListFilterType.STATUSES)
                    sheetState.show()
                }
            }
        )
        Spacer(modifier = Modifier.width(8.dp))
        DropDownLookButton(
            Modifier
                .fillMaxSize()
                .weight(1f),
            interactionSource,
            stringResource(id = exposeFilterResId ?: R.string.short_clip_list_expose_type),
            {
                coroutineScope.launch {
                    onClickFilter(ShortClipListViewModel.ShortClipListFilterType.EXPOSE)
                    sheetState.show()
                }
            }
        )
    }
}

/**
 * Two-column grid over the paged items, with 10dp of space above the first row.
 */
@Composable
fun ShortClipList(
    interactionSource: MutableInteractionSource,
    listState: LazyGridState,
    shortClipList: LazyPagingItems<ShortClipResult>,
    selectedMoreOptionPosition: Int?,
    onClickItem: (ShortClipResult) -> Unit,
    onClickItemMoreOption: (position: Int, ShortClipResult) -> Unit,
    onClickModify: () -> Unit,
    onClickDelete: () -> Unit,
    onClickStatistics: (selectedShortClipId: Long?) -> Unit,
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.background(Grayscale_100),
        state = listState,
        contentPadding = PaddingValues(top = 10.dp)
    ) {
        // The count includes placeholder slots. Indexing LazyPagingItems with get, as on the next
        // line, also tells Paging which item is being accessed, which lets it load further pages
        // as the grid scrolls toward the end.
        items(count = shortClipList.itemCount) { index ->
            val shortClip = shortClipList[index] ?: return@items
            // The grid index is passed together with selectedMoreOptionPosition, so ShortClipItem
            // gets both the index of this cell and the currently selected position.
            ShortClipItem(
                interactionSource, index, shortClip, selectedMoreOptionPosition,
                onClickItem, onClickItemMoreOption, onClickModify, onClickDelete, onClickStatistics,
            )
        }
    }
}

/**
 * Centred message shown when the list is empty or its first page failed to load.
 */
@Composable
fun ErrorTextView(
    isListEmpty: Boolean,
    isFirstPageLoadFail: Boolean
) {
    if (isListEmpty || isFirstPageLoadFail) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The empty text wins when both flags are true. In practice refresh cannot be both
            // NotLoading and Error at once, so the other text appears only for a failed first
            // load.
            Text(
                text = stringResource(
                    id = if (isListEmpty) R.string.short_clip_list_empty else R.string.live_error_retry_later
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .align(Alignment.Center)
                    .padding(bottom = 50.dp),
                style = ShoppingLiveTextStyle.copy(
                    color = Grayscale_800,
                    fontSize = dpToSp(15)
                )
            )
        }
    }
}

/**
 * Preview with the sheet hidden and the tooltip off. Once its empty page is loaded, refresh is
 * NotLoading, the null nextKey ends pagination and itemCount is 0, so isListEmpty is true and the
 * empty message appears.
 */
@Preview(showSystemUi = true)
@Composable
fun Preview_ShortClipListScreen() {
    // The preview builds ModalBottomSheetState directly with the current density instead of using
    // the remember helper used by the stateful screen.
    val coroutineScope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    ShortClipListScreen(
        coroutineScope = coroutineScope,
        interactionSource = interactionSource,
        modalBottomSheetState = ModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            density = LocalDensity.current
        ),
        listState = LazyGridState(),
        toolTipVisibility = false,
        filterStatus = Pair(first = listOf(0), second = 0),
        shortClipListSize = 10L,
        createdFilterResId = null,
        statusesFilterResId = null,
        exposeFilterResId = null,
        shortClipList = Pager(PagingConfig(pageSize = 50)) {
            // Empty source for previews
            object : PagingSource<Int, ShortClipResult>() {
                /**
                 * Returning null means every refresh starts from the initial key, which is null
                 * for this pager.
                 */
                override fun getRefreshKey(state: PagingState<Int, ShortClipResult>): Int? = null

                /**
                 * A single page with no data and null prev and next keys, so neither prepend nor
                 * append ever loads more.
                 */
                override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShortClipResult> =
                    LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
            }
        }.flow.collectAsLazyPagingItems(),
        selectedMoreOptionPosition = 0,
        onClickToolTip = {},
        onCloseToolTip = {},
        onClickClose = {},
        onClickCreateShortClip = {},
        onClickFilter = {},
        onClickItemInFilter = {},
        onClickItem = {},
        onClickItemMoreOption = { _, _ -> },
        onClickModify = {},
        onClickDelete = {},
        onClickStatistics = {},
    )
}

/**
 * Preview with the sheet already expanded, using three created-type label resources as the first
 * element of filterStatus and 0 as the second element.
 */
@Preview(showSystemUi = true)
@Composable
fun Preview_ShortClipListScreen_Filter() {
    val coroutineScope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    ShortClipListScreen(
        coroutineScope = coroutineScope,
        interactionSource = interactionSource,
        modalBottomSheetState = ModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Expanded,
            density = LocalDensity.current
        ),
        listState = LazyGridState(),
        toolTipVisibility = false,
        filterStatus = Pair(
            listOf(
                R.string.short_clip_list_created_type_all,
                R.string.short_clip_list_created_type_manual,
                R.string.short_clip_list_created_type_auto
            ), second = 0
        ),
        shortClipListSize = 10L,
        createdFilterResId = null,
        statusesFilterResId = null,
        exposeFilterResId = null,
        shortClipList = Pager(PagingConfig(pageSize = 50)) {
            // Empty source for previews
            object : PagingSource<Int, ShortClipResult>() {
                /**
                 * No refresh key, so a refresh always reloads from the initial key.
                 */
                override fun getRefreshKey(state: PagingState<Int, ShortClipResult>): Int? = null

                /**
                 * Returns the same single empty page as the first preview, so the list behind the
                 * sheet shows the empty message.
                 */
                override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShortClipResult> =
                    LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
            }
        }.flow.collectAsLazyPagingItems(),
        selectedMoreOptionPosition = 0,
        onClickToolTip = {},
        onCloseToolTip = {},
        onClickClose = {},
        onClickCreateShortClip = {},
        onClickFilter = {},
        onClickItemInFilter = {},
        onClickItem = {},
        onClickItemMoreOption = { _, _ -> },
        onClickModify = {},
        onClickDelete = {},
        onClickStatistics = {},
    )
}

/**
 * Same setup as the first preview but with toolTipVisibility set to true, so the tooltip panel is
 * drawn over the top of the content area.
 */
@Preview(showSystemUi = true)
@Composable
fun Preview_ShortClipListScreen_ToolTip() {
    val coroutineScope = rememberCoroutineScope()
    val interactionSource = remember { MutableInteractionSource() }
    ShortClipListScreen(
        coroutineScope = coroutineScope,
        interactionSource = interactionSource,
        modalBottomSheetState = ModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            density = LocalDensity.current
        ),
        listState = LazyGridState(),
        toolTipVisibility = true,
        filterStatus = Pair(first = listOf(0), second = 0),
        shortClipListSize = 10L,
        createdFilterResId = null,
        statusesFilterResId = null,
        exposeFilterResId = null,
        shortClipList = Pager(PagingConfig(pageSize = 50)) {
            // Empty source for previews
            object : PagingSource<Int, ShortClipResult>() {
                /**
                 * No refresh key, so a refresh always reloads from the initial key.
                 */
                override fun getRefreshKey(state: PagingState<Int, ShortClipResult>): Int? = null

                /**
                 * Single empty page with no further keys, matching the other previews.
                 */
                override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ShortClipResult> =
                    LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
            }
        }.flow.collectAsLazyPagingItems(),
        selectedMoreOptionPosition = 0,
        onClickToolTip = {},
        onCloseToolTip = {},
        onClickClose = {},
        onClickCreateShortClip = {},
        onClickFilter = {},
        onClickItemInFilter = {},
        onClickItem = {},
        onClickItemMoreOption = { _, _ -> },
        onClickModify = {},
        onClickDelete = {},
        onClickStatistics = {},
    )
}

/**
 * Renders the top bar alone, without system UI, using no-op callbacks and a fresh interaction
 * source.
 */
@Preview
@Composable
fun Preview_ShortClipListTopBar() {
    val interactionSource = remember { MutableInteractionSource() }
    ShortClipListTopBar(
        interactionSource = interactionSource,
        onClickTooltip = {},
        onClickClose = {}
    )
}
