package app.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.p_2
import androidx.compose.ui.unit.Dp
import b0.a_2

// Built on first access and cached afterwards
private var _sendIcon: ImageVector? = null

val a_2.a_3.b_2.SendIcon: ImageVector
    get() {
        // Built once and kept in _sendIcon; later reads return the same instance.
        _sendIcon?.let { return it }
        // autoMirror flips the shape horizontally in right-to-left layouts.
        return ImageVector.Builder(
            name = "AutoMirrored.Outlined.Send",
            defaultWidth = Dp.g(24.0f),
            defaultHeight = Dp.g(24.0f),
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = true
        ).apply {
            addPath(
                pathFillType = p_2.c(),
                fill = SolidColor(Color.b.a()),
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.b.a(),
                strokeLineJoin = StrokeJoin.b.a(),
                name = "",
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineMiter = 1.0f,
                pathData = PathBuilder().apply {
                    k(4.01f, 6.03f)
                    j(7.51f, 3.22f)
                    j(-7.52f, -1.0f)
                    j(0.01f, -2.22f)
                    l(7.5f, 8.72f)
                    i(4.0f, 17.97f)
                    t(-2.22f)
                    j(7.51f, -1.0f)
                    k(2.01f, 3.0f)
                    i(2.0f, 10.0f)
                    j(15.0f, 2.0f)
                    j(-15.0f, 2.0f)
                    j(0.01f, 7.0f)
                    i(23.0f, 12.0f)
                    i(2.01f, 3.0f)
                    c()
                }.f()
            )
        }.f().also { _sendIcon = it }
    }
