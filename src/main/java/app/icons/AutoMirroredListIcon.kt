/*
 * Builds a 24×24 dp list icon as a filled vector on the first read of the property, stores it in a
 * private file-level variable and hands back that same instance on every later read. The drawing
 * is one black-filled path with no stroke, made of small 2×2 squares on the left and long 14-unit
 * bars on the right. Because autoMirror is set, Compose flips the icon horizontally in
 * right-to-left layouts, so the squares sit on the leading side either way.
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
private var _listIcon: ImageVector? = null

val Icons.AutoMirrored.Outlined.ListIcon: ImageVector
    get() {
        // A non-null cached value returns at once, so the builder below runs only while _listIcon
        // is still null.
        _listIcon?.let { return it }
        // The default size equals the viewport size, so one path unit maps to one dp when the icon
        // is drawn at its default size.
        return ImageVector.Builder(
            name = "AutoMirrored.Outlined.List",
            defaultWidth = Dp(24.0f),
            defaultHeight = Dp(24.0f),
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = true
        ).apply {
            // Stroke is null, so the stroke width, cap, join and miter values here have no visible
            // effect; only the fill draws.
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
                    // Six groups follow, each closed by close(). Every coordinate stays within the
                    // 0–24 viewport.
                    moveTo(3.0f, 13.0f)
                    // Trace: from (3,13) right 2 to (5,13), up 2 to (5,11), left to (3,11), down 2
                    // back to (3,13): a 2×2 square spanning x 3–5, y 11–13, the middle marker.
                    horizontalLineToRelative(2.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(3.0f, 11.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    // The same square shape shifted down by 4, spanning y 15–17, the bottom
                    // marker.
                    moveTo(3.0f, 17.0f)
                    horizontalLineToRelative(2.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(3.0f, 15.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    // The top marker, spanning x 3–5 and y 7–9; it uses an absolute lineTo where
                    // the other squares use a relative vertical step.
                    moveTo(3.0f, 9.0f)
                    horizontalLineToRelative(2.0f)
                    lineTo(5.0f, 7.0f)
                    lineTo(3.0f, 7.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    // Trace: (7,13) to (21,13), up to (21,11), left to (7,11), down to (7,13): a
                    // 14×2 bar beside the middle square.
                    moveTo(7.0f, 13.0f)
                    horizontalLineToRelative(14.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(7.0f, 11.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    // A 14×2 bar on y 15–17, level with the bottom square.
                    moveTo(7.0f, 17.0f)
                    horizontalLineToRelative(14.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(7.0f, 15.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    // The top bar, y 7–9, traced down, right, up, then left, a different starting
                    // edge from the other bars but the same rectangle shape.
                    moveTo(7.0f, 7.0f)
                    verticalLineToRelative(2.0f)
                    horizontalLineToRelative(14.0f)
                    lineTo(21.0f, 7.0f)
                    lineTo(7.0f, 7.0f)
                    close()
                    moveTo(3.0f, 13.0f)
                    horizontalLineToRelative(2.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(3.0f, 11.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    moveTo(3.0f, 17.0f)
                    horizontalLineToRelative(2.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(3.0f, 15.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    moveTo(3.0f, 9.0f)
                    horizontalLineToRelative(2.0f)
                    lineTo(5.0f, 7.0f)
                    lineTo(3.0f, 7.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    moveTo(7.0f, 13.0f)
                    horizontalLineToRelative(14.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(7.0f, 11.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    moveTo(7.0f, 17.0f)
                    horizontalLineToRelative(14.0f)
                    verticalLineToRelative(-2.0f)
                    lineTo(7.0f, 15.0f)
                    verticalLineToRelative(2.0f)
                    close()
                    moveTo(7.0f, 7.0f)
                    verticalLineToRelative(2.0f)
                    horizontalLineToRelative(14.0f)
                    lineTo(21.0f, 7.0f)
                    lineTo(7.0f, 7.0f)
                    close()
                }.nodes
            )
        }.build().also { _listIcon = it }
    }
