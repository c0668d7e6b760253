/*
 * Stateless Jetpack Compose pieces for a product-add history list: a section header, a
 * store-connect prompt, a store-change row, a single store row with images, an empty-state message
 * and a bottom gap, followed by previews of each. None of them holds state. Clicks go out through
 * lambdas, and an interaction source is supplied by the caller, so the screen that lays out the
 * list decides what happens and in what order the pieces appear. Most pieces share one look: a
 * Grayscale_100 background, a 20dp side inset, a 1dp Grayscale_500 divider inset by the same 20dp,
 * and ShoppingLiveTextStyle copied with a dpToSp size and -0.3sp letter spacing.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.navercorp.android.selective.common.tools.glide.getThumbnailResizerUrl
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_500
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.live.R

/**
 * Section title in a fixed 62dp block. The text sits near the top, and the divider plus an 8dp gap
 * are pinned to the bottom by a flexible spacer.
 */
@Composable
internal fun Header() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(62.dp)
            .background(Grayscale_100),
    ) {
        Text(
            modifier = Modifier
                .wrapContentSize()
                .padding(start = 20.dp, top = 21.dp),
            text = stringResource(R.string.product_recent_shopping_product),
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(15),
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.3).sp,
            ),
        )
        // weight(1f) gives this spacer all the height the title, divider and bottom spacer leave
        // free in the 62dp column, which pushes the divider down to just above the last 8dp.
        Spacer(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
        )
        Divider(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp),
            thickness = 1.dp,
            color = Grayscale_500,
        )
        Spacer(
            modifier = Modifier
                .height(8.dp),
        )
    }
}

/**
 * Prompt shown in place of a store row: a title row with a bordered "connect" button, a divider,
 * then a message line. Its height follows its content, unlike Header and SmartStoreChange.
 */
@Composable
internal fun SmartStoreConnect(
    onClickConnectStore: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Grayscale_100),
    ) {
        // The row is fixed at 48dp, and its 11dp top padding plus the title's 5dp top padding set
        // where the title sits, not centre alignment.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(
                    start = 20.dp,
                    top = 11.dp,
                    end = 20.dp,
                ),
        ) {
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(top = 5.dp),
                text = stringResource(R.string.smart_store_title),
                style = ShoppingLiveTextStyle.copy(
                    fontSize = dpToSp(15),
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.3).sp,
                ),
            )
            // In a Row, weight(1f) lets this spacer take all width left between the title and the
            // button, which keeps the button flush against the right-hand 20dp inset.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            )

            // border comes before padding in the chain, so the rounded 3dp outline is drawn around
            // the padded area and the text sits 8dp in from its sides. Swapping the two would draw
            // the border tight around the text. The character offset ClickableText reports is
            // ignored, so a tap anywhere on the label calls onClickConnectStore.
            ClickableText(
                modifier = Modifier
                    .wrapContentSize()
                    .border(
                        width = 1.dp,
                        color = Grayscale_600,
                        shape = RoundedCornerShape(3.dp)
                    )
                    .padding(
                        start = 8.dp,
                        top = 6.dp,
                        end = 8.dp,
                        bottom = 5.dp,
                    ),
                text = AnnotatedString(stringResource(R.string.smart_store_connect)),
                style = ShoppingLiveTextStyle.copy(
                    fontSize = dpToSp(13),
                    letterSpacing = (-0.3).sp,
                ),
                onClick = {
                    onClickConnectStore.invoke()
                },
            )
        }
        Divider(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp),
            thickness = 1.dp,
            color = Grayscale_500,
        )

        Text(
            modifier = Modifier
                .wrapContentSize()
                .padding(
                    start = 20.dp,
                    top = 15.dp,
                    bottom = 9.dp,
                ),
            text = stringResource(R.string.smart_store_message),
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(15),
                color = Grayscale_800,
                letterSpacing = (-0.3).sp,
            ),
        )
    }
}

/**
 * Title row with a plain "change" link, used when a store is already linked. The block is fixed at
 * 54dp.
 */
@Composable
internal fun SmartStoreChange(
    onClickStoreChange: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .background(Grayscale_100),
    ) {
        // weight(1f) makes the row fill what the divider and the spacer below leave free. With a
        // 1dp divider and a 6dp spacer, that is 54 - 1 - 6 = 47dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .weight(1f)
                .padding(
                    start = 20.dp,
                    end = 20.dp,
                ),
        ) {
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(top = 15.dp),
                text = stringResource(R.string.smart_store_title),
                style = ShoppingLiveTextStyle.copy(
                    fontSize = dpToSp(15),
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.3).sp,
                ),
            )
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            )

            // The link is centred vertically in the 47dp row. Its 15dp top and 10dp bottom padding
            // enlarge the tap area, and the uneven values shift the text slightly toward the
            // bottom.
            ClickableText(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterVertically)
                    .padding(
                        top = 15.dp,
                        bottom = 10.dp,
                    ),
                text = AnnotatedString(stringResource(R.string.smart_store_change)),
                style = ShoppingLiveTextStyle.copy(
                    fontSize = dpToSp(14),
                    color = Grayscale_800,
                    letterSpacing = (-0.3).sp,
                ),
                onClick = { _ ->
                    onClickStoreChange.invoke()
                },
            )
        }
        Divider(
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp),
            thickness = 1.dp,
            color = Grayscale_500,
        )
        Spacer(
            modifier = Modifier
                .height(6.dp),
        )
    }
}

/**
 * One linked store: a 28dp round thumbnail, the store name, and an optional 16dp image after the
 * name. The whole padded row is the click target. indication = null means no ripple is drawn, and
 * the caller owns interactionSource, so it can observe presses.
 */
@Composable
internal fun SmartStore(
    interactionSource: MutableInteractionSource,
    storeName: String,
    storeImageUrl: String?,
    windowImageUrl: String?,
    onClickSmartStore: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Grayscale_100)
            .padding(
                start = 20.dp,
                top = 9.dp,
                end = 20.dp,
                bottom = 9.dp,
            )
            .clickable(interactionSource = interactionSource, indication = null) {
                // Fired for a click anywhere in the row, including its padding, because clickable
                // follows the padding modifier.
                onClickSmartStore.invoke()
            },
    ) {
        // Coil loads the store image. A non-null URL is rewritten through getThumbnailResizerUrl,
        // with the same spec string passed for both of its arguments. A null URL becomes an empty
        // string, so the request is still built and the resizer is never called with null.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(
                    storeImageUrl?.let {
                        // Runs only when storeImageUrl is non-null, because the let follows a safe
                        // call.
                        it.getThumbnailResizerUrl(
                            "f180_180_q90",
                            "f180_180_q90",
                        )
                    } ?: ""
                )
                .crossfade(true)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .size(28.dp, 28.dp)
                .clip(CircleShape)
                .border(
                    width = 1.dp,
                    color = Grayscale_Dark_000.copy(alpha = 0.07f),
                    shape = CircleShape
                ),
            contentScale = ContentScale.Crop,
        )
        // The name is centred against the 28dp thumbnail, with a 6dp gap before it and a 2dp
        // bottom padding that lifts it slightly.
        Text(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .wrapContentSize()
                .padding(
                    start = 6.dp,
                    bottom = 2.dp,
                ),
            text = storeName,
            style = ShoppingLiveTextStyle.copy(
                fontSize = dpToSp(15),
                letterSpacing = (-0.3).sp,
            ),
        )
        // The comparison to true treats null and empty alike. For null the safe call yields null
        // and null == true is false. For "" isNotEmpty is false. Only a non-empty URL adds the
        // spacer and the small image.
        if (windowImageUrl?.isNotEmpty() == true) {
            Spacer(
                modifier = Modifier.width(6.dp),
            )
            // Unlike the thumbnail, this URL goes to Coil as given, with no resizer step, and the
            // image is cropped into 16dp.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(windowImageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp, 16.dp)
                    .align(Alignment.CenterVertically),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Message shown when there is no history. It fills the width, and its 8dp top and 15dp bottom
 * padding set its height around one text block.
 */
@Composable
fun EmptyHistory() {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 20.dp, top = 8.dp, bottom = 15.dp),
        text = stringResource(R.string.product_recent_shopping_product_empty),
        style = ShoppingLiveTextStyle.copy(
            fontSize = dpToSp(13),
            color = Grayscale_800,
            letterSpacing = (-0.3).sp,
        ),
    )
}

/**
 * Fixed 10dp gap at the end of the list. It sets no background, so whatever lies behind it shows
 * through, unlike the Grayscale_100 pieces above.
 */
@Composable
fun Bottom() {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(10.dp),
    )
}

/**
 * The preview passes an empty trailing lambda, so clicks do nothing here.
 */
@Preview(showBackground = true)
@Composable
fun Preview_SmartStoreConnect() {
    SmartStoreConnect {

    }
}

@Preview(showBackground = true)
@Composable
fun Preview_Header() {
    Header()
}

@Preview(showBackground = true)
@Composable
fun Preview_SmartStore() {
    // remember keeps one MutableInteractionSource across recompositions. Both URLs are null, so
    // this preview shows the empty-string thumbnail path and no small image.
    SmartStore(
        interactionSource = remember { MutableInteractionSource() },
        storeName = "스마트스토어",
        storeImageUrl = null,
        windowImageUrl = null,
        onClickSmartStore = {},
    )
}

@Preview(showBackground = true)
@Composable
fun Preview_SmartStoreChange() {
    // Empty click handler. The preview only renders the fixed 54dp layout.
    SmartStoreChange {

    }
}

@Preview(showBackground = true)
@Composable
fun Preview_EmptyHistory() {
    // Renders the empty-state text alone, without the header it follows in a list.
    EmptyHistory()
}

@Preview(showBackground = true)
@Composable
fun Preview_Bottom() {
    // Shows only the 10dp transparent spacer, so the preview's background is all that is visible.
    Bottom()
}
