/*
 * Keeps a replaceable image composable that loads a bundled drawable through Coil's AsyncImage.
 * The same drawable is set as placeholder and error image, so it shows while loading, on failure
 * and on success.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000

internal object ImageWithBlurBoxComposableSingletons {
    /**
     * As a var, this content can be replaced within the module; the image fills its parent, crops
     * to cover it and fades in, under a 1.dp border with 8.dp rounded corners at 4% alpha.
     */
    internal var testImageContent: @Composable () -> Unit = {
        AsyncImage(
            modifier =
                Modifier
                    .fillMaxSize()
                    .border(1.dp, Grayscale_Dark_000.copy(alpha = 0.04f), RoundedCornerShape(8.dp)),
            model =
                ImageRequest
                    .Builder(LocalContext.current)
                    .data(R.drawable.related_live_item_test_img)
                    .placeholder(R.drawable.related_live_item_test_img)
                    .error(R.drawable.related_live_item_test_img)
                    .crossfade(true)
                    .build(),
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
    }
}
