/*
 * Builds a 24×24 dp send-arrow icon as a single black-filled vector path on first read and caches
 * it in a private variable for every later read. The path holds an outer arrow outline plus two
 * inner triangles that wind the other way, which leaves them unfilled and gives the outlined look.
 * autoMirror flips the arrow in right-to-left layouts.
 */
package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.unit.Dp
import androidx.compose.material.icons.Icons

// Built on first access and cached afterwards
private var _sendIcon: ImageVector? = null

val Icons.AutoMirrored.Outlined.SendIcon: ImageVector
    get() {
        // Returns the cached icon when one exists; only the first read builds it.
        _sendIcon?.let { return it }
        return ImageVector.Builder(
            name = "AutoMirrored.Outlined.Send",
            defaultWidth = Dp(24.0f),
            defaultHeight = Dp(24.0f),
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = true
        ).apply {
            addPath(
                pathFillType = DefaultFillType,
                fill = SolidColor(Color.Black),
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Bevel,
                name = "",
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineMiter = 1.0f,
                pathData = PathBuilder().apply {
                    // Trace: (4.01,6.03) to (11.52,9.25) to (4.0,8.25) and back to (4.01,6.03),
                    // the upper inner triangle; its winding runs opposite to the outer outline, so
                    // the non-zero fill rule leaves it empty.
                    moveTo(4.01f, 6.03f)
                    lineToRelative(7.51f, 3.22f)
                    lineToRelative(-7.52f, -1.0f)
                    lineToRelative(0.01f, -2.22f)
                    // Relative to (4.01,6.03) this lands at (11.51,14.75); the lines then reach
                    // (4,17.97), (4,15.75) and return, forming the lower inner triangle.
                    moveToRelative(7.5f, 8.72f)
                    lineTo(4.0f, 17.97f)
                    verticalLineToRelative(-2.22f)
                    lineToRelative(7.51f, -1.0f)
                    // Outer outline: (2.01,3) down to (2,10), in to the notch at (17,12), out to
                    // (2,14), down to (2.01,21), across to the tip at (23,12) and back.
                    moveTo(2.01f, 3.0f)
                    lineTo(2.0f, 10.0f)
                    lineToRelative(15.0f, 2.0f)
                    lineToRelative(-15.0f, 2.0f)
                    lineToRelative(0.01f, 7.0f)
                    lineTo(23.0f, 12.0f)
                    lineTo(2.01f, 3.0f)
                    close()
                }.nodes
            )
        }.build().also { _sendIcon = it }
    }
