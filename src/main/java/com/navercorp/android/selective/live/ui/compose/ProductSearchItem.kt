/*
 * Draws one product row for a search list in Jetpack Compose, with a thumbnail and its overlay
 * badges on the left and brand, name, price and delivery badges on the right. The first overload
 * reads the sale-rate and price strings from product.getProductPriceInfo() and passes them to the
 * second overload, which does all of the drawing. A click anywhere on the row reports the product
 * through onItemSelected. A thumbnail click either sends productEndUrl to onImageClicked or falls
 * back to selection, depending on enabledImageClick. When isHealthFoodOverSeasShippingProduct() is
 * true, almost every child is drawn at 0.3 alpha, and the preview path of the thumbnail click does
 * nothing.
 */
package com.navercorp.android.selective.live.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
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

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.navercorp.android.selective.common.tools.extension.addOnClickWithFocusClear
import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.glide.getThumbnailResizerUrl
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.Secondary_Lounge_One
import com.navercorp.android.selective.common.ui.theme.Semantic_info
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductStatusType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountStatus
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

/**
 * Entry point for callers that have only the product model. It derives the two price strings and
 * renames enableSelectMode to isSelectable before it delegates. enabledImageClick has no default,
 * so each caller must choose between the thumbnail-preview behaviour and the thumbnail-selects
 * behaviour.
 */
@Composable
fun ProductSearchItem(
    product: LiveShoppingProductResult,
    showBrandName: Boolean = false,
    enableSelectMode: Boolean = false,
    isSelected: Boolean = false,
    enabledImageClick: Boolean,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onImageClicked: ((String) -> Unit)? = null,
) {
    // getProductPriceInfo() is called twice: `.second` feeds saleRate and `.first` feeds price.
    // The price argument passed in here therefore comes from the first member of the pair, even
    // though it is listed second.
    ProductSearchItem(
        showBrandName = showBrandName,
        saleRate = product.getProductPriceInfo().second.stringValue,
        price = product.getProductPriceInfo().first.stringValue,
        product = product,
        isSelectable = enableSelectMode,
        isSelected = isSelected,
        enabledImageClick = enabledImageClick,
        onItemSelected = onItemSelected,
        onImageClicked = onImageClicked
    )
}

/**
 * Does all of the layout. saleRate and price are taken as ready-made strings, so previews and
 * callers can pass fixed text such as "10%" and "10000" without running the price logic. The
 * product is still read for every flag, badge and text field.
 */
@Composable
fun ProductSearchItem(
    showBrandName: Boolean = false,
    saleRate: String,
    price: String,
    product: LiveShoppingProductResult,
    isSelectable: Boolean,
    isSelected: Boolean,
    enabledImageClick: Boolean,
    onItemSelected: (LiveShoppingProductResult) -> Unit,
    onImageClicked: ((String) -> Unit)? = null
) {
    // A single remembered interaction source is handed to both addOnClickWithFocusClear calls, on
    // the row and on the thumbnail, together with the current focus manager. The ripple indication
    // argument is null in both calls.
    val interactionSource = remember { MutableInteractionSource() }
    // The Lottie composition is loaded once from the raw resource and kept across recompositions.
    // It stays null until loading finishes, and LottieAnimation accepts that null. It is used only
    // by the "introducing" banner further down.
    val equalizerLottie by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.equalize))
    // The thumbnail's scale mode is kept in remembered state so that the image's onState callback
    // can change it. Writing a new value recomposes AsyncImage with that scale. It starts as Crop
    // so that a normal photo fills the 96dp square before the first state change arrives.
    var contentScale by remember {
        mutableStateOf(ContentScale.Crop)
    }
    val focusManager = LocalFocusManager.current

    Box {
        // The row height is fixed at 111dp. A selected row gets the info colour at 8% alpha as its
        // background, and an unselected row gets Grayscale_100. A click anywhere that the
        // thumbnail's own click handler does not take reports this product through onItemSelected.
        Row(
            modifier = Modifier
                .height(111.dp)
                .fillMaxWidth()
                .background(
                    if (isSelected) Semantic_info.copy(alpha = 0.08f) else Grayscale_100
                )
                .padding(start = 20.dp, end = 20.dp)
                .addOnClickWithFocusClear(interactionSource, null, focusManager) {
                    onItemSelected.invoke(product)
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The check icon and the 15dp gap after it exist only in select mode, so a
            // non-selectable row starts directly with the thumbnail. The icon follows the
            // isSelected argument and is dimmed for health-food overseas shipping products like
            // the rest of the row.
            if (isSelectable) {
                Image(
                    modifier = Modifier
                        .height(50.dp)
                        .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                        .align(Alignment.CenterVertically)
                        .padding(bottom = 1.dp),
                    painter = painterResource(
                        id = if (isSelected) {
                            R.drawable.icon_check_on
                        } else {
                            R.drawable.icon_check_off
                        }
                    ),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.size(15.dp))
            }
            // Thumbnail stack. The inner Box holds the image and the overlays that must cover
            // exactly the image. The badge row and the "introducing" banner are siblings in the
            // outer Box, so they sit on top of the whole stack.
            Box {
                Box {
                    // The same resizer argument string is passed twice to getThumbnailResizerUrl,
                    // and the result then goes through getResizeUrl. If product.image is null, the
                    // chain short-circuits and orEmpty() supplies the data string. A failed load
                    // shows the empty-thumbnail drawable. crossfade smooths the change from
                    // placeholder to image.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(
                                product.image?.getThumbnailResizerUrl("f180_180_q90", "f180_180_q90")
                                    ?.getResizeUrl().orEmpty()
                            )
                            .error(R.drawable.icon_product_thumbnail_empty)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                            .size(96.dp, 96.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .border(
                                width = 1.5.dp,
                                color = Grayscale_Dark_000.copy(alpha = 0.04f),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .addOnClickWithFocusClear(interactionSource, null, focusManager) {
                                // How a thumbnail click is routed. With enabledImageClick true,
                                // the product page URL (or an empty string if it is null) goes to
                                // onImageClicked, unless the product is a health-food overseas
                                // shipping item; in that case the click is swallowed. A null
                                // onImageClicked also makes the click a no-op. With
                                // enabledImageClick false, the thumbnail behaves like the rest of
                                // the row and selects the product.
                                if (enabledImageClick) {
                                    if (!product.isHealthFoodOverSeasShippingProduct()) {
                                        onImageClicked?.invoke(product.productEndUrl.orEmpty())
                                    }
                                } else {
                                    onItemSelected.invoke(product)
                                }
                            },
                        onState = {
                            when (it) {
                                is AsyncImagePainter.State.Success -> {
                                    // A successful load switches back to Crop, so a row that
                                    // previously failed and then recomposed with a good image
                                    // fills the square again.
                                    contentScale = ContentScale.Crop
                                }
                                is AsyncImagePainter.State.Error -> {
                                    // On error, Inside draws the fallback icon at its own size,
                                    // centred in the 96dp box, instead of cropping it to fill the
                                    // box. Loading and Empty states keep whatever scale was last
                                    // set.
                                    contentScale = ContentScale.Inside
                                }
                                else -> {}
                            }
                        },
                        contentScale = contentScale
                    )

                    // The preview affordance appears only when a thumbnail click opens a preview.
                    // It consists of a dark vertical gradient, from 0% at the top to 40% at the
                    // bottom, and a label with an arrow pinned to the bottom centre. The gradient
                    // Box uses matchParentSize, so it takes the 96dp image size without adding to
                    // it, and it is clipped to the same 4dp corners.
                    if (enabledImageClick) {
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .clip(RoundedCornerShape(4.dp))
                                .background(
                                    brush = Brush.verticalGradient(
                                        colors = listOf(
                                            Grayscale_1000.copy(alpha = 0f),
                                            Grayscale_1000.copy(alpha = 0.4f)
                                        )
                                    )
                                )
                        )
                        Row(
                            modifier = Modifier
                                .wrapContentHeight()
                                .padding(bottom = 3.dp)
                                .align(Alignment.BottomCenter)
                        ) {
                            // Only this label and the arrow are dimmed for health-food overseas
                            // shipping items. The gradient behind them keeps its full strength.
                            Text(
                                modifier = Modifier
                                    .alpha(
                                        if (product.isHealthFoodOverSeasShippingProduct()) {
                                            0.3f
                                        } else {
                                            1f
                                        }
                                    )
                                    .wrapContentHeight(),
                                text = stringResource(id = R.string.item_product_preview),
                                style = ShoppingLiveTextStyle
                                    .copy(
                                        color = Grayscale_100,
                                        fontSize = dpToSp(12)
                                    )
                            )
                            Icon(
                                modifier = Modifier
                                    .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                                    .align(Alignment.CenterVertically)
                                    .padding(
                                        start = 3.dp,
                                        top = 1.dp
                                    ),
                                imageVector = ImageVector.vectorResource(id = R.drawable.icon_product_preview_arrow),
                                contentDescription = null,
                                tint = Grayscale_100
                            )
                        }
                    }

                    // When the product is not on sale, a 30% light wash is drawn over the
                    // thumbnail. It is declared last in the inner Box, so it also covers the
                    // gradient and the preview label.
                    if (!product.isSale()) {
                        Box(
                            modifier = Modifier
                                .size(96.dp, 96.dp)
                                .background(Grayscale_100.copy(alpha = 0.3f))
                        )
                    }
                }
                // The top-left badge strip is padded 4dp from the thumbnail edge. The 3dp spacer
                // follows only the live-discount icon, so when the out-of-stock-soon icon is the
                // only badge, it sits flush at the padding.
                Row(
                    modifier = Modifier.padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (product.isActiveLiveDiscount()) {
                        Image(
                            modifier = Modifier
                                .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                            painter = painterResource(id = R.drawable.icon_live_discount),
                            contentDescription = null
                        )
                        Spacer(modifier = Modifier.size(3.dp))
                    }
                    if (product.isOutOfStockSoon()) {
                        Image(
                            modifier = Modifier
                                .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                            painter = painterResource(id = R.drawable.icon_out_of_stock_soon),
                            contentDescription = null
                        )
                    }
                }

                // The "introducing" banner is shown only for a main product (not a sub product)
                // that is currently being introduced. It is 96x24dp and aligned to the bottom of
                // the outer Box, so it overlaps the thumbnail's bottom edge. Only its bottom
                // corners are rounded, to 4dp, to match the thumbnail's clip.
                if (!product.isSubProduct() && product.isIntroducing()) {
                    Row(
                        modifier = Modifier
                            .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f)
                            .align(Alignment.BottomCenter)
                            .width(96.dp)
                            .height(24.dp)
                            .background(
                                color = Semantic_info,
                                shape = RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = 0.dp,
                                    bottomEnd = 4.dp,
                                    bottomStart = 4.dp
                                )
                            ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The equalizer animation loops indefinitely for as long as the banner
                        // stays composed.
                        LottieAnimation(
                            composition = equalizerLottie,
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight(),
                            iterations = LottieConstants.IterateForever,
                            alignment = Alignment.Center,
                        )
                        Text(
                            text = stringResource(id = R.string.item_product_introducing_text),
                            textAlign = TextAlign.Center,
                            style = ShoppingLiveTypography
                                .subtitle2
                                .copy(
                                    color = Grayscale_100,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = dpToSp(11),
                                    letterSpacing = (-0.7).sp
                                )
                        )
                    }
                }
            }
            // The 12dp gap separates the thumbnail stack from the text column.
            Spacer(modifier = Modifier.size(12.dp))
            Column {
                Spacer(modifier = Modifier.size(1.dp))
                // The brand-name line appears only when showBrandName is false. Its text is
                // suitableBrandName, drawn in 12sp grey above the product name.
                if (!showBrandName) {
                    Text(
                        modifier = Modifier
                            .alpha(
                                if (product.isHealthFoodOverSeasShippingProduct()) {
                                    0.3f
                                } else {
                                    1f
                                }
                            ),
                        text = product.suitableBrandName,
                        style = ShoppingLiveTypography
                            .subtitle2
                            .copy(
                                color = Grayscale_700,
                                fontSize = dpToSp(12),
                                letterSpacing = (-0.3).sp
                            ),
                        textAlign = TextAlign.Left
                    )
                }
                // Both labels are resolved here because stringResource is a composable call. It
                // cannot be made inside the buildAnnotatedString builder lambda, which is not
                // composable.
                val loungeText = stringResource(id = R.string.product_lounge)
                val rentalText = stringResource(id = R.string.product_rental)
                Text(
                    modifier = Modifier
                        .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                    text = buildAnnotatedString {
                        // The name is assembled as optional coloured prefixes followed by plain
                        // text, each prefix ending in a space. For example, with lounge and rental
                        // both true, the result is the lounge label, a space, the rental label, a
                        // space, and then productNameValue. All of it shares the two-line limit,
                        // so long prefixes push the name towards the ellipsis sooner.
                        if (product.isLounge()) {
                            withStyle(style = SpanStyle(color = Secondary_Lounge_One)) {
                                append("$loungeText ")
                            }
                        }
                        if (product.isRental()) {
                            withStyle(style = SpanStyle(color = Semantic_info)) {
                                append("$rentalText ")
                            }
                        }
                        append(product.productNameValue)
                    },
                    style = ShoppingLiveTypography.subtitle2
                        .copy(
                            color = Grayscale_1000,
                            fontSize = dpToSp(13),
                            letterSpacing = (-0.4).sp,
                            lineHeight = 16.5.sp
                        ),
                    textAlign = TextAlign.Left,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.size(1.dp))

                // The price line is fixed at 18dp high, with the sale rate in red followed by the
                // price. For example, "10%" and "10000" render as "10%", a 2dp gap, then "10000".
                // When saleRate is empty, its Text still exists but has no width, and the spacer
                // is skipped, so the price starts at the column's left edge.
                Row(
                    modifier = Modifier
                        .height(18.dp)
                ) {
                    Text(
                        modifier = Modifier
                            .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                        text = saleRate,
                        style = ShoppingLiveTypography
                            .subtitle1
                            .copy(
                                color = Red_100,
                                fontSize = dpToSp(14),
                                letterSpacing = (-0.7).sp
                            ),
                        textAlign = TextAlign.Left
                    )
                    if (saleRate.isNotEmpty()) {
                        Spacer(modifier = Modifier.size(2.dp))
                    }
                    Text(
                        modifier = Modifier
                            .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                        text = price,
                        style = ShoppingLiveTypography
                            .subtitle1
                            .copy(
                                color = Grayscale_1000,
                                fontSize = dpToSp(14),
                                letterSpacing = 0.sp
                            ),
                        textAlign = TextAlign.Left
                    )
                    Spacer(modifier = Modifier.size(1.dp))
                }

                // The delivery badge row, and the 8dp gap above it, are added only when at least
                // one of the three delivery flags is set, so rows without badges stay compact.
                // Inside the row the order is fixed: arrival guarantee, then arrival-guarantee
                // hope, then free delivery. Spacers follow only the first two, so the last badge
                // has no trailing gap.
                if (
                    product.isArrivalGuarantee() ||
                    product.isFreeDelivery() ||
                    product.isArrivalGuaranteeHope()
                ) {
                    Spacer(modifier = Modifier.size(8.dp))
                    Row(
                        modifier = Modifier
                            .height(18.dp)
                    ) {
                        if (product.isArrivalGuarantee()) {
                            Image(
                                modifier = Modifier
                                    .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                                painter = painterResource(
                                    id = R.drawable.icon_naver_deliver
                                ),
                                contentDescription = null
                            )
                            Spacer(modifier = Modifier.size(3.dp))
                        }

                        if (product.isArrivalGuaranteeHope()) {
                            Image(
                                modifier = Modifier
                                    .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                                painter = painterResource(
                                    id = R.drawable.arrival_guarantee_hope
                                ),
                                contentDescription = null
                            )
                            Spacer(modifier = Modifier.size(3.dp))
                        }

                        if (product.isFreeDelivery()) {
                            Image(
                                modifier = Modifier
                                    .alpha(if (product.isHealthFoodOverSeasShippingProduct()) 0.3f else 1f),
                                painter = painterResource(
                                    id = R.drawable.free_delivery
                                ),
                                contentDescription = null
                            )
                        }
                    }

                }
            }
        }
    }
}

/**
 * The preview functions below build sample products directly with the model constructor and call
 * the second overload. This lets each preview fix the price text and toggle one display branch at
 * a time.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductSearchItem() {
    ProductSearchItem(
        saleRate = "10%",
        price = "10000",
        product = LiveShoppingProductResult(
            brandName = "브랜드이름",
            mallName = "스토어이름",
            productName = "샘플 상품이름",
            activeLiveDiscount = true,
            productStatus = LiveProductStatusType.SALE,
            stock = 4,
            lounge = true,
            arrivalGuarantee = false,
            freeDelivery = true
        ),
        isSelectable = false,
        isSelected = false,
        enabledImageClick = true,
        onItemSelected = {},
        onImageClicked = {}
    )
}

/**
 * This preview combines the health-food overseas shipping flag with select mode and a selected
 * state, so the dimmed check icon, the tinted background and the swallowed thumbnail preview can
 * be seen together.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductSearchItem_HealthFoodOverSeasShipping() {
    ProductSearchItem(
        saleRate = "10%",
        price = "10000",
        product = LiveShoppingProductResult(
            brandName = "브랜드이름",
            mallName = "스토어이름",
            productName = "샘플 상품이름",
            activeLiveDiscount = true,
            productStatus = LiveProductStatusType.SALE,
            stock = 4,
            healthFoodOverSeasShipping = true,
            lounge = true,
            arrivalGuarantee = false,
            freeDelivery = true,
            arrivalGuaranteeHope = true,
        ).also {
            // The row's tint and check icon follow the isSelected argument passed below. The
            // composable above never reads the model's selected field directly.
            it.selected = true
        },
        isSelectable = true,
        isSelected = true,
        enabledImageClick = true,
        onItemSelected = {},
        onImageClicked = {}
    )
}

/**
 * This preview uses the OUTOFSTOCK status with showBrandName set to true, which means the brand
 * line above the name is not drawn.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductSearchItem_OutOfStock() {
    ProductSearchItem(
        showBrandName = true,
        saleRate = "10%",
        price = "10000",
        product = LiveShoppingProductResult(
            brandName = "브랜드이름",
            mallName = "스토어이름",
            productName = "샘플 상품이름",
            activeLiveDiscount = true,
            productStatus = LiveProductStatusType.OUTOFSTOCK,
            stock = 4,
            lounge = true,
            arrivalGuarantee = false,
            freeDelivery = true
        ),
        isSelectable = false,
        isSelected = false,
        enabledImageClick = true,
        onItemSelected = {},
        onImageClicked = {}
    )
}

@Preview(showBackground = true)
@Composable
fun Preview_ProductSearchItem_SmartStoreProduct() {
    ProductSearchItem(
        showBrandName = true,
        saleRate = "10%",
        price = "10000",
        product = LiveShoppingProductResult(
            brandName = "브랜드이름",
            mallName = "스토어이름",
            productName = "샘플 상품이름",
            activeLiveDiscount = true,
            productStatus = LiveProductStatusType.SALE,
            stock = 4,
            lounge = true,
            arrivalGuarantee = false,
            freeDelivery = true
        ),
        isSelectable = false,
        isSelected = false,
        enabledImageClick = true,
        onItemSelected = {},
        onImageClicked = {}
    )
}

/**
 * With live discount and lounge turned off, this preview shows the top-left badge strip empty and
 * the name with no coloured prefix, while free delivery still produces the bottom badge row.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductSearchItem_no_tag() {
    ProductSearchItem(
        saleRate = "10%",
        price = "10000",
        product = LiveShoppingProductResult(
            brandName = "브랜드이름",
            mallName = "스토어이름",
            productName = "샘플 상품이름",
            activeLiveDiscount = false,
            productStatus = LiveProductStatusType.SALE,
            stock = 4,
            lounge = false,
            arrivalGuarantee = false,
            freeDelivery = true
        ),
        isSelectable = false,
        isSelected = false,
        enabledImageClick = true,
        onItemSelected = {},
        onImageClicked = {}
    )
}

/**
 * This preview uses select mode with a long product name, to show the two-line ellipsis next to
 * the check icon. Arrival-guarantee hope and free delivery together show the spacing between
 * badges in the bottom row.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductSearchItem_Selectable() {
    ProductSearchItem(
        saleRate = "10%",
        price = "10000",
        product = LiveShoppingProductResult(
            brandName = "브랜드이름",
            mallName = "스토어이름",
            productName = "샘플 상품이름 가나다라마바사아자차카타파하",
            activeLiveDiscount = true,
            productStatus = LiveProductStatusType.SALE,
            stock = 4,
            lounge = true,
            arrivalGuaranteeHope = true,
            arrivalGuarantee = false,
            freeDelivery = true,
            liveDiscountStatus = LiveShoppingProductDiscountStatus.IN_PROGRESS
        ).also {
            it.selected = true
        },
        isSelectable = true,
        isSelected = true,
        enabledImageClick = true,
        onItemSelected = {},
        onImageClicked = {}
    )
}
