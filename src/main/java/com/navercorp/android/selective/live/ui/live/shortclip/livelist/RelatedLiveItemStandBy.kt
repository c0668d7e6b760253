/*
 * Renders one card for a stand-by related live in a two-column list. The first overload unpacks a
 * RelatedLiveResult into plain values and the second lays them out. The card is a rounded 2:3
 * thumbnail with top and bottom shading, a date/time badge at the top start and a selection icon
 * at the top end, followed by a title of at most two lines. The card holds no state of its own:
 * the caller owns isSelected and must change it in response to onSelectItem. Both click targets
 * share the caller's interaction source and draw no ripple.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.ui.composeview.customview.ImageWithBlurBox
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_200
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult

@Composable
fun RelatedLiveItemStandBy(
    interactionSource: MutableInteractionSource,
    isSelected: Boolean,
    index: Int,
    liveResult: RelatedLiveResult,
    onClickItem: (RelatedLiveResult) -> Unit,
    onSelectItem: (RelatedLiveResult, Int) -> Unit,
) {
    // Forwards to the layout overload. A null title becomes an empty string so the title Text
    // always has a value, while the two image URLs stay nullable. The lambdas hand the caller the
    // original RelatedLiveResult, so card clicks drop the index and selection clicks pass it
    // through as it.
    RelatedLiveItemStandBy(
        interactionSource = interactionSource,
        isSelected = isSelected,
        index = index,
        title = liveResult.title ?: "",
        imageUrl = liveResult.standByImage,
        dateText = liveResult.formattedDate,
        timeText = liveResult.formattedTime,
        productImageUrl = liveResult.shoppingProductImage,
        onClickItem = { onClickItem(liveResult) },
        onSelectItem = { onSelectItem(liveResult, it) },
    )
}

@Composable
fun RelatedLiveItemStandBy(
    interactionSource: MutableInteractionSource,
    isSelected: Boolean,
    index: Int,
    title: String,
    imageUrl: String?,
    dateText: String,
    timeText: String,
    productImageUrl: String?,
    onClickItem: (Int) -> Unit,
    onSelectItem: (Int) -> Unit,
) {
    // A null stand-by image falls back to an empty string instead of null. Whatever fails to load
    // shows the error drawable set on the request below.
    val resizedImageUrl =
        imageUrl?.getResizeUrl(
            ThumbnailType.F240_360_Q90,
        ) ?: ""
    // The resized product thumbnail is computed but not displayed.
    val productThumbNailUrl =
        productImageUrl?.getResizeUrl(
            ThumbnailType.F300_300_Q90,
        )
    // The horizontal padding depends on index parity. Index 0 gets start 0 and end 7.5 dp, and
    // index 1 gets start 7.5 dp and end 0. In a two-column grid with even indices on the left,
    // that gives a 15 dp gap between columns and none at the outer edges. A tap anywhere on the
    // card reports onClickItem(index), except on the selection icon.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = if (index % 2 != 0) 7.5.dp else 0.dp,
                    top = 20.dp,
                    end = if (index % 2 == 0) 7.5.dp else 0.dp,
                    bottom = 10.dp,
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onClickItem(index) },
                ),
    ) {
        // The 2:3 ratio is width to height, so a 150 dp wide card gets a 225 dp tall thumbnail.
        // The 8 dp clip also trims the badge and icon drawn inside.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f / 3f)
                    .clip(RoundedCornerShape(8.dp)),
        ) {
            // The content lambda has a BoxScope receiver, since the bottom gradient uses align.
            // The dp arguments are the same numbers the date badge below uses: 8 dp inset, 61 dp
            // height, 83 dp width and 6 dp corners. Keep them in step if the badge geometry
            // changes.
            ImageWithBlurBox(
                {
                    // ContentScale.Crop fills the 2:3 area and trims any overflow. The 1 dp border
                    // at 4% alpha traces the same 8 dp corners as the clip.
                    AsyncImage(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .border(
                                    width = 1.dp,
                                    color = Grayscale_Dark_000.copy(alpha = 0.04f),
                                    shape = RoundedCornerShape(8.dp),
                                ),
                        model =
                            ImageRequest.Builder(LocalContext.current)
                                .data(resizedImageUrl)
                                .error(R.drawable.icon_product_thumbnail_empty)
                                .crossfade(true)
                                .build(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                    )
                    // This box has no align, so it sits at the top start of the box scope. It
                    // shades the top 50 dp from 25% dark to transparent, keeping the badge and
                    // icon readable on bright images.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(50.dp)
                                .background(
                                    brush =
                                        Brush.verticalGradient(
                                            colors =
                                                listOf(
                                                    Grayscale_Dark_200.copy(
                                                        alpha = 0.25f,
                                                    ),
                                                    Color.Transparent,
                                                ),
                                        ),
                                ),
                    )
                    // This mirrors the top gradient at the bottom edge, running from transparent
                    // to 25% dark.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(50.dp)
                                .align(Alignment.BottomStart)
                                .background(
                                    brush =
                                        Brush.verticalGradient(
                                            colors =
                                                listOf(
                                                    Color.Transparent,
                                                    Grayscale_Dark_200.copy(
                                                        alpha = 0.25f,
                                                    ),
                                                ),
                                        ),
                                ),
                    )
                },
                8.dp,
                61.dp,
                8.dp,
                83.dp,
                6.dp,
                6.dp,
                6.dp,
                6.dp,
            )

            // Modifier order matters here. Size is set to 83 by 61 dp before the 8 dp start and
            // top padding, so the clipped, tinted badge is only 75 by 53 dp, offset 8 dp from the
            // thumbnail's corner.
            Box(
                modifier =
                    Modifier
                        .width(83.dp)
                        .height(61.dp)
                        .padding(start = 8.dp, top = 8.dp)
                        .clip(shape = RoundedCornerShape(6.dp))
                        .background(
                            color =
                                Grayscale_Dark_000.copy(
                                    alpha = 0.2f,
                                ),
                        ),
            ) {
                // The date line is 14 Medium with slightly tightened tracking, sized through
                // dpToSp like the title.
                val dateStyle =
                    ShoppingLiveTextStyle.copy(
                        color = Grayscale_100,
                        fontSize = dpToSp(14),
                        fontWeight = FontWeight.Medium,
                        letterSpacing = (-0.3).sp,
                    )
                // The time line is larger and bolder, 22 Bold with tighter tracking than the date.
                val timeStyle =
                    ShoppingLiveTextStyle.copy(
                        color = Grayscale_100,
                        fontSize = dpToSp(22),
                        fontWeight = FontWeight.Bold,
                        letterSpacing = (-0.8).sp,
                        lineHeight = 1.sp,
                    )
                // The date is pinned to the top center of the 75 by 53 dp badge, 4 dp below its
                // top edge.
                Text(
                    text = dateText,
                    modifier =
                        Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 4.dp),
                    style = dateStyle,
                )
                // The time is pinned to the bottom center of the badge, 2 dp above its bottom
                // edge.
                Text(
                    text = timeText,
                    modifier =
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 2.dp),
                    style = timeStyle,
                )
            }

            // Selection toggle overlaid at the top end of the thumbnail.
            Row(
                modifier =
                    Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = 5.dp, end = 5.dp),
            ) {
                // The weighted spacer takes all free width, pushing the icon to the end within the
                // 5 dp end padding.
                Spacer(modifier = Modifier.weight(1f))
                // The drawable follows isSelected only; tapping does not change it locally. This
                // clickable is nested inside the card's clickable. The innermost handler takes the
                // tap, so touching the 23 dp icon calls onSelectItem(index) rather than
                // onClickItem.
                Image(
                    painter =
                        painterResource(
                            if (isSelected) {
                                R.drawable.icon_select_on
                            } else {
                                R.drawable.icon_select_off
                            },
                        ),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .height(23.dp)
                            .width(23.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = {
                                    onSelectItem(index)
                                },
                            ),
                )
            }
        }

        // This puts 10 dp between the thumbnail and the title.
        Spacer(
            modifier =
                Modifier
                    .height(10.dp),
        )
        // Long titles stop at two lines with an ellipsis. Size and line height go through dpToSp
        // and override body1.
        Text(
            text = title,
            style =
                ShoppingLiveTypography.body1.copy(
                    fontSize = dpToSp(14),
                    lineHeight = dpToSp(19),
                ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}

/**
 * The preview uses a 180 by 330 dp frame, which is roughly one grid cell.
 */
@Preview(showBackground = true, widthDp = 180, heightDp = 330)
@Composable
fun Preview_RelatedLiveItemStandBy() {
    // Index 1 exercises the odd branch, with start padding 7.5 dp and end 0. The null URLs
    // exercise the empty-string fallback and the error drawable, and isSelected true shows the on
    // icon.
    RelatedLiveItemStandBy(
        interactionSource = MutableInteractionSource(),
        isSelected = true,
        index = 1,
        title = "관련 라이브 아이템 타이틀",
        imageUrl = null,
        dateText = "12월 2일",
        timeText = "12:34",
        productImageUrl = null,
        onClickItem = {},
        onSelectItem = {},
    )
}
