/*
 * Draws the given content twice, stacked: first as is, then a blurred copy that shows only inside
 * a rounded rectangle whose edges and corner radii the caller passes in dp. Outside that rectangle
 * the plain content stays visible. A preview shows it over an image.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

/**
 * The four positions are edge coordinates measured from the box's top-left corner, not insets.
 * Rect takes them as left, top, right and bottom, so right must exceed left and bottom must exceed
 * top for the rectangle to have any area.
 */
@Composable
fun ImageWithBlurBox(
    content: @Composable () -> Unit,
    topPosition: Dp,
    bottomPosition: Dp,
    leftPosition: Dp,
    rightPosition: Dp,
    topLeftRadius: Dp,
    topRightRadius: Dp,
    bottomLeftRadius: Dp,
    bottomRightRadius: Dp,
) {
    // Unblurred content underneath; the blurred copy is drawn only inside the rounded rect on top.
    content()
    // The second copy fills the same space as the first and is cut to 8dp corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .clip(RoundedCornerShape(8.dp))
            .drawWithContent {
                // The path and rounded rect are rebuilt on every draw pass, and toPx uses the draw
                // scope's density.
                val path = Path()
                val squircleShape = RoundRect(
                    rect = Rect(
                        left = leftPosition.toPx(),
                        top = topPosition.toPx(),
                        right = rightPosition.toPx(),
                        bottom = bottomPosition.toPx(),
                    ),
                    topLeft = CornerRadius(topLeftRadius.toPx()),
                    topRight = CornerRadius(topRightRadius.toPx()),
                    bottomRight = CornerRadius(bottomRightRadius.toPx()),
                    bottomLeft = CornerRadius(bottomLeftRadius.toPx()),
                )

                path.addRoundRect(squircleShape)

                // drawWithContent comes before blur in the modifier chain, so drawContent paints
                // the already blurred layer. Intersect keeps only the part inside the path, and
                // everything else is left empty so the plain content underneath shows through.
                clipPath(path, clipOp = ClipOp.Intersect) {
                    this@drawWithContent.drawContent()
                }
            }
            .blur(10.dp, 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // This is a second, separate composition of the same content lambda.
        content()
    }


}

/**
 * At 180dp wide and a 2:3 ratio, the frame is 270dp tall. The blurred area runs from 40 to 140dp
 * on both axes, a 100dp square with 8dp corners.
 */
@Preview(heightDp = 330, widthDp = 180)
@Composable
fun Preview_ImageWithBlurBox() {
    Box(
        modifier = Modifier
            .width(180.dp)
            .aspectRatio(2f / 3f)
            .clip(RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center,
    ) {
        ImageWithBlurBox(
            content = {
                Box(Modifier.fillMaxSize()) {
                    GlideImage(
                        imageModel = { "......" },
                        modifier = Modifier.fillMaxSize(),
                        imageOptions = ImageOptions(contentScale = ContentScale.Crop),
                    )
                }
            },
            topPosition = 40.dp,
            bottomPosition = 140.dp,
            leftPosition = 40.dp,
            rightPosition = 140.dp,
            topLeftRadius = 8.dp,
            topRightRadius = 8.dp,
            bottomLeftRadius = 8.dp,
            bottomRightRadius = 8.dp
        )
    }
}
