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
private var _listIcon: ImageVector? = null

/**
 * Built once and kept in _listIcon; later reads return the same instance. Two first reads running
 * at once may each build one, and the last write is kept.
 */
val a_2.a_3.b_2.ListIcon: ImageVector
    get() {
        _listIcon?.let { return it }
        // The viewport matches the 24dp default size, so one path unit is one dp at default size.
        // autoMirror flips the drawing horizontally in right-to-left layouts.
        return ImageVector.Builder(
            name = "AutoMirrored.Outlined.List",
            defaultWidth = Dp.g(24.0f),
            defaultHeight = Dp.g(24.0f),
            viewportWidth = 24f,
            viewportHeight = 24f,
            autoMirror = true
        ).apply {
            // Single path with a solid fill and no stroke, so the stroke settings have no visible
            // effect.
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
                    // Six groups follow, each closed by c(). Every coordinate stays within the
                    // 0–24 viewport.
                    k(3.0f, 13.0f)
                    h(2.0f)
                    t(-2.0f)
                    i(3.0f, 11.0f)
                    t(2.0f)
                    c()
                    k(3.0f, 17.0f)
                    h(2.0f)
                    t(-2.0f)
                    i(3.0f, 15.0f)
                    t(2.0f)
                    c()
                    k(3.0f, 9.0f)
                    h(2.0f)
                    i(5.0f, 7.0f)
                    i(3.0f, 7.0f)
                    t(2.0f)
                    c()
                    k(7.0f, 13.0f)
                    h(14.0f)
                    t(-2.0f)
                    i(7.0f, 11.0f)
                    t(2.0f)
                    c()
                    k(7.0f, 17.0f)
                    h(14.0f)
                    t(-2.0f)
                    i(7.0f, 15.0f)
                    t(2.0f)
                    c()
                    k(7.0f, 7.0f)
                    t(2.0f)
                    h(14.0f)
                    i(21.0f, 7.0f)
                    i(7.0f, 7.0f)
                    c()
                    // From here the six groups above repeat with identical numbers.
                    k(3.0f, 13.0f)
                    h(2.0f)
                    t(-2.0f)
                    i(3.0f, 11.0f)
                    t(2.0f)
                    c()
                    k(3.0f, 17.0f)
                    h(2.0f)
                    t(-2.0f)
                    i(3.0f, 15.0f)
                    t(2.0f)
                    c()
                    k(3.0f, 9.0f)
                    h(2.0f)
                    i(5.0f, 7.0f)
                    i(3.0f, 7.0f)
                    t(2.0f)
                    c()
                    k(7.0f, 13.0f)
                    h(14.0f)
                    t(-2.0f)
                    i(7.0f, 11.0f)
                    t(2.0f)
                    c()
                    k(7.0f, 17.0f)
                    h(14.0f)
                    t(-2.0f)
                    i(7.0f, 15.0f)
                    t(2.0f)
                    c()
                    k(7.0f, 7.0f)
                    t(2.0f)
                    h(14.0f)
                    i(21.0f, 7.0f)
                    i(7.0f, 7.0f)
                    c()
                }.f()
            )
        }.f().also { _listIcon = it }
    }
