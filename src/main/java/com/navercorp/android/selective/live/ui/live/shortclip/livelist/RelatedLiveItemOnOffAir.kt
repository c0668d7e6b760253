/*
 * Renders one card of a related-live list in either an on-air or off-air style: a 6:9 stream
 * thumbnail with overlays, a viewer-count badge, a select toggle, an optional product bar, and a
 * title of up to two lines. The first overload unpacks a `RelatedLiveResult` into plain values and
 * index-based callbacks for the second overload, which does all the layout. The one piece of state
 * is the measured badge width. The badge writes it after layout, and `ImageWithBlurBox` reads it
 * on the next composition. The two previews call the second overload directly with fixed sample
 * values.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.livelist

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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.tooling.preview.Preview

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.ui.composeview.customview.ImageWithBlurBox
import com.navercorp.android.selective.common.ui.theme.Dim_300
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_200
import com.navercorp.android.selective.common.ui.theme.Red_200
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult

/**
 * Adapter from the model to the value-based overload. A null title becomes an empty string. The
 * inner click callback's index is ignored, so `onClickItem` receives only the model. The select
 * callback forwards the index along with the model.
 */
@Composable
fun RelatedLiveItemOnOffAir(
    viewType: RelatedLiveItemType,
    interactionSource: MutableInteractionSource,
    isSelected: Boolean,
    index: Int,
    liveResult: RelatedLiveResult,
    onClickItem: (RelatedLiveResult) -> Unit,
    onSelectItem: (RelatedLiveResult, Int) -> Unit
) {
    RelatedLiveItemOnOffAir(
        viewType = viewType,
        interactionSource = interactionSource,
        isSelected = isSelected,
        index = index,
        title = liveResult.title.orEmpty(),
        imageUrl = liveResult.standByImage,
        viewerCountText = liveResult.formattedViewerCount,
        hasShoppingProduct = liveResult.hasShoppingProduct(),
        productImageUrl = liveResult.shoppingProductImage,
        productName = liveResult.shoppingProductName,
        discountRateText = liveResult.shoppingProductDiscountRate,
        salePriceText = liveResult.shoppingProductPrice,
        onClickItem = { onClickItem.invoke(liveResult) },
        onSelectItem = { onSelectItem.invoke(liveResult, it) },
    )
}

/**
 * Lays out the card. Taps on the card body call `onClickItem(index)`, and taps on the select icon
 * call `onSelectItem(index)`. Because the icon's `clickable` sits inside the card's `clickable`, a
 * tap on the icon is handled by the icon and does not also trigger the card click.
 */
@Composable
fun RelatedLiveItemOnOffAir(
    viewType: RelatedLiveItemType,
    interactionSource: MutableInteractionSource,
    isSelected: Boolean,
    index: Int,
    title: String,
    imageUrl: String?,
    viewerCountText: String,
    hasShoppingProduct: Boolean,
    productImageUrl: String?,
    productName: String,
    discountRateText: String,
    salePriceText: String,
    onClickItem: (Int) -> Unit,
    onSelectItem: (Int) -> Unit
) {
    // A null URL skips resizing, and an empty string is passed as the image request data instead.
    val streamThumbnailUrlSize = imageUrl?.getResizeUrl(ThumbnailType.F240_360_Q90) ?: ""
    val productThumbnailUrlSize = productImageUrl?.getResizeUrl(ThumbnailType.F300_300_Q90) ?: ""

    // Starts at 0.dp and is only set by the badge's `onGloballyPositioned` callback. On the first
    // frame, `ImageWithBlurBox` therefore gets just `widthValue` for that argument, and a second
    // composition follows once the badge is measured.
    var offAirOverlayWidth: Dp by remember { mutableStateOf(0.dp) }

    // Captured here because the layout callback below runs outside composition and needs the
    // density to convert pixels to dp.
    val density = LocalDensity.current
    // Any `viewType` other than `ON_AIR` takes the off-air branch in every conditional below.
    val isOnAir = viewType == RelatedLiveItemType.ON_AIR
    // Even indices get 7.5.dp on the end and odd indices get 7.5.dp on the start, so an even card
    // and the odd card after it are 15.dp apart. In Kotlin a negative odd index gives a remainder
    // of -1, not 0, so it also takes the odd padding.
    val leftPad = if (index % 2 == 0) 0.dp else 7.5.dp
    val rightPad = if (index % 2 == 0) 7.5.dp else 0.dp

    // `indication = null` suppresses the ripple. The same `interactionSource` is shared with the
    // select icon, so press interactions from both are reported to the caller's source.
    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = leftPad,
                top = 20.dp,
                end = rightPad,
                bottom = 10.dp
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClickItem.invoke(index) }
            )
    ) {
        // The aspect ratio is width over height, so a 160.dp-wide card gets a 240.dp-tall image
        // area. The rounded clip also trims every overlay drawn inside it.
        Box(
            modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(6f / 9f)
                .clip(RoundedCornerShape(8.dp))
        ) {
            // Off-air cards pass 3.dp offsets and an 8.dp base width, while on-air cards pass 0.dp
            // offsets and a 41.dp base.
            val offsetX = if (isOnAir) 0.dp else 3.dp
            val offsetY = if (isOnAir) 0.dp else 3.dp
            val widthValue = if (isOnAir) 41.dp else 8.dp

            // These arguments are positional. The fourth is the measured overlay width plus
            // `widthValue`. For example, a badge text 40px wide at density 2 gives 20.dp + 8.dp =
            // 28.dp, so the fourth argument is 36.dp off-air or 69.dp on-air.
            ImageWithBlurBox(
                {
                    // Crops the image to fill the whole box. The placeholder drawable shows while
                    // the image loads, and the thin border at 4% alpha follows the same 8.dp
                    // corners as the outer clip.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(streamThumbnailUrlSize)
                            .placeholder(R.drawable.icon_product_thumbnail_empty)
                            .crossfade(true)
                            .build(),
                        modifier = Modifier
                            .fillMaxSize()
                            .border(
                                width = 1.dp,
                                color = Grayscale_Dark_000.copy(alpha = 0.04f),
                                shape = RoundedCornerShape(8.dp)
                            ),
                        contentScale = ContentScale.Crop,
                        contentDescription = null
                    )
                    // The top 50.dp fades from the dark tone at 25% alpha down to transparent.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Grayscale_Dark_200.copy(alpha = 0.25f),
                                        Color.Transparent
                                    )
                                )
                            )
                    )
                    // This is the mirror of the top band: it is aligned to the bottom and fades
                    // from transparent up to the same 25% dark tone.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .align(Alignment.BottomStart)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color.Transparent,
                                        Grayscale_Dark_200.copy(alpha = 0.25f)
                                    )
                                )
                            )
                    )
                },
                8.dp,
                28.dp,
                widthValue,
                offAirOverlayWidth + widthValue,
                offsetX,
                3.dp,
                offsetY,
                3.dp
            )

            // This row is drawn after `ImageWithBlurBox`, so the badge and select icon paint above
            // the image and its gradients.
            Row(
                modifier =
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 5.dp, end = 5.dp),
            ) {
                // The 23.dp height minus 3.dp top padding leaves 20.dp for content. The 3.dp clip
                // rounds the outer corners of the on-air icon and the count box as one shape, and
                // the zero spacing keeps the two touching.
                Row(
                    modifier =
                    Modifier
                        .height(23.dp)
                        .padding(top = 3.dp)
                        .clip(RoundedCornerShape(3.dp)),
                    horizontalArrangement = Arrangement.spacedBy(0.dp, Alignment.Start),
                    verticalAlignment = Alignment.Top
                ) {
                    // Off-air cards show only the count box, which starts at the row's left edge.
                    if (isOnAir) {
                        Image(
                            painter = painterResource(R.drawable.icon_related_live_onair),
                            contentDescription = null
                        )
                    }
                    // `fillMaxHeight` stretches the dim background to the full 20.dp, and the text
                    // is centered inside it.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .wrapContentWidth()
                            .background(Dim_300),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            modifier = Modifier
                                .padding(horizontal = 4.dp)
                                .padding(bottom = 1.dp)
                                // The blurred area follows the measured width of this badge.
                                .onGloballyPositioned {
                                    // The 8.dp added here equals the Text's horizontal padding
                                    // (4.dp per side), because `onGloballyPositioned` reports the
                                    // size after that padding has been applied. The result is the
                                    // width of the whole dim box.
                                    offAirOverlayWidth = (with(density) { it.size.width.toDp() } + 8.dp)
                                },
                            text = viewerCountText,
                            style = ShoppingLiveTextStyle.copy(
                                color = Grayscale_100,
                                fontSize = dpToSp(12),
                                fontWeight = FontWeight.Medium
                            )
                        )
                    }
                }
                // The weighted spacer takes all the leftover width, which pushes the select icon
                // to the end of the row.
                Spacer(modifier = Modifier.weight(1.0f))
                // The icon drawable switches on `isSelected` alone. The card keeps no selection
                // state of its own, so the caller must pass the new value after `onSelectItem`
                // fires.
                Image(
                    painter = painterResource(
                        if (isSelected) R.drawable.icon_select_on else R.drawable.icon_select_off
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .height(23.dp)
                        .width(23.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onSelectItem.invoke(index) }
                        )
                )
            }
            // The bar is 48.dp tall, and its 8.dp bottom padding leaves 40.dp of content, which
            // matches the 40.dp product image so the image fills the bar's height. The 5.dp clip
            // rounds both the image and the text panel.
            if (hasShoppingProduct) {
                Row(
                    modifier =
                    Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                        .clip(shape = RoundedCornerShape(5.dp))
                ) {
                    // Only the left corners are rounded here, so the image joins the text panel on
                    // its right without a gap.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(productThumbnailUrlSize)
                            .placeholder(R.drawable.icon_product_thumbnail_empty)
                            .crossfade(true)
                            .build(),
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(topStart = 5.dp, bottomStart = 5.dp)),
                        contentScale = ContentScale.Crop,
                        contentDescription = null
                    )
                    // `fillMaxSize` takes the bar width left after the 40.dp image, and the 50%
                    // dark background sits behind the product text.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Grayscale_Dark_000.copy(alpha = 0.5f))
                    ) {
                        // This spacer and the one after the price row have equal weight, so they
                        // split the spare height and center the name and price lines vertically.
                        Spacer(modifier = Modifier.weight(1.0f))
                        // The name is cut to one line with an ellipsis. The price row below has no
                        // overflow handling.
                        Text(
                            text = productName,
                            modifier = Modifier.padding(start = 8.dp, end = 8.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = ShoppingLiveTextStyle.copy(
                                color = Grayscale_100,
                                fontSize = dpToSp(11),
                                fontWeight = FontWeight.Medium
                            ),
                        )
                        Row {
                            // Only this first text carries the 8.dp start inset, so the price and
                            // suffix follow it with no gap between them.
                            Text(
                                text = discountRateText,
                                modifier = Modifier.padding(start = 8.dp),
                                style = ShoppingLiveTextStyle.copy(
                                    color = Red_200,
                                    fontSize = dpToSp(11),
                                    fontWeight = FontWeight.Bold
                                ),
                            )

                            Text(
                                text = salePriceText,
                                style = ShoppingLiveTextStyle.copy(
                                    color = Grayscale_100,
                                    fontSize = dpToSp(11),
                                    fontWeight = FontWeight.Bold
                                ),
                            )
                            // This is a fixed suffix drawn right after the price, at the same size
                            // but without the bold weight.
                            Text(
                                text = "\uC6D0",
                                style = ShoppingLiveTextStyle.copy(
                                    color = Grayscale_100,
                                    fontSize = dpToSp(11)
                                ),
                            )
                        }
                        Spacer(modifier = Modifier.weight(1.0f))
                    }
                }
            }
        }
        // The spacing sits outside the clipped image box, and the title below is cut at two lines
        // with an ellipsis.
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = ShoppingLiveTypography.body1.copy(
                fontSize = dpToSp(14),
                lineHeight = dpToSp(19)
            )
        )
    }
}

/**
 * The preview uses index 1, so it shows the odd-index padding (7.5.dp on the start) inside a 180
 * by 330 dp frame. The image URLs are null, so it exercises the empty-data path for both
 * thumbnails.
 */
@Composable
@Preview(showBackground = true, heightDp = 330, widthDp = 180)
fun Preview_RelatedLiveItem_OnAir() {
    RelatedLiveItemOnOffAir(
        viewType = RelatedLiveItemType.ON_AIR,
        interactionSource = MutableInteractionSource(),
        isSelected = true,
        index = 1,
        title = "관련 라이브 아이템 타이틀",
        imageUrl = null,
        viewerCountText = "33만 시청",
        hasShoppingProduct = true,
        productImageUrl = null,
        productName = "상품이름 가나다라마바사",
        discountRateText = "20%",
        salePriceText = "30,000",
        onClickItem = {},
        onSelectItem = {},
    )
}

/**
 * The data is identical to the on-air preview apart from `OFF_AIR`, so the two previews differ
 * only in the badge icon and the values passed to `ImageWithBlurBox`.
 */
@Composable
@Preview(showBackground = true, heightDp = 330, widthDp = 180)
fun Preview_RelatedLiveItem_OffAir() {
    RelatedLiveItemOnOffAir(
        viewType = RelatedLiveItemType.OFF_AIR,
        interactionSource = MutableInteractionSource(),
        isSelected = true,
        index = 1,
        title = "관련 라이브 아이템 타이틀",
        imageUrl = null,
        viewerCountText = "33만 시청",
        hasShoppingProduct = true,
        productImageUrl = null,
        productName = "상품이름 가나다라마바사",
        discountRateText = "20%",
        salePriceText = "30,000",
        onClickItem = {},
        onSelectItem = {},
    )
}
