/*
 * Renders the reservation-complete screen with Compose: when the LiveViewModel's
 * reserveFinishLayoutVisibility is true, it draws, from top to bottom, a close header, the result
 * text, a three-item menu, the action buttons and the connected short clips. The top-level
 * composable observes LiveData from both view models and turns the values into plain parameters
 * and booleans, which the child composables only read. User actions flow back the other way. Most
 * clickables first report a LiveAceEvent through LiveCyneMex.requestClick and then call a
 * view-model method, while the disconnect icon only invokes its callback. Children take nullable
 * view models so the preview can render them with null, in which case clicks only do the
 * reporting.
 */
package com.navercorp.android.selective.live.ui.live.reserve

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.navercorp.android.selective.common.tools.extension.drawBorderBehind
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.Grayscale_88878D_opacity_50
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_700
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.inline.PageSize
import com.navercorp.android.selective.live.model.live.shortclip.ConnectedShortClipPageInfo
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.ui.live.LiveViewModel

import java.util.ArrayList

import kotlin.Pair

@Composable
fun LiveReserveCompleteComposeViewController(
    liveViewModel: LiveViewModel,
    reserveCompleteViewModel: LiveReserveCompleteViewModel
) {
    // Remembered so the same instance survives recomposition. It is passed to every clickable on
    // the screen, and each one uses indication = null, so no press effect is drawn.
    val interactionSource = remember { MutableInteractionSource() }
    // No initial value is given, so this is null until the LiveData emits. LiveReserveCompleteText
    // accepts the null Pair and shows the modify-finish string and empty title and date.
    val liveResult by liveViewModel.reserveFinishLiveResult.observeAsState()
    // The initial PageSize(0) means that, before any emission, the connected-clip section is
    // hidden and the connect button depends only on authority.
    val connectedPageSize by reserveCompleteViewModel.updateConnectedShortClipPageInfoList.observeAsState(
        PageSize(0)
    )
    // The initial value is an empty list, so the pager has zero pages until the view model emits.
    val connectedShortClipPageInfoList by
        reserveCompleteViewModel.connectedShortClipPageInfoList.observeAsState(arrayListOf())
    // The initial value is false, so nothing is composed until the LiveData reports true.
    val isReserveFinishLayoutVisibility by liveViewModel.reserveFinishLayoutVisibility.observeAsState(
        false
    )
    // The two flags split on the same page count. With a value of 0, the connect button shows if
    // the user has authority and the connected section is hidden. With a value of 2, the button is
    // hidden and the section is shown. A negative value hides both.
    val shortClipConnectButtonVisibility =
        LiveConfigManager.hasShortClipAuthority && connectedPageSize.value == 0
    val connectedShortClipVisibility = connectedPageSize.value > 0

    // Any value other than true, including the initial false, composes nothing, so the screen
    // disappears entirely rather than being drawn empty.
    when (isReserveFinishLayoutVisibility) {
        true -> MaterialTheme {
            Surface(color = Color.Transparent) {
                // The column scrolls vertically so that all the sections stay reachable when they
                // exceed the screen height. It fills the screen with the Grayscale_1000
                // background.
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .background(Grayscale_1000),
                    verticalArrangement = Arrangement.Center,
                ) {
                    // The call order here is the on-screen order. Moving a call changes the layout
                    // position of that section.
                    LiveReserveCompleteHeader(interactionSource, reserveCompleteViewModel)
                    Spacer(
                        modifier = Modifier
                            .fillMaxHeight(0.7f)
                            .weight(1f)
                    )
                    LiveReserveCompleteText(liveResult)
                    Spacer(modifier = Modifier.height(19.dp))
                    LiveReserveCompleteMenu(interactionSource, liveViewModel, reserveCompleteViewModel)
                    Spacer(modifier = Modifier.height(72.dp))
                    // It receives only the computed visibility flag, not the page size, so the
                    // authority rule lives in this function alone.
                    LiveReserveCompleteButtons(
                        interactionSource,
                        shortClipConnectButtonVisibility,
                        reserveCompleteViewModel
                    )
                    // It is always called, even when hidden, because the visibility check happens
                    // inside the callee.
                    LiveReserveCompleteConnectedShortClip(
                        interactionSource,
                        connectedShortClipVisibility,
                        connectedShortClipPageInfoList,
                        reserveCompleteViewModel
                    )
                    Spacer(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                    )
                }
            }
        }
        else -> {}
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun LiveReserveCompleteConnectedShortClip(
    interactionSource: MutableInteractionSource,
    connectedShortClipVisibility: Boolean,
    connectedShortClipPageInfoList: ArrayList<ConnectedShortClipPageInfo>,
    reserveCompleteViewModel: LiveReserveCompleteViewModel?
) {
    // The pager state is remembered before the visibility check. Its call stays in the composition
    // while the section is hidden, so the current page is kept across a hide-and-show.
    val pagerState = rememberPagerState()

    // Without braces, only the Column below is conditional. When the flag is false, nothing but
    // the remembered pager state is composed.
    if (connectedShortClipVisibility)
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(start = 30.dp, end = 30.dp)
        ) {
            Spacer(modifier = Modifier.height(50.dp))
            Divider(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp),
                Grayscale_100.copy(alpha = 0.2f),
                1.dp
            )
            Spacer(modifier = Modifier.height(40.dp))
            Text(
                text = stringResource(id = R.string.live_related_short_clip),
                style = ShoppingLiveTextStyle.copy(
                    color = Grayscale_100.copy(alpha = 0.7f),
                    fontSize = dpToSp(14),
                    letterSpacing = (-0.3).sp
                )
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Tapping a clip's disconnect icon passes that ShortClipResult to
            // onClickDisconnectShortClip. With a null view model, as in the preview, the tap does
            // nothing.
            LazyColumnList(interactionSource, pagerState, connectedShortClipPageInfoList) {
                reserveCompleteViewModel?.onClickDisconnectShortClip(it)
            }
            // The dot indicator appears only for two or more pages. A single page, or zero pages,
            // shows the pager alone.
            if (connectedShortClipPageInfoList.size > 1) {
                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    activeColor = Grayscale_800,
                    inactiveColor = Grayscale_88878D_opacity_50,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 20.dp),
                    indicatorHeight = 5.dp,
                    indicatorWidth = 5.dp
                )
            }

            // The trailing 10dp gap is applied whether or not the indicator is shown.
            Spacer(modifier = Modifier.height(10.dp))
        }
}

/**
 * Maps each ConnectedShortClipPageInfo to one horizontal page and stacks that page's short clips
 * vertically. Clicks are forwarded through clickAction unchanged.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun LazyColumnList(
    interactionSource: MutableInteractionSource,
    pagerState: PagerState,
    connectedPageInfo: ArrayList<ConnectedShortClipPageInfo>,
    clickAction: (item: ShortClipResult) -> Unit
) {
    // count matches the list size, so the page index given to the lambda always falls within the
    // list. An empty list yields no pages, but the pager still takes its 96dp height. That height
    // equals three 32dp item rows.
    HorizontalPager(
        count = connectedPageInfo.size,
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp),
        state = pagerState
    ) { page ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            // Items are laid out in list order with a plain loop, not a lazy list, so every clip
            // on the page is composed at once.
            for (item in connectedPageInfo[page].shortClipList) {
                ConnectedShortClipItem(interactionSource, item) { clickAction(it) }
            }
        }
    }
}

/**
 * Builds one 32dp row that shows a clip title with a disconnect icon after it.
 */
@Composable
fun ConnectedShortClipItem(
    interactionSource: MutableInteractionSource,
    item: ShortClipResult,
    clickAction: (item: ShortClipResult) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
    ) {
        // A null title is shown as an empty string instead of failing, and the row keeps its 32dp
        // height.
        Text(
            text = item.title ?: "",
            modifier = Modifier.weight(1f),
            style = ShoppingLiveTextStyle.copy(
                color = Grayscale_100,
                fontSize = dpToSp(15),
                letterSpacing = (-0.3).sp
            )
        )
        // The weighted title pushes the disconnect icon to the far end of the row, whatever the
        // title length.
        Spacer(
            modifier = Modifier
                .width(0.dp)
        )
        // The click hands back the same item this row was built from, so the caller knows which
        // clip to disconnect. The clickable area is only the icon's own wrapped size.
        Image(
            modifier = Modifier
                .wrapContentSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { clickAction(item) }
                ),
            painter = painterResource(id = R.drawable.icon_short_clip_disconnect),
            contentDescription = null
        )
    }
}

/**
 * Builds up to three pill buttons of 190 by 44dp. Their 22dp corner radius is half of 44, which
 * makes the ends fully round. The first two buttons are always shown, and the third depends on
 * shortClipConnectButtonVisibility.
 */
@Composable
fun LiveReserveCompleteButtons(
    interactionSource: MutableInteractionSource,
    shortClipConnectButtonVisibility: Boolean,
    reserveCompleteViewModel: LiveReserveCompleteViewModel?
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // On tap, the event is reported first and then onClickReserveRegister runs, so the report
        // is sent even when the view model is null.
        Box(
            modifier = Modifier
                .width(190.dp)
                .height(44.dp)
                .background(Grayscale_100, RoundedCornerShape(22.dp))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FINISH_BRIDGE)
                        reserveCompleteViewModel?.onClickReserveRegister()
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.live_reserve_register),
                style = ShoppingLiveTextStyle.copy(
                    color = Grayscale_1000,
                    fontSize = dpToSp(17),
                    letterSpacing = (-0.3).sp
                )
            )
        }

        // This 11dp gap separates the first two buttons. The third button carries its own gap so
        // that nothing is left over when it is hidden.
        Spacer(
            Modifier
                .height(11.dp)
        )

        // 이벤트 응모
        Box(
            modifier = Modifier
                .width(190.dp)
                .height(44.dp)
                .background(Grayscale_100, RoundedCornerShape(22.dp))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FINISH_EVENT)
                        reserveCompleteViewModel?.onClickEventRegister()
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.live_event_register),
                style = ShoppingLiveTextStyle.copy(
                    color = Grayscale_1000,
                    fontSize = dpToSp(17),
                    letterSpacing = (-0.3).sp
                )
            )
        }

        // The gap and the button sit inside the same check, so hiding the button leaves no stray
        // space below the second button.
        if (shortClipConnectButtonVisibility) {
            Spacer(
                Modifier
                    .height(11.dp)
            )
            // 쇼트 클립 연결
            Box(
                modifier = Modifier
                    .width(190.dp)
                    .height(44.dp)
                    .background(Grayscale_100, RoundedCornerShape(22.dp))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_SCLIP)
                            when (LiveConfigManager.hasShortClipAuthority) {
                                // Authority is read again at click time. With authority,
                                // onClickShortClipRegister runs; otherwise
                                // hasNoShortClipAuthorityDialog is called instead.
                                true -> reserveCompleteViewModel?.onClickShortClipRegister()
                                else -> reserveCompleteViewModel?.hasNoShortClipAuthorityDialog()
                            }
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(id = R.string.short_clip_connect),
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_1000,
                        fontSize = dpToSp(17),
                        letterSpacing = (-0.3).sp
                    )
                )
            }
        }
    }
}

/**
 * Shows three centered lines. The first is a status message chosen by the Pair's Boolean, the
 * second is the LiveResult title and the third is its expected start date. A null Pair or null
 * fields turn into the fallback message and empty strings.
 */
@Composable
fun LiveReserveCompleteText(
    result: Pair<LiveResult, Boolean>?
) {
    // Both values stay nullable because the whole Pair may not have arrived yet.
    val liveResult = result?.first
    val isRegisterSucceed = result?.second

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize()
            .padding(start = 35.dp, end = 35.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(
                id = when (isRegisterSucceed) {
                    // isRegisterSucceed is a Boolean?, so only true picks live_reserve_finish.
                    // Both false and null fall to the else branch.
                    true -> R.string.live_reserve_finish
                    else -> R.string.live_reserve_live_modify_finish
                }
            ),
            modifier = Modifier.wrapContentSize(),
            style = ShoppingLiveTextStyle.copy(
                color = Grayscale_100,
                fontSize = dpToSp(17),
                letterSpacing = (-0.3).sp,
                textAlign = TextAlign.Center
            )
        )
        Text(
            text = liveResult?.title ?: "",
            modifier = Modifier
                .wrapContentSize()
                .padding(top = 11.dp),
            style = ShoppingLiveTextStyle.copy(
                color = Grayscale_100,
                fontSize = dpToSp(21),
                letterSpacing = (-0.2).sp,
                textAlign = TextAlign.Center
            )
        )
        // The date is formatted by LiveResult using this pattern string. When there is no result,
        // an empty line is shown, which still takes its 4dp top padding.
        Text(
            text = liveResult?.getFormattedExpectedStartDate("M월 d일 a K:mm") ?: "",
            modifier = Modifier
                .wrapContentSize()
                .padding(top = 4.dp),
            style = ShoppingLiveTextStyle.copy(
                color = Grayscale_100,
                fontSize = dpToSp(17),
                letterSpacing = (-0.3).sp,
                textAlign = TextAlign.Center
            )
        )
    }
}

/**
 * Centers a 250dp bordered row between two equal weighted spacers and splits it into three equal
 * columns of about 83.3dp each, which are modify, preview and copy URL. Each column reports its
 * event and then calls the view model, so a null view model leaves only the report.
 */
@Composable
fun LiveReserveCompleteMenu(
    interactionSource: MutableInteractionSource,
    liveViewModel: LiveViewModel?,
    reserveCompleteViewModel: LiveReserveCompleteViewModel?
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Spacer(modifier = Modifier.weight(1f))

        // The border is applied before the padding, so the rounded outline encloses the 16dp top
        // and bottom padding as well as the content.
        Row(
            modifier = Modifier
                .border(1.dp, Grayscale_Dark_700, RoundedCornerShape(10.dp))
                .wrapContentHeight()
                .width(250.dp)
                .padding(top = 16.dp, bottom = 16.dp)
        ) {
            // The first two columns end with drawBorderBehind in the outline color, and the last
            // column does not.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FINISH_MODI)
                            liveViewModel?.onClickReserveLiveModify()
                        }
                    )
                    .drawBorderBehind(1.dp, Grayscale_Dark_700),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    modifier = Modifier.wrapContentSize(),
                    painter = painterResource(id = R.drawable.icon_modify),
                    contentDescription = null,
                )

                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(id = R.string.live_reserve_modify),
                    modifier = Modifier.wrapContentSize(),
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_100.copy(alpha = 0.7f),
                        fontSize = dpToSp(14),
                        letterSpacing = (-0.3).sp,
                        textAlign = TextAlign.Center
                    )
                )
            }

            // The click reports the preview event and then calls onClickPreview.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FINISH_VIEW)
                            reserveCompleteViewModel?.onClickPreview()
                        }
                    )
                    .drawBorderBehind(1.dp, Grayscale_Dark_700),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    modifier = Modifier.wrapContentSize(),
                    painter = painterResource(id = R.drawable.icon_preview),
                    contentDescription = null,
                )

                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(id = R.string.live_reserve_preview),
                    modifier = Modifier.wrapContentHeight(),
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_100.copy(alpha = 0.7f),
                        fontSize = dpToSp(14),
                        letterSpacing = (-0.3).sp,
                        textAlign = TextAlign.Center
                    )
                )
            }

            // The third column has no drawBorderBehind, unlike the two before it.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_URL_COPY)
                            reserveCompleteViewModel?.onClickCopyUrl()
                        }
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    modifier = Modifier.wrapContentSize(),
                    painter = painterResource(id = R.drawable.icon_copy_url),
                    contentDescription = null,
                )

                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(id = R.string.live_reserve_url_copy),
                    modifier = Modifier.wrapContentHeight(),
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_100.copy(alpha = 0.7f),
                        fontSize = dpToSp(14),
                        letterSpacing = (-0.3).sp,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }

        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Places a close icon at the right end of the row by putting a weighted spacer before it.
 */
@Composable
fun LiveReserveCompleteHeader(
    interactionSource: MutableInteractionSource,
    reserveCompleteViewModel: LiveReserveCompleteViewModel?
) {
    // The top padding is the status bar height converted from px to dp, plus 18. For example, if
    // pxToDp returns 24, the padding is 42dp. The value is read during composition and is not
    // observed, so a change in the status bar takes effect only on the next recomposition.
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = (ResourceUtils.pxToDp(LayoutUtils.getStatusBarHeight()) + 18).dp)
    ) {
        Spacer(
            Modifier
                .weight(1f)
                .fillMaxWidth()
        )

        // Because the padding comes before clickable, the 15dp margin is not part of the touch
        // target. The tap reports the close event and then calls onClickClose.
        Image(
            modifier = Modifier
                .wrapContentSize()
                .padding(15.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FINISH_X)
                        reserveCompleteViewModel?.onClickClose()
                    }
                ),
            painter = painterResource(R.drawable.icon_live_close),
            contentDescription = null
        )
    }
}

//컴포즈 적용된 샘플임.
@Preview
@Composable
fun LiveReserveCompletePreview() {
    // The preview has its own remembered source, since it does not go through
    // LiveReserveCompleteComposeViewController.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Grayscale_1000)
    ) {
        // It uses the header variant with a fixed top padding, which avoids reading the status bar
        // height.
        LiveReserveCompleteHeaderPreview(interactionSource, null)

        Spacer(
            modifier = Modifier
                .weight(0.7f)
        )

        // A null result shows the modify-finish message with an empty title and date.
        LiveReserveCompleteText(null)
        Spacer(
            modifier = Modifier
                .height(19.dp)
        )
        // Null view models turn the menu clicks into report-only actions.
        LiveReserveCompleteMenu(interactionSource, null, null)

        Spacer(
            modifier = Modifier
                .height(72.dp)
        )
        // Passing true shows all three buttons whatever the authority. A click on the third button
        // then reaches the dialog or the register call only through the null-safe call, which is a
        // no-op here.
        LiveReserveCompleteButtons(interactionSource, true, null)

        // A true flag with an empty list shows the divider and label but a pager with zero pages
        // and no indicator.
        LiveReserveCompleteConnectedShortClip(interactionSource, true, arrayListOf(), null)

        // The weighted spacers, 0.7 above and 1 below, share the leftover height, which pushes the
        // content slightly above center.
        Spacer(
            Modifier
                .weight(1f)
        )
    }
}

/**
 * Lays out the same close icon as LiveReserveCompleteHeader but with a fixed 48dp top padding in
 * place of the status bar height plus 18.
 */
@Composable
fun LiveReserveCompleteHeaderPreview(
    interactionSource: MutableInteractionSource,
    reserveCompleteViewModel: LiveReserveCompleteViewModel?
) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 48.dp)
    ) {
        Spacer(
            Modifier
                .weight(1f)
                .fillMaxWidth()
        )
        // The padding again sits outside the clickable, so only the icon itself responds to taps.
        Image(
            modifier = Modifier
                .wrapContentSize()
                .padding(15.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_FINISH_X)
                        reserveCompleteViewModel?.onClickClose()
                    }
                ),
            painter = painterResource(R.drawable.icon_live_close),
            contentDescription = null
        )
    }
}
