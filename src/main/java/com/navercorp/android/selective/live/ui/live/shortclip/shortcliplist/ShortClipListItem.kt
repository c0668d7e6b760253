/*
 * Renders one card of a short-clip list: a cropped thumbnail with status badges, an optional menu,
 * and a row for the linked live and the duration, followed by labels, the title and a statistics
 * button. Every visual choice is read from predicates on ShortClipResult, so the card keeps no
 * state of its own. The one state that comes from outside is selectedMoreOptionPosition, which
 * decides whether this card shows its modify/delete menu. Taps are not handled here but reported
 * through the callbacks: the whole card, the more icon, modify, delete and statistics. All of the
 * clickables share the interaction source passed in.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.ui.theme.Dim_300
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000_opacity_20
import com.navercorp.android.selective.common.ui.theme.Grayscale_500
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.Grayscale_900
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_200
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCreatedType
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipExposeType
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipPlainExposeType
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

/**
 * Stateless card for the item at index. When index equals selectedMoreOptionPosition the menu is
 * drawn open, and a null selectedMoreOptionPosition keeps it closed. onClickItemMoreOption
 * receives the same index that is later compared with selectedMoreOptionPosition. Modify and
 * delete take no arguments, so whoever supplies them must already know which item the menu belongs
 * to.
 */
@Composable
fun ShortClipItem(
    interactionSource: MutableInteractionSource,
    index: Int,
    shortClipResult: ShortClipResult,
    selectedMoreOptionPosition: Int?,
    onClickItem: (ShortClipResult) -> Unit,
    onClickItemMoreOption: (position: Int, result: ShortClipResult) -> Unit,
    onClickModify: () -> Unit,
    onClickDelete: () -> Unit,
    onClickStatistics: (shortClipNo: Long?) -> Unit
) {
    // Horizontal padding depends on the parity of index. Even items get 8dp at the end and odd
    // items get 8dp at the start. For example, index 4 gets start 0 and end 8dp, and index 5 gets
    // start 8dp and end 0. When an even item sits beside an odd one, the two paddings add up to a
    // 16dp gap between them. The 30dp bottom padding separates this card from the next one below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = if (index % 2 == 0) 0.dp else 8.dp,
                end = if (index % 2 == 0) 8.dp else 0.dp,
                bottom = 30.dp
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Tapping anywhere on the card reports the whole result. With indication = null no
                // ripple is drawn. The interaction source is the same one passed to the inner
                // clickables, so they all report into one source.
                onClickItem(shortClipResult)
            }
    ) {
        // 썸네일
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.6666667f)
                .clip(RoundedCornerShape(8.dp))
        ) {
            // The enclosing Box is clipped to 8dp corners and uses aspectRatio 0.6666667, which
            // makes its height 1.5 times its width (a 160dp-wide card is 240dp tall).
            // ContentScale.Crop fills that box without letterboxing. The resize helper is only
            // called when thumbnail is non-null. If loading fails, Coil shows the
            // icon_product_thumbnail_empty drawable, and crossfade fades the image in once it
            // loads. The 1dp border at 4% alpha outlines the image with the same 8dp rounding as
            // the clip.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(shortClipResult.thumbnail?.getResizeUrl(ThumbnailType.F240_360_Q90) ?: "")
                    .error(com.navercorp.android.selective.live.R.drawable.icon_product_thumbnail_empty)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .border(
                        width = 1.dp,
                        color = Grayscale_Dark_000.copy(alpha = 0.04f),
                        shape = RoundedCornerShape(8.dp)
                    ),
                contentScale = ContentScale.Crop,
            )

            // 그라디언트
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Grayscale_Dark_200.copy(alpha = 0.25f),
                                Color.Transparent
                            )
                        )
                    )
            )

            // The Box above this one has no alignment, so it sits at the top and fades from 25%
            // dark down to transparent. This one is aligned to the bottom and fades the other way.
            // Both are 50dp tall and are drawn before the badge row and the duration row, so they
            // darken only the areas behind that text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Grayscale_Dark_200.copy(alpha = 0.25f),
                            )
                        )
                    )
            )

            // Box children are drawn in the order they are declared. This top row therefore lies
            // over the thumbnail and gradients, and the menu declared after it lies over this row.
            // Padding of 8dp start and 6dp top offsets the badges from the image corner.
            Row(
                modifier = Modifier
                    .padding(
                        start = 8.dp,
                        top = 6.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The four badge checks below are independent ifs, not a when. Whenever more than
                // one predicate holds, several badges appear side by side in this fixed order.
                // Each badge has a 3dp-rounded filled background, 10dp text and a 4dp trailing
                // spacer.
                if (shortClipResult.isExposeTypeOpen()) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.CenterStart)
                            .clip(RoundedCornerShape(3.dp))
                            .background(color = Red_100)
                    ) {
                        Text(
                            modifier = Modifier.padding(
                                start = 4.dp, top = 1.dp, end = 4.dp, bottom = 2.dp
                            ),
                            text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_declaration_expose_none),
                            letterSpacing = -0.3.sp,
                            style = ShoppingLiveTextStyle.copy(
                                color = Grayscale_100,
                                fontSize = dpToSp(10)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                }

                // The partial-open badge inverts the colors of the other badges: a light
                // Grayscale_100 background with dark Grayscale_900 text.
                if (shortClipResult.isExposeTypePartialOpen()) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.CenterStart)
                            .clip(RoundedCornerShape(3.dp))
                            .background(color = Grayscale_100)
                    ) {
                        Text(
                            modifier = Modifier.padding(
                                start = 4.dp, top = 1.dp, end = 4.dp, bottom = 2.dp
                            ),
                            text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_declaration_expose_partial_open),
                            letterSpacing = -0.3.sp,
                            style = ShoppingLiveTextStyle.copy(
                                color = Grayscale_900,
                                fontSize = dpToSp(10)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                }

                // The close badge shares the Dim_300 background and light text with the standby
                // badge below; only the string differs.
                if (shortClipResult.isExposeTypeClose()) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.CenterStart)
                            .clip(RoundedCornerShape(3.dp))
                            .background(color = Dim_300)
                    ) {
                        Text(
                            modifier = Modifier.padding(
                                start = 4.dp, top = 1.dp, end = 4.dp, bottom = 2.dp
                            ),
                            text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_declaration_expose_block),
                            letterSpacing = -0.3.sp,
                            style = ShoppingLiveTextStyle.copy(
                                color = Grayscale_100,
                                fontSize = dpToSp(10)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                }

                // The standby badge comes from isStatusStandby(), a status check rather than one
                // of the expose-type checks above. It can therefore appear together with any of
                // them.
                if (shortClipResult.isStatusStandby()) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.CenterStart)
                            .clip(RoundedCornerShape(3.dp))
                            .background(color = Dim_300)
                    ) {
                        Text(
                            modifier = Modifier.padding(
                                start = 4.dp, top = 1.dp, end = 4.dp, bottom = 2.dp
                            ),
                            text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_status_standby),
                            letterSpacing = -0.3.sp,
                            style = ShoppingLiveTextStyle.copy(
                                color = Grayscale_100,
                                fontSize = dpToSp(10)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                }

                // The weighted spacer takes up all free width, which keeps the more icon at the
                // end whether zero or four badges are shown.
                Spacer(modifier = Modifier.weight(1.0f))

                // more
                Image(
                    painter = painterResource(com.navercorp.android.selective.live.R.drawable.icon_more_three_dot),
                    contentDescription = "More Options",
                    modifier = Modifier
                        .padding(start = 20.dp, end = 2.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            // The more icon is a child of the card, so a tap on it goes to this
                            // handler instead of onClickItem. It passes back index, which is the
                            // value compared with selectedMoreOptionPosition to open the menu on
                            // this card.
                            onClickItemMoreOption(index, shortClipResult)
                        }
                )
            }

            // more option list
            if (selectedMoreOptionPosition != null && index == selectedMoreOptionPosition) {
                // This block is only drawn for the card whose index matches the selected position.
                // The 32dp top padding starts the menu just below the top row, and the 7dp end
                // padding lines it up under the more icon. Because it is declared after that row,
                // it draws over the thumbnail rather than pushing other content down.
                Row(
                    modifier = Modifier
                        .padding(
                            top = 32.dp, end = 7.dp
                        )
                ) {
                    // The weighted spacer pushes the menu column to the end edge of the thumbnail.
                    Spacer(modifier = Modifier.weight(1.0f))

                    Column(
                        modifier = Modifier
                            .wrapContentSize(Alignment.CenterStart)
                            .clip(RoundedCornerShape(4.dp))
                            .background(color = Grayscale_100)
                    ) {
                        // 수정하기
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 16.dp, top = 10.dp, end = 16.dp, bottom = 4.5f.dp
                                )
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null
                                ) {
                                    // Modify has 10dp padding above it and 4.5dp below. Together
                                    // with delete's 4.5dp top padding, this leaves 9dp between the
                                    // two entries.
                                    onClickModify()
                                },
                            text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_modify),
                            style = ShoppingLiveTextStyle.copy(
                                fontSize = dpToSp(14),
                            )
                        )

                        // 삭제하기
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 16.dp, top = 4.5f.dp, end = 16.dp, bottom = 9.dp
                                )
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null
                                ) {
                                    // The delete entry's click handler is attached under both
                                    // styles chosen below; the predicates only change its text
                                    // color.
                                    onClickDelete()
                                },
                            text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_delete),
                            style = if (shortClipResult.isPlainExposeTypeClose() || shortClipResult.isPlanning()) { // 비공개, 예약
                                // When isPlainExposeTypeClose() or isPlanning() holds, delete is
                                // drawn with the 20%-opacity color. isPlainExposeTypeClose() is
                                // the same predicate that shows the red close label under the
                                // thumbnail.
                                ShoppingLiveTextStyle.copy(
                                    color = Grayscale_1000_opacity_20,
                                    fontSize = dpToSp(14),
                                )
                            } else {
                                // In every other case delete uses the full Grayscale_1000 text
                                // color.
                                ShoppingLiveTextStyle.copy(
                                    color = Grayscale_1000,
                                    fontSize = dpToSp(14),
                                )
                            }
                        )
                    }
                }
            }

            // The bottom overlay row is pinned to the bottom of the thumbnail Box with a fixed
            // 30dp height. The 4dp bottom padding lifts its content off the image edge.
            Row(
                modifier = Modifier
                    .padding(start = 8.dp, end = 7.dp, bottom = 4.dp)
                    .height(30.dp)
                    .align(Alignment.BottomCenter),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The connected-live icon is only added when hasConnectedLive() holds. Its 3dp
                // bottom padding nudges it upward within the centered row.
                if (shortClipResult.hasConnectedLive()) {
                    Image(
                        modifier = Modifier
                            .padding(
                                bottom = 3.dp
                            ),
                        painter = painterResource(com.navercorp.android.selective.live.R.drawable.icon_live_and_short_clip_connected),
                        contentDescription = ""
                    )
                }

                // Because of this weighted spacer, the duration stays at the end of the row even
                // when the icon is absent.
                Spacer(modifier = Modifier.weight(1.0f))

                // formattedDuration is shown exactly as ShortClipResult provides it; this
                // composable does no formatting.
                Text(
                    modifier = Modifier
                        .padding(
                            top = 7.dp,
                        ),
                    text = shortClipResult.formattedDuration,
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_100,
                        fontSize = dpToSp(12),
                    )
                )
            }
        }

        // Below the thumbnail, the 10dp gap separates the image from the label row.
        Spacer(modifier = Modifier.height(10.dp))

        Row {
            if (shortClipResult.isPlainExposeTypeNarrow()) {
                Box(
                    modifier = Modifier
                        .wrapContentSize(Alignment.CenterStart)
                        .clip(RoundedCornerShape(2.dp))
                        .border(
                            width = 1.dp,
                            color = Grayscale_600
                        )
                ) {
                    Text(
                        modifier = Modifier.padding(
                            start = 5.dp, top = 2.dp, end = 5.dp, bottom = 4.dp
                        ), text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_plain_expose_narrow),
                        letterSpacing = -0.3.sp,
                        style = ShoppingLiveTextStyle.copy(
                            color = Grayscale_900,
                            fontSize = dpToSp(11)
                        )
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
            }

            // The close label is tinted red with its border at 30% alpha. It shares its predicate
            // with the dimmed delete entry in the menu.
            if (shortClipResult.isPlainExposeTypeClose()) {
                Box(
                    modifier = Modifier
                        .wrapContentSize(Alignment.CenterStart)
                        .clip(RoundedCornerShape(2.dp))
                        .border(
                            width = 1.dp,
                            color = Red_100.copy(alpha = 0.3f)
                        )
                ) {
                    Text(
                        modifier = Modifier.padding(
                            start = 5.dp, top = 2.dp, end = 5.dp, bottom = 4.dp
                        ),
                        text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_plain_expose_close),
                        letterSpacing = -0.3.sp,
                        style = ShoppingLiveTextStyle.copy(
                            color = Red_100,
                            fontSize = dpToSp(11)
                        )
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
            }

            if (shortClipResult.isAutoGenerated()) {
                Box(
                    modifier = Modifier
                        .wrapContentSize(Alignment.CenterStart)
                        .clip(RoundedCornerShape(2.dp))
                        .background(color = Grayscale_500)
                ) {
                    Text(
                        modifier = Modifier.padding(
                            start = 5.dp, top = 2.dp, end = 5.dp, bottom = 4.dp
                        ),
                        text = stringResource(id = com.navercorp.android.selective.live.R.string.short_clip_list_auto_generated),
                        letterSpacing = -0.3.sp,
                        style = ShoppingLiveTextStyle.copy(
                            color = Grayscale_900,
                            fontSize = dpToSp(11)
                        )
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(2.dp))

        // A null title falls back to an empty string. With hasTag() true the title is cut to one
        // line, otherwise to two, and an ellipsis marks the cut. The sizing comes from direct
        // parameters rather than ShoppingLiveTextStyle.
        Text(
            text = shortClipResult.title ?: "",
            color = Grayscale_1000,
            fontSize = dpToSp(14),
            overflow = TextOverflow.Ellipsis,
            maxLines = if (shortClipResult.hasTag()) 1 else 2
        )

        Spacer(modifier = Modifier.height(6.dp))

        // The statistics button is a pill outlined with a 26dp-radius border. It wraps its text,
        // so its width follows the length of the string resource.
        Box(
            modifier = Modifier
                .wrapContentSize(Alignment.CenterStart)
                .border(
                    width = 1.dp,
                    color = Grayscale_600,
                    shape = RoundedCornerShape(26.dp)
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // id is passed as it is and may be null, which the Long? parameter of
                    // onClickStatistics accepts.
                    onClickStatistics(shortClipResult.id)
                }
        ) {
            Text(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .padding(top = 4.dp, bottom = 5.dp),
                text = stringResource(id = com.navercorp.android.selective.live.R.string.shortclip_statistics),
                style = ShoppingLiveTextStyle.copy(
                    color = Grayscale_800,
                    fontSize = dpToSp(12)
                )
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun Preview_ShortClipListItem() {
    // Index 0 together with selectedMoreOptionPosition 0 renders the menu open. All other fields
    // keep the defaults of ShortClipResult, and the long title shows how it is cut off.
    ShortClipItem(
        interactionSource = remember { MutableInteractionSource() },
        index = 0,
        shortClipResult = ShortClipResult(
            title = "숏클립 타이틀이 엄청나게 길다면 생략이 되어야한다 태그가 있다면 한줄, 없다면 두줄까지 보여줄 수 있지롱",
            id = 1
        ),
        selectedMoreOptionPosition = 0,
        onClickItem = {},
        onClickItemMoreOption = { _, _ -> },
        onClickModify = { },
        onClickDelete = { },
        onClickStatistics = {}
    )
}

@Preview(showBackground = true)
@Composable
fun Preview_ShortClipListItem_Without_Tag() {
    // This preview uses the same title and the same open menu as the first one. It sets exposeType
    // and plainExposeType to OPEN and createdType to PLANNING, so the badges, labels and delete
    // color follow from those values.
    ShortClipItem(
        interactionSource = remember { MutableInteractionSource() },
        index = 0,
        shortClipResult = ShortClipResult(
            title = "숏클립 타이틀이 엄청나게 길다면 생략이 되어야한다 태그가 있다면 한줄, 없다면 두줄까지 보여줄 수 있지롱",
            id = 1,
            exposeType = ShortClipExposeType.OPEN,
            plainExposeType = ShortClipPlainExposeType.OPEN,
            createdType = ShortClipCreatedType.PLANNING,
        ),
        selectedMoreOptionPosition = 0,
        onClickItem = {},
        onClickItemMoreOption = { _, _ -> },
        onClickModify = { },
        onClickDelete = { },
        onClickStatistics = {}
    )
}
