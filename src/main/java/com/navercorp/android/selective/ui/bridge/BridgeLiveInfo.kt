/*
 * Renders a white two-column grid of live-shopping menu entries with 1dp gray dividers; each entry
 * shows a localized title, an optional red dot and a trailing text. BridgeLiveInfo builds a click
 * callback inside each cell and passes it to BridgeLiveInfoItem, which calls it with its own
 * titleRes when tapped. The title string resource therefore doubles as the entry's identity: it
 * decides which analytics event is logged and which of the six handlers runs. Two previews show a
 * single entry and a six-entry grid.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.noRippleClickable
import com.navercorp.android.selective.common.ui.composeview.customview.GridDecorator
import com.navercorp.android.selective.common.ui.composeview.customview.NonLazyVerticalGrid
import com.navercorp.android.selective.common.ui.theme.Grayscale_400
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.nmodel.ace.AceEvent

@Composable
fun BridgeLiveInfo(
    lifeInfoItems: List<LiveInfoItem>,
    onClickLiveDiscount: () -> Unit,
    onClickReserveLiveList: () -> Unit,
    onClickAllLiveList: () -> Unit,
    onClickAllLivePrompterList: () -> Unit,
    onClickShortClipList: () -> Unit,
    onClickShortClipComment: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The grid is given this many cells and reads lifeInfoItems by cell index, so with two columns
    // six items make three rows.
    val count = lifeInfoItems.size
    NonLazyVerticalGrid(
        columns = 2,
        itemCount = count,
        modifier = modifier
            .fillMaxWidth()
            .background(color = Color.White),
        decorator = GridDecorator.Divider(
            color = Grayscale_400,
            thickness = 1.dp,
        ),
    ) { index ->
        val item = lifeInfoItems[index]
        // Keyed on all six handlers, so the lambda is rebuilt only when one of them changes
        // identity. Otherwise the same instance is reused across recompositions, which keeps
        // BridgeLiveInfoItem's onClick argument stable.
        val onClick = remember(
            onClickLiveDiscount,
            onClickReserveLiveList,
            onClickAllLiveList,
            onClickAllLivePrompterList,
            onClickShortClipList,
            onClickShortClipComment,
        ) {
            // Logs the click and forwards it to the handler matching the clicked title
            { titleRes: Int ->
                when (titleRes) {
                    // Each branch logs its analytics event before calling its handler. A titleRes
                    // matching none of the six branches does nothing: no log and no handler. Items
                    // that share a titleRes all route to the same handler.
                    R.string.bridge_live_discount_info -> {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_SPRICE)
                        onClickLiveDiscount()
                    }

                    R.string.bridge_reserve_live_list -> {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_RESERVE_LIST)
                        onClickReserveLiveList()
                    }

                    R.string.bridge_all_live_list -> {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_ALL_LIST)
                        onClickAllLiveList()
                    }

                    R.string.bridge_all_live_prompter_list -> {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_PROMPTER_LIST)
                        onClickAllLivePrompterList()
                    }

                    R.string.bridge_short_clip_list -> {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_SCLIPLIST)
                        onClickShortClipList()
                    }

                    R.string.bridge_short_clip_comment -> {
                        CyneMex.requestClick(AceEvent.BRIDGE_BRI_SHORT_CLIP_COMMENT)
                        onClickShortClipComment()
                    }
                }
            }
        }

        BridgeLiveInfoItem(
            liveInfoItem = item,
            onClick = onClick,
        )
    }
}

/**
 * Shows one grid cell. The whole padded row is the tap target, and it reports only titleRes to the
 * caller, not the item itself.
 */
@Composable
fun BridgeLiveInfoItem(
    liveInfoItem: LiveInfoItem,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.5.dp)
            .noRippleClickable {
                onClick(liveInfoItem.titleRes)
            },
    ) {
        // The title is held to one line and ellipsized, so a long string cannot push the trailing
        // text out of the row.
        Text(
            text = stringResource(id = liveInfoItem.titleRes),
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(13),
                letterSpacing = (-0.5).sp,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = modifier
                .padding(bottom = 1.dp)
        )
        // Draws a 4dp red circle just after the title, offset 2dp from the start and the top, only
        // when the item asks for it.
        if (liveInfoItem.visibilityRedDot) {
            Spacer(
                modifier = Modifier
                    .padding(
                        start = 2.dp,
                        top = 2.dp,
                    )
                    .size(4.dp)
                    .clip(CircleShape)
                    .background(color = Red_100)
            )
        }
        // Takes all leftover width, which pushes the trailing text to the row's end while the
        // title and dot stay at the start.
        Spacer(modifier = Modifier.weight(1.0f))
        // The bold trailing value, such as a count like "10", is kept at least 10dp from whatever
        // precedes it.
        Text(
            text = liveInfoItem.tailString,
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(13),
                fontWeight = FontWeight.Bold,
            ),
            modifier = Modifier
                .padding(start = 10.dp)
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun BridgeLiveInfoItemPreview() {
    BridgeLiveInfoItem(
        liveInfoItem = LiveInfoItem(
            titleRes = R.string.bridge_all_live_list,
            tailString = "10",
            visibilityRedDot = true,
        ),
        onClick = { },
    )
}

@Preview(showBackground = true)
@Composable
private fun BridgeLiveInfoPreview() {
    // Six identical entries fill three full rows of the two-column grid. Because they share one
    // titleRes, tapping any of them would call onClickAllLiveList.
    val items = listOf(
        LiveInfoItem(
            titleRes = R.string.bridge_all_live_list,
            tailString = "10",
            visibilityRedDot = true,
        ),
        LiveInfoItem(
            titleRes = R.string.bridge_all_live_list,
            tailString = "10",
            visibilityRedDot = true,
        ),
        LiveInfoItem(
            titleRes = R.string.bridge_all_live_list,
            tailString = "10",
            visibilityRedDot = true,
        ),
        LiveInfoItem(
            titleRes = R.string.bridge_all_live_list,
            tailString = "10",
            visibilityRedDot = true,
        ),
        LiveInfoItem(
            titleRes = R.string.bridge_all_live_list,
            tailString = "10",
            visibilityRedDot = true,
        ),
        LiveInfoItem(
            titleRes = R.string.bridge_all_live_list,
            tailString = "10",
            visibilityRedDot = true,
        ),
    )

    BridgeLiveInfo(
        lifeInfoItems = items,
        onClickLiveDiscount = { },
        onClickReserveLiveList = { },
        onClickAllLiveList = { },
        onClickAllLivePrompterList = { },
        onClickShortClipList = { },
        onClickShortClipComment = { },
    )
}
