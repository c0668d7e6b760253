/*
 * Shows an image described by a StateFlow, composing it only while a visibility flow is true; both
 * flows are collected with lifecycle awareness. A null image info composes nothing. A positive
 * blur radius wraps the URL in a Coil ImageRequest with a blur transformation, and the scale enum
 * picks the ContentScale. Load failures are logged with the image info and the throwable.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlinx.coroutines.flow.StateFlow

@Composable
fun ShoppingLiveViewerAsyncImage(
    imageInfoFlow: StateFlow<ShoppingLiveViewerImageInfo?>,
    isVisibleFlow: StateFlow<Boolean>,
) {
    // Returning early on null info means neither the request nor the image is built.
    val imageInfo = imageInfoFlow.collectAsStateWithLifecycle().value ?: return
    val isVisible = isVisibleFlow.collectAsStateWithLifecycle().value

    val blurRadius = imageInfo.blurRadiusDp
    var model: Any? = imageInfo.url
    val imageScale = imageInfo.scale

    // With a blur radius, the model becomes a request that applies the blur transformation.
    if (blurRadius > 0) {
        // The blur passed on shrinks against the pixel radius as the dp radius grows: 10dp at 30px
        // becomes 30 / (2 + 1.0) = 10.
        val blurRadiusPx = blurRadius.dpIntToPx().toDouble()
        model = ImageRequest.Builder(LocalContext.current)
            .data(model)
            .transformations(ShoppingPlayerFastBlurTransformation((blurRadiusPx / (2 + blurRadius * 0.1)).toInt()))
            .build()
    }

    // The when lists both scale values, so each maps directly to a Compose ContentScale.
    val contentScale = when (imageScale) {
        ShoppingLiveViewerImageInfo.ShoppingPlayerImageScale.CROP -> ContentScale.Crop
        ShoppingLiveViewerImageInfo.ShoppingPlayerImageScale.FIT -> ContentScale.Fit
    }

    // When isVisible is false, the image is left out of the composition entirely, although the
    // request above is still built.
    if (isVisible) {
        AsyncImage(
            model = model,
            contentDescription = null,
            modifier = Modifier,
            onError = { error ->
                ShoppingLiveViewerLogger.logError(
                    "ShoppingLiveViewerAsyncImage",
                    "ShoppingLiveViewerAsyncImage" + " > load > imageInfo:${imageInfo}, message:${error.result.throwable.message}",
                    error.result.throwable
                )
            },
            contentScale = contentScale
        )
    }
}
