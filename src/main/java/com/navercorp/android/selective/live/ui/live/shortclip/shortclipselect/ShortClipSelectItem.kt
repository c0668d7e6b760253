package com.navercorp.android.selective.live.ui.live.shortclip.shortclipselect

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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.ui.theme.Dim_300
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_500
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_900
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_200
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCreatedType
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipExposeType
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipPlainExposeType
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult

/**
 * Previews a selected card whose ShortClipResult leaves the expose and created types at their
 * defaults, with a null status and a long title, so the title's line limit and ellipsis can be
 * seen.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ShortClipSelectItem() {
    // The interaction source is remembered so it stays the same instance across recompositions of
    // the preview, just as a real caller has to keep it.
    val interactionSource = remember { MutableInteractionSource() }
    ShortClipSelectItem(
        interactionSource = interactionSource,
        index = 0,
        isSelected = true,
        shortClipResult = ShortClipResult(
            status = null,
            title = "숏클립 타이틀이 엄청나게 길다면 생략이 되어야한다 태그가 있다면 한줄, 없다면 두줄까지 보여줄 수 있지롱",
            durationMs = 1L
        ),
        onClickItem = {},
        onSelectItem = { _, _ -> }
    )
}

/**
 * Same as the first preview, but it sets exposeType, plainExposeType and createdType explicitly,
 * so that whichever badges their predicates enable show up in the preview.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ShortClipSelectItem_Without_Tag() {
    // Remembered for the same reason as in the first preview: the card expects a stable
    // MutableInteractionSource from its caller.
    val interactionSource = remember { MutableInteractionSource() }
    ShortClipSelectItem(
        interactionSource = interactionSource,
        index = 0,
        isSelected = true,
        shortClipResult = ShortClipResult(
            exposeType = ShortClipExposeType.OPEN,
            plainExposeType = ShortClipPlainExposeType.OPEN,
            createdType = ShortClipCreatedType.PLANNING,
            status = null,
            title = "숏클립 타이틀이 엄청나게 길다면 생략이 되어야한다 태그가 있다면 한줄, 없다면 두줄까지 보여줄 수 있지롱",
            durationMs = 1L
        ),
        onClickItem = {},
        onSelectItem = { _, _ -> }
    )
}

/**
 * index drives both the side padding and the first argument of onSelectItem. isSelected only
 * switches the select icon's drawable, so the caller has to recompose with a new value for the
 * icon to change.
 */
@Composable
fun ShortClipSelectItem(
    interactionSource: MutableInteractionSource,
    index: Int,
    isSelected: Boolean,
    shortClipResult: ShortClipResult,
    onClickItem: (ShortClipResult) -> Unit,
    onSelectItem: (Int, ShortClipResult) -> Unit,
) {
    // Reused as the inner gap between neighbouring cards, the thumbnail's corner radius and border
    // radius, and the start inset of both info bars, so changing it changes all of these together.
    val thumbnailSpace = 8.dp
    // Shared by the card's bottom padding and the height of the bottom info bar, so a change moves
    // both the gap below each card and the bar over the thumbnail.
    val itemHeight = 30.dp
    // An even index pads only the end side and an odd index only the start side. For example,
    // index 0 gets end = 8dp and index 1 gets start = 8dp, so an even card followed by an odd card
    // has 16dp between them and no padding on their outer edges. The clickable has indication =
    // null, which gives no ripple, and it uses the caller's interaction source.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = if (index % 2 != 0) thumbnailSpace else 0.dp,
                end = if (index % 2 == 0) thumbnailSpace else 0.dp,
                bottom = itemHeight
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClickItem(shortClipResult) }
            )
    ) {
        // 썸네일
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f) // 2:3 비율
                .clip(RoundedCornerShape(thumbnailSpace))
        ) {
            // A non-null thumbnail is requested through getResizeUrl with the F240_360_Q90 type. A
            // null thumbnail falls back to an empty data string. If the load fails, the error
            // drawable is shown instead. Crop scaling fills the 2:3 box, and the faint border uses
            // the same radius as the clip so the two edges line up.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(shortClipResult.thumbnail?.getResizeUrl(ThumbnailType.F240_360_Q90) ?: "")
                    .error(R.drawable.icon_product_thumbnail_empty)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .border(
                        1.dp,
                        Grayscale_Dark_000.copy(alpha = 0.04f),
                        RoundedCornerShape(thumbnailSpace)
                    ),
                contentScale = ContentScale.Crop
            )

            // 상단 영역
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
            // 하단 영역
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .align(Alignment.BottomStart)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                Grayscale_Dark_200.copy(alpha = 0.25f)
                            )
                        )
                    )
            )
            // 상단 정보 바
            Row(
                modifier = Modifier.padding(
                    start = thumbnailSpace,
                    top = 5.dp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 공개여부
                if (shortClipResult.isExposeTypeOpen()) {
                    // Each badge in this top row is its own independent if, not an else-if chain.
                    // If more than one predicate is true, all of those badges appear side by side
                    // in the fixed order open, partial open, close, standby.
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.Center)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Red_100)
                    ) {
                        Text(
                            text = stringResource(R.string.short_clip_list_declaration_expose_none),
                            modifier = Modifier.padding(
                                start = 4.dp,
                                top = 1.dp,
                                end = 4.dp,
                                bottom = 2.dp
                            ),
                            letterSpacing = -0.3.sp,
                            style = TextStyle(
                                color = Grayscale_100,
                                fontSize = dpToSp(10)
                            )
                        )
                    }
                    // Every top badge carries its own trailing 4dp spacer, so the gaps stay even
                    // whatever subset of badges is shown.
                    Spacer(modifier = Modifier.width(4.dp))
                }
                // The partial-open badge inverts the colours of the others, with a light
                // background and dark text, but keeps the same 10sp size and padding.
                if (shortClipResult.isExposeTypePartialOpen()) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.Center)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Grayscale_100)
                    ) {
                        Text(
                            text = stringResource(R.string.short_clip_list_declaration_expose_partial_open),
                            modifier = Modifier.padding(
                                start = 4.dp,
                                top = 1.dp,
                                end = 4.dp,
                                bottom = 2.dp
                            ),
                            letterSpacing = -0.3.sp,
                            style = TextStyle(
                                color = Grayscale_900,
                                fontSize = dpToSp(10)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                }
                // The close badge uses the same dim background as the standby badge below it; only
                // the string resource tells them apart.
                if (shortClipResult.isExposeTypeClose()) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.Center)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Dim_300)
                    ) {
                        Text(
                            text = stringResource(R.string.short_clip_list_declaration_expose_block),
                            modifier = Modifier.padding(
                                start = 4.dp,
                                top = 1.dp,
                                end = 4.dp,
                                bottom = 2.dp
                            ),
                            letterSpacing = -0.3.sp,
                            style = TextStyle(
                                color = Grayscale_100,
                                fontSize = dpToSp(10)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                }
                // 상태
                if (shortClipResult.isStatusStandby()) {
                    // The status badge depends on isStatusStandby() rather than on the expose
                    // type, so it can appear next to any of the expose badges.
                    Box(
                        modifier = Modifier
                            .wrapContentSize(Alignment.Center)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Dim_300)
                    ) {
                        Text(
                            text = stringResource(R.string.short_clip_list_status_standby),
                            modifier = Modifier.padding(
                                start = 4.dp,
                                top = 1.dp,
                                end = 4.dp,
                                bottom = 2.dp
                            ),
                            letterSpacing = -0.3.sp,
                            style = TextStyle(
                                color = Grayscale_100,
                                fontSize = dpToSp(10)
                            )
                        )
                    }
                    // This trailing spacer remains even when the standby badge is the last one
                    // shown, so the badge row ends with a 4dp gap before the flexible spacer.
                    Spacer(modifier = Modifier.width(4.dp))
                }
                // The weight takes up all leftover width in the Row, which pushes the select icon
                // to the end edge however many badges come before it.
                Spacer(modifier = Modifier.weight(1f))

                // The icon has its own clickable, which shares the card's interaction source and
                // also has no indication. Compose hands a tap on the icon to this innermost
                // clickable, so it calls onSelectItem(index, shortClipResult) rather than
                // onClickItem.
                Image(
                    painter = painterResource(
                        if (isSelected) R.drawable.icon_select_on else R.drawable.icon_select_off
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 5.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = {
                                onSelectItem(
                                    index,
                                    shortClipResult
                                )
                            }
                        )
                )
            }
            // 하단 정보 바
            Row(
                modifier = Modifier
                    .padding(start = thumbnailSpace, end = 7.dp, bottom = 3.dp)
                    .height(itemHeight)
                    .align(Alignment.BottomStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 라이브 연동 숏클립
                if (shortClipResult.hasConnectedLive()) {
                    // Shown only when hasConnectedLive() is true. Its 4dp bottom padding lifts it
                    // slightly within the 30dp-high bar.
                    Image(
                        painter = painterResource(id = R.drawable.icon_live_and_short_clip_connected),
                        contentDescription = "",
                        modifier = Modifier.padding(bottom = 4.dp)
                    )
                }
                // Pushes the duration text to the end edge of the bottom bar whether or not the
                // live icon is present.
                Spacer(modifier = Modifier.weight(1f))
                // 시간
                Text(
                    text = shortClipResult.formattedDuration,
                    modifier = Modifier.padding(top = 7.dp),
                    style = TextStyle(
                        color = Grayscale_100,
                        fontSize = dpToSp(12)
                    )
                )
            }
        }
        if (shortClipResult.isPlainExposeTypeNarrow() || shortClipResult.isPlainExposeTypeClose() || shortClipResult.isAutoGenerated()) Spacer(modifier = Modifier.height(10.dp)) else Spacer(
            modifier = Modifier.height(4.dp)
        )
        // 원문 공개/제한 여부
        Row {
            // These badges use an outlined style with 2dp corners and 11sp text, which is larger
            // than the 10sp filled badges over the thumbnail.
            if (shortClipResult.isPlainExposeTypeNarrow()) {
                Box(
                    modifier = Modifier
                        .wrapContentSize(Alignment.Center)
                        .clip(RoundedCornerShape(2.dp))
                        .border(1.dp, Grayscale_600)
                ) {
                    Text(
                        text = stringResource(R.string.short_clip_list_plain_expose_narrow),
                        modifier = Modifier.padding(
                            start = 5.dp,
                            top = 2.dp,
                            end = 5.dp,
                            bottom = 4.dp
                        ),
                        letterSpacing = -0.3.sp,
                        style = TextStyle(
                            color = Grayscale_900,
                            fontSize = dpToSp(11)
                        )
                    )
                }
                Spacer(modifier = Modifier.width(5.dp))
            }
            // The close badge tints both its border and its text with Red_100, with the border at
            // 30% alpha.
            if (shortClipResult.isPlainExposeTypeClose()) {
                Box(
                    modifier = Modifier
                        .wrapContentSize(Alignment.Center)
                        .clip(RoundedCornerShape(2.dp))
                        .border(1.dp, Red_100.copy(alpha = 0.3f))
                ) {
                    Text(
                        text = stringResource(R.string.short_clip_list_plain_expose_close),
                        modifier = Modifier.padding(
                            start = 5.dp,
                            top = 2.dp,
                            end = 5.dp,
                            bottom = 4.dp
                        ),
                        letterSpacing = -0.3.sp,
                        style = TextStyle(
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
                        .wrapContentSize(Alignment.Center)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Grayscale_500)
                ) {
                    Text(
                        text = stringResource(R.string.short_clip_list_auto_generated),
                        modifier = Modifier.padding(
                            start = 5.dp,
                            top = 2.dp,
                            end = 5.dp,
                            bottom = 4.dp
                        ),
                        letterSpacing = -0.3.sp,
                        style = TextStyle(
                            color = Grayscale_900,
                            fontSize = dpToSp(11)
                        )
                    )
                }
            }
        }
        // This fixed 5dp comes after the badge Row even when that Row is empty. The spacer at the
        // top of this block is sized with that in mind.
        Spacer(modifier = Modifier.height(5.dp))
        // A null title becomes an empty string. Long titles end with an ellipsis: one line when
        // hasTag() is true and two lines otherwise, as the preview's sample title is meant to
        // show.
        Text(
            text = shortClipResult.title ?: "",
            overflow = TextOverflow.Ellipsis,
            maxLines = if (shortClipResult.hasTag()) 1 else 2,
            style = ShoppingLiveTextStyle.copy(
                color = Grayscale_1000,
                fontSize = dpToSp(14),
                letterSpacing = (-0.3).sp,
                lineHeight = dpToSp(19)
            )
        )
    }
}
