/*
 * Draws one selectable product row for a live-shopping order list in Jetpack Compose. The public
 * overload turns the product's price info into a sale-rate string and a price string, then hands
 * everything to the internal overload for drawing. The internal overload lays out, left to right:
 * an optional checkbox, a thumbnail with stacked badges, and a text column with brand, name, price
 * and delivery icons. The row holds no selection state of its own: it reports the toggled value
 * through onItemSelected, and the caller must pass isSelected back in. A health-food
 * overseas-shipping product dims almost every element to 0.3 alpha, and a row that is not
 * selectable gets a translucent cover drawn over it.
 */
package com.navercorp.android.selective.live.ui.compose

import androidx.compose.foundation.*
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import com.airbnb.lottie.compose.*
import com.navercorp.android.selective.common.tools.extension.*
import com.navercorp.android.selective.common.tools.glide.*
import com.navercorp.android.selective.common.ui.theme.*
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductStatusType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.ShoppingProductDiscountData
import com.navercorp.android.selective.live.model.live.shoppingproduct.ShoppingProductPriceData

/**
 * Public entry point for callers that hold only a product. It computes the two display strings and
 * delegates all drawing to the internal overload.
 */
@Composable
fun ProductOrderItem(
    isSelectable: Boolean,
    isSelected: Boolean,
    checkBoxVisibility: Boolean,
    onItemSelected: (Boolean) -> Unit,
    product: LiveShoppingProductResult,
) {
    // Both casts assume productPriceInfo holds ShoppingProductPriceData first and
    // ShoppingProductDiscountData second; any other type throws ClassCastException. remember is
    // keyed on product, so the strings are recomputed whenever a different product value is passed
    // here.
    val saleRate =
        remember(product) { (product.getProductPriceInfo().second as ShoppingProductDiscountData).stringValue }
    // Each remember block calls getProductPriceInfo separately, so a new product value triggers
    // two calls.
    val price = remember(product) { (product.getProductPriceInfo().first as ShoppingProductPriceData).stringValue }
    // The arguments are positional, and the internal signature puts saleRate before price.
    // Swapping them would put the price in the red sale-rate slot without any compile error.
    ProductOrderItem(
        isSelectable,
        isSelected,
        checkBoxVisibility,
        onItemSelected,
        product,
        saleRate,
        price
    )
}

/**
 * Takes the strings already computed, so previews can pass fixed text without building real price
 * info. All visuals come from the parameters plus the small remembered state below.
 */
@Composable
internal fun ProductOrderItem(
    isSelectable: Boolean,
    isSelected: Boolean,
    checkBoxVisibility: Boolean,
    onItemSelected: (Boolean) -> Unit,
    product: LiveShoppingProductResult,
    saleRate: String,
    price: String
) {
    // One source is shared by the row's clickable and the not-on-sale overlay's clickable. Both
    // pass indication = null, so neither shows a press effect.
    val interactionSource = remember { MutableInteractionSource() }
    // The composition loads from a raw resource and reads as null until it is ready;
    // LottieAnimation draws nothing while it is null.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.equalize)
    )
    // Remembered state, so changing it from onState recomposes the image. It starts at Crop and
    // moves to Inside only after a load error.
    val contentScale = remember { mutableStateOf(ContentScale.Crop) }
    // The outer Box exists so the non-selectable cover, drawn last, can stack over the 111dp row
    // at the same size.
    Box {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .height(111.dp)
                .fillMaxWidth()
                .background(Grayscale_100.takeIf { !isSelected }
                    ?: Semantic_info.copy(alpha = 0.08f))
                .padding(start = 20.dp, end = 20.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                ) {
                    // Sends the opposite of the current value instead of changing anything here.
                    // For example, with isSelected = false the callback receives true, and the row
                    // only redraws as selected once the caller passes true back in.
                    onItemSelected(!isSelected)
                }
        ) {
            // The checkbox and its 15dp spacer are left out together, so a hidden checkbox moves
            // the thumbnail flush against the 20dp start padding.
            if (checkBoxVisibility) {
                Image(
                    painter = painterResource(
                        id = if (isSelected) {
                            R.drawable.icon_check_on
                        } else {
                            R.drawable.icon_check_off
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .height(50.dp)
                        .align(Alignment.CenterVertically)
                        .padding(bottom = 1.dp)
                )
                Spacer(modifier = Modifier.size(15.dp))
            }
            // Box children draw in order, so the image comes first, then the optional overlay, the
            // top-start badge row and the bottom introducing bar, each on top of the one before.
            Box {
                Box {
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(
                                product.image?.let {
                                    // Both resizer arguments take the same spec string. A null
                                    // image skips both let steps, and the elvis supplies an empty
                                    // string as the request data.
                                    it.getThumbnailResizerUrl(
                                        "f180_180_q90",
                                        "f180_180_q90"
                                    )
                                }?.let { it.getResizeUrl() } ?: ""
                            )
                            .error(R.drawable.icon_product_thumbnail_empty)
                            .crossfade(true)
                            .build(),
                        contentScale = contentScale.value,
                        contentDescription = null,
                        modifier = Modifier
                            .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                            .size(96.dp, 96.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .border(
                                width = 1.5.dp,
                                color = Grayscale_Dark_000.copy(alpha = 0.04f),
                                shape = RoundedCornerShape(4.dp)
                            ),
                        onState = { state ->
                            if (state is AsyncImagePainter.State.Success) {
                                // On success the real thumbnail fills the 96dp square, cropped to
                                // fit.
                                contentScale.value = ContentScale.Crop
                            } else if (state is AsyncImagePainter.State.Error) {
                                // On error the fallback drawable is drawn at its own size with
                                // Inside instead of being cropped. Loading and empty states leave
                                // the current scale unchanged.
                                contentScale.value = ContentScale.Inside
                            }
                        }
                    )

                    // Covers only the 96dp thumbnail when the product is not on sale. Taps on the
                    // overlay are consumed by its own clickable, while taps elsewhere in the row
                    // still reach the row's handler and toggle selection.
                    if (!product.isSale()) {
                        Box(
                            modifier = Modifier
                                .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                                .size(96.dp, 96.dp)
                                .background(Grayscale_100.copy(alpha = 0.3f))
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                ) {
                                    // Swallows clicks so the overlay does not select the item
                                }
                        )
                    }
                }

                // With no explicit alignment this row sits at the thumbnail's top-start corner,
                // with 4dp padding.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                        .padding(4.dp)
                ) {
                    // The 3dp spacer follows only the discount badge. When both badges show they
                    // are 3dp apart, and the out-of-stock badge alone has no leading gap.
                    if (product.isActiveLiveDiscount()) {
                        Image(
                            painter = painterResource(id = R.drawable.icon_live_discount),
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.size(3.dp))
                    }
                    if (product.isOutOfStockSoon()) {
                        Image(
                            painter = painterResource(id = R.drawable.icon_out_of_stock_soon),
                            contentDescription = null
                        )
                    }
                }

                // Shown only for a product that is both not a sub-product and currently being
                // introduced. It is aligned to the thumbnail's bottom edge, and only its bottom
                // corners are rounded so it matches the image's 4dp corners.
                if (!product.isSubProduct() && product.isIntroducing()) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier
                            .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                            .align(Alignment.BottomCenter)
                            .width(96.dp)
                            .height(24.dp)
                            .background(
                                color = Semantic_info,
                                shape = RoundedCornerShape(0.dp, 0.dp, 4.dp, 4.dp)
                            )
                    ) {
                        // Loops with no end while the bar is shown. Alpha applies again on top of
                        // the parent row's alpha, so in the health-food case the animation ends at
                        // 0.3 × 0.3 = 0.09 opacity.
                        LottieAnimation(
                            composition = composition,
                            modifier = Modifier
                                .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                                .wrapContentWidth()
                                .wrapContentHeight(),
                            iterations = LottieConstants.IterateForever,
                            alignment = Alignment.Center
                        )

                        // This text gets the same compounded 0.09 opacity as the animation in the
                        // health-food case, because its own 0.3 sits inside the bar's 0.3.
                        Text(
                            textAlign = TextAlign.Center,
                            text = stringResource(id = R.string.item_product_introducing_text),
                            style = ShoppingLiveTypography.subtitle2.copy(
                                color = Grayscale_100,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = (-0.7).sp,
                                fontSize = dpToSp(11)
                            ),
                            modifier = Modifier
                                .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                        )
                    }
                }
            }

            // Fixed 12dp gap between the thumbnail stack and the text column.
            Spacer(modifier = Modifier.size(12.dp))

            Column {
                Spacer(modifier = Modifier.size(1.dp))

                // Single brand line in dark gray at 12 units, using the size that dpToSp returns.
                Text(
                    textAlign = TextAlign.Left,
                    text = product.suitableBrandName,
                    style = ShoppingLiveTypography.subtitle2.copy(
                        fontSize = dpToSp(12),
                        color = Grayscale_700,
                        letterSpacing = (-0.7).sp
                    ),
                    modifier = Modifier
                        .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                )

                // Both labels are resolved every composition, even when neither prefix is used, so
                // the annotated-string builder can read them as plain strings.
                val loungeTitle = stringResource(id = R.string.product_lounge)
                val rentalTitle = stringResource(id = R.string.product_rental)
                Text(
                    text = buildAnnotatedString {
                        // Prefixes come in a fixed order, each followed by a space. A product that
                        // is both lounge and rental reads as "<lounge label> <rental label>
                        // <name>", with the two labels in different colors.
                        if (product.isLounge()) {
                            withStyle(SpanStyle(color = Secondary_Lounge_One)) {
                                append("$loungeTitle ")
                            }
                        }
                        if (product.isRental()) {
                            withStyle(SpanStyle(color = Semantic_info)) {
                                append("$rentalTitle ")
                            }
                        }
                        // The product name is appended without a span, so it takes the style
                        // passed to Text. The whole annotated string is limited to two lines.
                        append(product.productNameValue)
                    },
                    overflow = TextOverflow.Visible,
                    maxLines = 2,
                    style = ShoppingLiveTypography.subtitle2.copy(
                        lineHeight = 16.sp,
                        textAlign = TextAlign.Left,
                        fontSize = dpToSp(13),
                        color = Grayscale_1000,
                        letterSpacing = (-0.7).sp
                    ),
                    modifier = Modifier
                        .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                )

                Spacer(modifier = Modifier.size(1.dp))

                // Fixed 18dp height, with the red sale rate followed 2dp later by the price, both
                // in the same 14-unit size.
                Row(
                    modifier = Modifier
                        .height(18.dp)
                ) {
                    Text(
                        textAlign = TextAlign.Left,
                        text = saleRate,
                        style = ShoppingLiveTypography.subtitle1.copy(
                            color = Red_100,
                            fontSize = dpToSp(14),
                            letterSpacing = (-0.7).sp
                        ),
                        modifier = Modifier
                            .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                    )

                    Spacer(modifier = Modifier.size(2.dp))

                    Text(
                        textAlign = TextAlign.Left,
                        text = price,
                        style = ShoppingLiveTypography.subtitle1.copy(
                            color = Grayscale_1000,
                            fontSize = dpToSp(14),
                            letterSpacing = (-0.7).sp
                        ),
                        modifier = Modifier
                            .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                    )

                    Spacer(modifier = Modifier.size(1.dp))
                }

                // 8dp gap separates the price line from the delivery badge row.
                Spacer(modifier = Modifier.size(8.dp))

                // Badges appear in a fixed order: arrival guarantee, guarantee hope, then free
                // delivery. Only the first two add a trailing 3dp spacer, so the last visible icon
                // has no gap after it unless it is one of those two.
                Row(
                    modifier = Modifier
                        .height(18.dp)
                ) {
                    if (product.isArrivalGuarantee()) {
                        Image(
                            modifier = Modifier
                                .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                            painter = painterResource(id = R.drawable.icon_naver_deliver),
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.size(3.dp))
                    }
                    if (product.isArrivalGuaranteeHope()) {
                        Image(
                            modifier = Modifier
                                .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                            painter = painterResource(id = R.drawable.arrival_guarantee_hope),
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.size(3.dp))
                    }
                    if (product.isFreeDelivery()) {
                        Image(
                            modifier = Modifier
                                .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                            painter = painterResource(id = R.drawable.free_delivery),
                            contentDescription = null
                        )
                    }
                }
            }
        }

        // Drawn after the row so it lies on top: a 50% Grayscale_100 wash of the same 111dp
        // height. It carries no pointer modifier.
        if (!isSelectable) {
            Box(
                modifier = Modifier
                    .background(color = Grayscale_100.copy(alpha = 0.5f))
                    .fillMaxWidth()
                    .height(111.dp)
            )
        }
    }
}


/**
 * Calls the internal overload with fixed strings, so no price-info cast runs. The sample is
 * selectable, selected, showing its checkbox, on sale and being introduced, so the checkbox,
 * tinted background and animated introducing bar all show.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductOrderItemForSale() {
    ProductOrderItem(
        isSelectable = true,
        isSelected = true,
        checkBoxVisibility = true,
        onItemSelected = { },
        product = LiveShoppingProductResult(
            brandName = "브랜드이름",
            key = null,
            mallName = "스토어이름",
            productName = "샘플 상품이름",
            productStatus = LiveProductStatusType.SALE,
            stock = 4,
            freeDelivery = true,
            introducing = true,
        ),
        saleRate = "10%",
        price = "10,000"
    )
}


/**
 * Same sample as the on-sale preview plus the health-food overseas-shipping flag, showing the
 * 0.3-alpha dimmed version, with the 0.09 compounded opacity inside the introducing bar.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductOrderItemForHealthFoodOverSeasShipping() {
    ProductOrderItem(
        isSelectable = true,
        isSelected = true,
        checkBoxVisibility = true,
        onItemSelected = { },
        product = LiveShoppingProductResult(
            brandName = "브랜드이름",
            key = null,
            mallName = "스토어이름",
            productName = "샘플 상품이름",
            productStatus = LiveProductStatusType.SALE,
            stock = 4,
            freeDelivery = true,
            introducing = true,
            healthFoodOverSeasShipping = true
        ),
        saleRate = "10%",
        price = "10,000"
    )
}
