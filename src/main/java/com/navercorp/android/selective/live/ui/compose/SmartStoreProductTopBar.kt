/*
 * Draws a 54dp top bar with a back icon at the left and, centered over the full bar width, the
 * store name, followed by a small image when an image URL is given. Tapping the back icon calls
 * onBackButtonPressed with no visual press effect, and press events go to the caller's
 * interactionSource. The preview shows the bar with an empty URL, so only the name appears.
 */
package com.navercorp.android.selective.live.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.live.R

@Composable
fun SmartStoreProductTopBar(
    interactionSource: MutableInteractionSource,
    storeName: String,
    windowImageUrl: String,
    onBackButtonPressed: () -> Unit,
) {
    // Box stacks its children, so the title group is centered on the whole bar, regardless of the
    // back icon's width.
    Box(
        Modifier
            .height(54.dp)
            .fillMaxWidth()
            .background(color = Grayscale_100),
    ) {
        // The icon is centered in a 37dp-wide, full-height slot and offset by 14dp start padding;
        // clickable comes after the padding, so only the icon's own area takes taps.
        Image(
            modifier = Modifier
                .fillMaxHeight()
                .width(37.dp)
                .wrapContentSize()
                .padding(start = 14.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                ) {
                    onBackButtonPressed()
                },
            painter = painterResource(id = R.drawable.ic_bt_back_top),
            contentDescription = null
        )
        Box(
            Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .align(Alignment.Center)
        ) {
            Row(
                Modifier
                    .wrapContentSize()
                    .align(Alignment.Center)
            ) {
                // The 5dp end padding spaces the name from the image, and the 2dp bottom padding
                // raises the text slightly.
                Text(
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .padding(end = 5.dp, bottom = 2.dp),
                    text = storeName,
                    style = ShoppingLiveTypography.body1.copy(
                        fontSize = dpToSp(18),
                        letterSpacing = (-0.2).sp
                    )
                )
                // A blank URL, whether empty or only spaces, leaves out the image, so the row
                // holds just the name.
                if (windowImageUrl.isNotBlank()) {
                    // Coil loads the image asynchronously and fades it in, cropping it to fill the
                    // 16dp square.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(windowImageUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(width = 16.dp, height = 16.dp)
                            .align(Alignment.CenterVertically)
                    )
                }
            }
        }
    }
}

/**
 * Passes an empty URL so the preview needs no network and renders the text alone.
 */
@Preview(showBackground = true)
@Composable
fun Preview_SmartStoreProductTopBarScreen() {
    SmartStoreProductTopBar(
        MutableInteractionSource(), "스스 스토어", "", {}
    )
}
