/*
 * Renders a paged notification list with pull-to-refresh and a header bar, along with the empty,
 * error and refreshing states around it. NotificationScreen(fragment, viewModel) takes the paging
 * flow and the reload LiveData from the view model and hands them to the stateless
 * NotificationScreen, together with back and click callbacks. That screen stacks status-bar
 * padding, a header and NotificationList. NotificationList collects the flow into LazyPagingItems
 * and turns pull progress or an active refresh into an offset in dp. It passes that offset to each
 * NotificationItem and to EmptyView, so their content slides down together. The load states then
 * decide whether ErrorView, a toast or EmptyView appears, and the previews at the end feed fixed
 * sample data into these composables.
 */
package com.navercorp.android.selective.ui.bridge.notification

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.ui.composeview.NoRippleInteractionSource
import com.navercorp.android.selective.common.ui.composeview.customview.HeaderWithBackBtn
import com.navercorp.android.selective.common.ui.composeview.customview.PaddingAsStatusBar
import com.navercorp.android.selective.common.ui.composeview.scrollbar.ListScrollBar
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_500
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.live.model.notification.NotificationExtraResult
import com.navercorp.android.selective.live.model.notification.NotificationResult
import com.navercorp.android.selective.nmodel.ace.AceEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlin.math.roundToInt

/**
 * Shows the empty-list message centred and shifted down by topOffset dp. The Box is made
 * vertically scrollable so that a drag on it is a scroll gesture the enclosing pullRefresh can
 * receive through nested scrolling, even when the list has no items.
 */
@Composable
fun EmptyView(topOffset: Int) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(state = rememberScrollState())
            .graphicsLayer {
                // Converting topOffset to pixels inside the graphicsLayer block moves only the
                // drawing, so an animated offset changes neither the measured size nor the
                // centring of the message.
                translationY = topOffset.dp.toPx()
            }
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center)
        ) {
            Text(
                text = stringResource(id = R.string.notification_empty_list),
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterHorizontally),
                style = ShoppingLiveTypography.subtitle2.copy(
                    fontSize = dpToSp(16),
                    letterSpacing = (-0.6).sp,
                    textAlign = TextAlign.Center
                ),
            )
        }
    }
}

/**
 * Full-screen retry message with a button that calls refresh on the given LazyPagingItems, which
 * reloads the list from its first page. The Box is scrollable for the same reason as in EmptyView,
 * so a pull gesture still reaches pullRefresh while this view covers the screen.
 */
@Composable
fun ErrorView(items: LazyPagingItems<NotificationResult>) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center)
        ) {
            Text(
                text = stringResource(id = R.string.notification_retry),
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterHorizontally),
                style = ShoppingLiveTypography.subtitle2.copy(
                    fontSize = dpToSp(16),
                    letterSpacing = (-0.6).sp,
                    textAlign = TextAlign.Center
                ),
            )
            Spacer(modifier = Modifier.size(15.dp))
            Button(
                onClick = {
                    items.refresh()
                },
                modifier = Modifier
                    .width(164.dp)
                    .height(40.dp)
                    .align(Alignment.CenterHorizontally),
                interactionSource = NoRippleInteractionSource(),
                shape = RoundedCornerShape(40.dp),
                border = BorderStroke(1.dp, Grayscale_600),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = Grayscale_100
                ),
            ) {
                Text(text = stringResource(id = R.string.notification_retry))
            }
        }
    }
}

/**
 * Caption and full-width divider block that takes the same topOffset as NotificationItem and
 * translates only its drawing, not its layout.
 */
@Composable
fun NotificationHeaderItem(topOffset: Int) {
    Column(
        modifier = Modifier
            .padding(top = 20.dp, bottom = 7.dp)
            .graphicsLayer {
                translationY = topOffset.dp.toPx()
            }
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(R.string.notifications_header),
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp, bottom = 10.dp)
                .wrapContentWidth()
                .wrapContentHeight(),
            style = ShoppingLiveTypography.caption.copy(
                fontSize = dpToSp(13),
                letterSpacing = (-0.02).sp,
                textAlign = TextAlign.Left
            ),
        )

        Divider(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth(),
            color = Grayscale_500,
        )
    }
}

/**
 * One notification row: the highlighted message, then the relative send time, whose colour is
 * dimmed once the item counts as read. The whole row is clickable with no indication and forwards
 * the notification to onClick.
 */
@Composable
fun NotificationItem(
    notification: NotificationResult,
    topOffset: Int,
    onClick: ((NotificationResult) -> Unit)
) {
    // This is remembered with notification as the key, so a slot recomposed with a different item
    // starts from that item's read state.
    var readState by remember(notification) { mutableStateOf(notification.isRead) }

    Surface(
        modifier = Modifier
            .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 12.dp)
            .graphicsLayer {
                translationY = topOffset.dp.toPx()
            }
            .fillMaxWidth()
            .wrapContentHeight()
            .shadow(0.dp)
            .clickable(
                interactionSource = NoRippleInteractionSource(),
                indication = null
            ) {
                onClick(notification)
                // isRead is read again after onClick returns, so the dimming reflects whatever
                // value isRead holds once the click handler has run. Writing the local state is
                // what recomposes the time colour.
                readState = notification.isRead
            }
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = notification.getMessageWithHighlight(),
                modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight(),
                overflow = TextOverflow.Visible,
                style = ShoppingLiveTypography.body1.copy(
                    fontSize = dpToSp(15),
                    letterSpacing = (-0.02).sp,
                    textAlign = TextAlign.Left,
                    lineHeight = dpToSp(20),
                    lineBreak = LineBreak.Paragraph
                ),
            )
            // A missing sendAt gives an empty line instead of a time. Because the colour test is
            // readState == true, both a null and a false isRead are drawn as unread at full
            // Grayscale_700, while a read item uses alpha 0.5.
            Text(
                text = notification.sendAt?.let { sendAt ->
                    DateUtil.getRelativeTimeFromTimeStamp(
                        LocalContext.current,
                        sendAt
                    )
                } ?: "",
                modifier = Modifier
                    .padding(top = 3.dp)
                    .wrapContentWidth()
                    .wrapContentHeight(),
                style = ShoppingLiveTypography.caption.copy(
                    color = if (readState == true) Grayscale_700.copy(alpha = 0.5f) else Grayscale_700,
                    fontSize = dpToSp(13),
                    letterSpacing = (-0.02).sp,
                    textAlign = TextAlign.Left
                ),
            )
        }
    }
}

/**
 * Owns the paging, scroll and pull-refresh state for the list. The pull state reports isRefresh as
 * its refreshing flag and calls items.refresh() when a pull is released past its threshold. The
 * same offset drives both the items and the empty view.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NotificationList(
    notifications: Flow<PagingData<NotificationResult>>,
    refreshState: LiveData<Boolean>,
    onClickNotification: ((NotificationResult) -> Unit)
) {
    // The PagingData flow stays collected while this composable is in the composition; itemCount
    // and loadState below are read from it.
    val items = notifications.collectAsLazyPagingItems()
    val lazyListState = rememberLazyListState()
    // observeAsState starts at false, so until the LiveData emits, the list is treated as not
    // refreshing.
    val isRefresh by refreshState.observeAsState(false)
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefresh,
        onRefresh = { items.refresh() }
    )

    // Offset in dp that a full pull (progress 1) maps to, and the offset held while a refresh
    // runs.
    val refreshViewSize = 130

    // Items follow the pull distance; past a full pull they only move a little further
    val itemOffset by animateIntAsState(
        label = "itemOffset",
        targetValue = when {
            // An active refresh pins the content at the full 130 dp whatever the pull progress is;
            // when isRefresh turns false, animateIntAsState slides it back to 0.
            isRefresh -> {
                refreshViewSize
            }
            // Pull progress maps linearly onto the offset: progress 0.5 gives 0.5 × 130 = 65 dp.
            pullRefreshState.progress in 0f..1f -> {
                (pullRefreshState.progress * refreshViewSize).roundToInt()
            }
            // Past a full pull, each extra unit of progress adds only 10 dp: progress 1.5 gives
            // 0.5 × 0.1 × 100 + 130 = 135 dp, and progress 2 gives 140 dp.
            pullRefreshState.progress > 1f -> {
                ((pullRefreshState.progress - 1) * 0.1f * 100 + refreshViewSize).roundToInt()
            }
            else -> {
                // Any other progress, such as a negative value, leaves the content unshifted.
                0
            }
        },
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(state = pullRefreshState)
    ) {
        // RefreshView is drawn first in the Box, so the list, the state views and the scrollbar
        // paint over it where they overlap.
        if (isRefresh) {
            RefreshView()
        }

        LazyColumn(
            state = lazyListState,
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(
                    state = pullRefreshState
                ),
        ) {
            // Reading items[index] lets the paging library fetch further pages as the user scrolls
            // near the end. A null entry, which is a placeholder not yet loaded, renders nothing,
            // so its slot takes no height.
            items(
                count = items.itemCount,
            ) { index ->
                items[index]?.let { notification ->
                    NotificationItem(
                        notification = notification,
                        topOffset = itemOffset,
                        onClick = onClickNotification
                    )
                }
            }
        }

        // Error and empty states are only evaluated while no refresh is shown, so a reload in
        // progress hides an earlier error view, toast trigger or empty message.
        if (!isRefresh) {
            val errorState = when {
                // A failed first-page load shows ErrorView over the list. Refresh is checked
                // before append, so it wins when both have failed.
                items.loadState.refresh is LoadState.Error -> {
                    ErrorView(items)
                    items.loadState.refresh
                }

                items.loadState.append is LoadState.Error -> {
                    // The string is resolved here, in composition, because the LaunchedEffect
                    // block runs as a coroutine where composable calls such as stringResource
                    // cannot be made.
                    val message = stringResource(R.string.error_retry_later)
                    // Shown once per failed append, not again on each recomposition.
                    LaunchedEffect(items.loadState.append) { ToastUtils.show(message) }
                    items.loadState.append
                }

                else -> {
                    // The empty message appears only when no items are loaded and refreshState has
                    // held a value at least once.
                    if (items.itemCount == 0 && refreshState.value != null) {
                        EmptyView(itemOffset)
                    }
                    null
                }
            }
            // The failed LoadState is logged once per distinct error value, because LaunchedEffect
            // restarts only when its key changes and not on every recomposition.
            if (errorState != null) {
                LaunchedEffect(errorState) {
                    Logger.wWithNelo("NotificationScreen", "알림 목록 에러 발생: $errorState")
                }
            }
        }

        // The scrollbar shares lazyListState and itemCount with the list, so it tracks the same
        // scroll position, and it sits along the right edge of the Box over the content.
        ListScrollBar(
            modifier = Modifier
                .fillMaxHeight()
                .align(Alignment.TopEnd),
            state = lazyListState,
            itemCount = items.itemCount,
            orientation = Orientation.Vertical,
        )
    }
}

/**
 * Connects the fragment and view model to the stateless screen. The view model's pagingDataFlow
 * and reload feed the list, and a click goes to onNotificationClick. Back first passes the back
 * event to CyneMex.requestClick and then asks the hosting activity to go back; with no activity
 * attached, only the event is sent.
 */
@Composable
fun NotificationScreen(fragment: NotificationFragment, viewModel: NotificationViewModel) {
    NotificationScreen(
        notifications = viewModel.pagingDataFlow,
        refreshState = viewModel.reload,
        onBack = {
            CyneMex.requestClick(
                AceEvent.NOTIFICATION_ALE_BACK
            )
            fragment.activity?.onBackPressed()
        },
        onClickNotification = {
            viewModel.onNotificationClick(it)
        }
    )
}

/**
 * Stateless layout that stacks status-bar padding, the titled header and the list. Because it
 * takes a plain flow, a LiveData and callbacks, the previews can render it without a fragment or
 * view model.
 */
@Composable
fun NotificationScreen(
    notifications: Flow<PagingData<NotificationResult>>,
    refreshState: LiveData<Boolean>,
    onBack: (() -> Unit),
    onClickNotification: ((NotificationResult) -> Unit)
) {
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        PaddingAsStatusBar()

        HeaderWithBackBtn(
            onBackPressed = {
                onBack()
            },
            title = stringResource(R.string.notifications),
        )

        NotificationList(
            notifications = notifications,
            refreshState = refreshState,
            onClickNotification = onClickNotification
        )
    }
}

/**
 * Previews of the header and of single rows with fixed sample messages. Each passes topOffset 0
 * and an empty click handler, so nothing is shifted and a tap does nothing visible.
 */
@Composable
@Preview(showBackground = true)
fun Preview_NotificationItemHeader() {
    NotificationHeaderItem(
        topOffset = 0
    )
}

@Composable
@Preview(showBackground = true)
fun Preview_NotificationItem_라이브_누적_거래액() {
    NotificationItem(
        notification = NotificationResult(
            message = "홍길동님, 지난 일주일 동안 라이브 누적거래액은 10.2억원입니다.",
            extras = NotificationExtraResult(
                linkUrl = "https://images.example/noti/notice.png"
            ),
            sendAt = "2024-12-25T12:34:56",
        ),
        topOffset = 0,
        onClick = {

        }
    )
}

@Composable
@Preview(showBackground = true)
fun Preview_NotificationItem_라이브_유입_결제_금액() {
    NotificationItem(
        notification = NotificationResult(
            message = "홍길동님, 지난 5월 라이브 유입/결제금액 4억원으로 월간 하이레코드를 달성했습니다. 축하합니다.",
            extras = NotificationExtraResult(
                linkUrl = "https://images.example/noti/notice.png"
            ),
            sendAt = "2024-12-25T12:34:56",
        ),
        topOffset = 0,
        onClick = {

        }
    )
}

@Composable
@Preview(showBackground = true)
fun Preview_NotificationItem_라이브명_숏클립명이_노출되는_알림() {
    NotificationItem(
        notification = NotificationResult(
            message = "'신제품 공업용 업소용 대형 선풍기 런칭 특가' 당첨자 미발표된 이벤트가 있습니다.",
            extras = NotificationExtraResult(
                linkUrl = "https://images.example/noti/notice.png"
            ),
            sendAt = "2024-12-25T12:34:56",
        ),
        topOffset = 0,
        onClick = {

        }
    )
}

@Composable
@Preview(showBackground = true)
fun Preview_NotificationItem_숏클립_누적_거래액() {
    NotificationItem(
        notification = NotificationResult(
            message = "홍길동님, 지난 일주일 동안 숏클립 누적거래액은 648만원입니다.",
            extras = NotificationExtraResult(
                linkUrl = "https://images.example/noti/notice.png"
            ),
            sendAt = "2024-12-25T12:34:56",
        ),
        topOffset = 0,
        onClick = {

        }
    )
}

@Composable
@Preview(showBackground = true)
fun Preview_NotificationItem_숏클립_유입_결제_금액() {
    NotificationItem(
        notification = NotificationResult(
            message = "홍길동님, 지난 5월 숏클립 유입/결제금액 2억원으로 하이레코드를 달성했습니다. 축하합니다.",
            extras = NotificationExtraResult(
                linkUrl = "https://images.example/noti/notice.png"
            ),
            sendAt = "2024-12-25T12:34:56",
        ),
        topOffset = 0,
        onClick = {

        }
    )
}

/**
 * Same sample as the previous preview but with isRead = true, showing the half-alpha time text of
 * a read item.
 */
@Composable
@Preview(showBackground = true)
fun Preview_NotificationItem_숏클립_유입_결제_금액_읽었을_때() {
    NotificationItem(
        notification = NotificationResult(
            message = "홍길동님, 지난 5월 숏클립 유입/결제금액 2억원으로 하이레코드를 달성했습니다. 축하합니다.",
            extras = NotificationExtraResult(
                linkUrl = "https://images.example/noti/notice.png"
            ),
            isRead = true,
            sendAt = "2024-12-25T12:34:56",
        ),
        topOffset = 0,
        onClick = {

        }
    )
}

@Composable
@Preview(showBackground = true)
fun Preview_NotificationItem_신규_알림_수() {
    NotificationItem(
        notification = NotificationResult(
            message = "홍길동님, 지난 5월 라이브/숏클립을 통해 신규 알림수가 789명 증가하였습니다.",
            extras = NotificationExtraResult(
                linkUrl = "https://images.example/noti/notice.png"
            ),
            sendAt = "2024-12-25T12:34:56",
        ),
        topOffset = 0,
        onClick = {

        }
    )
}

/**
 * The flow holds one empty PagingData and refreshState is set to false beforehand. As a result
 * isRefresh is false, itemCount is 0 and refreshState.value is non-null, so NotificationList takes
 * the branch that shows EmptyView.
 */
@Composable
@Preview(showBackground = true)
fun Preview_NotificationScreen_Empty() {
    NotificationScreen(
        notifications = flowOf(PagingData.from(emptyList())),
        refreshState = SingleLiveEvent<Boolean>().apply {
            value = false
        },
        onBack = {},
        onClickNotification = {}
    )
}

@Composable
@Preview(showBackground = true)
fun Preview_NotificationScreen_Error() {

    val emptyRefreshState = SingleLiveEvent<Boolean>().apply {
        value = false
    }

    // A pager with pages of 20 over NotificationDataSource supplies the LazyPagingItems that
    // ErrorView needs for its retry button. ErrorView is drawn directly, whatever the pager's load
    // state is.
    val pager = Pager(
        config = PagingConfig(
            pageSize = 20
        ),
        pagingSourceFactory = {
            NotificationDataSource(
                refreshState = emptyRefreshState
            )
        }
    )

    ErrorView(pager.flow.collectAsLazyPagingItems())
}

/**
 * Plain white block placed 60 dp below the top of the list area and filling its width;
 * NotificationList shows it only while isRefresh is true.
 */
@Composable
fun RefreshView() {
    Surface(
        modifier = Modifier
            .padding(top = 60.dp)
            .wrapContentHeight()
            .fillMaxWidth(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        )
    }
}
