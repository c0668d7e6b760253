/*
 * TransformFilter derives its output size from the input size in three lazy steps: scaling, the
 * bounding box after rotation, then padding for translation. The Image extension functions each
 * build one TransformFilter carrying a single kind of transform. They convert pixel sizes and
 * offsets into factors or fractions of the current image size.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.graphics.PointF
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import android.graphics.Point
import com.navercorp.vtech.filterrecipe.util.Size
import glm_.vec2.Vec2

class TransformFilter(
        input: Image,
        val scale: PointF = PointF(1f, 1f),
        val rotateInDegree: Float = 0f,
        val translate: PointF = PointF(0f, 0f)
) : OneInputFilter(input) {

    init {
        // Zero scale is rejected; negative scale is allowed for flips, since sizes use its
        // absolute value.
        if(0f == scale.x || 0f == scale.y) {
            throw IllegalArgumentException("scale cannot be 0")
        }

        // The range is inclusive, so both 0 and 360 are accepted.
        require(rotateInDegree in 0f..360f) {
            "Use a value between 0 and 360. You can use uniformDegrees() if needed."
        }
    }

    /**
     * The lazy chain scaled, rotated, translated is forced while width is initialized during
     * construction.
     */
    private val scaled: PointF by lazy {
        PointF(super.width * abs(scale.x), super.height * abs(scale.y))
    }
    /**
     * Axis-aligned bounding box of the rotated rectangle, e.g. 100x100 at 45 degrees gives about
     * 141.4x141.4.
     */
    private val rotated: PointF by lazy {
        // rotate
        val realDegree = rotateInDegree * Math.PI / 180
        val cosTh = cos(realDegree)
        val sinTh = sin(realDegree)

        // recalculate image size by rotation
        PointF(
                (scaled.x * abs(cosTh) + scaled.y * abs(sinTh)).toFloat(),
                (scaled.x * abs(sinTh) + scaled.y * abs(cosTh)).toFloat()
        )
    }

    /**
     * Translation is a fraction of size, and the output grows by twice it per axis, e.g. width 100
     * with translate.x 0.25 gives 150.
     */
    private val translated: PointF by lazy {
        PointF(
                rotated.x + (rotated.x * abs(translate.x) * 2f),
                rotated.y + (rotated.y * abs(translate.y) * 2f)
        )
    }

    /**
     * Fractional sizes are rounded to the nearest pixel.
     */
    override val width: Int = translated.x.roundToInt()
    override val height: Int = translated.y.roundToInt()

    override fun toRenderer(): OneInputFilterRenderer<TransformFilter> = TransformFilterRenderer(this)
}

/**
 * move / resize / scale / translate  / hFlip / vFlip / rotate
 */
fun Image.move(translate: Point) = translate(
        translate.x.toFloat() / this.width,
        translate.y.toFloat() / this.height)

/**
 * The factor is target over current size, e.g. resizing 100x100 to 200x100 gives scale (2, 1).
 */
fun Image.resize(
        size: Size) = scale(size.width.toFloat() / this.width,
        size.height.toFloat() / this.height)

fun Image.scale(scaleFactors: PointF) = TransformFilter(
        this,
        scale = scaleFactors
)

fun Image.translate(
        translate: PointF) = TransformFilter(
        this,
        translate = translate)

/**
 * Pixel offsets become fractions of the image size, e.g. move(50, 0) on a 100-wide image
 * translates by 0.5.
 */
fun Image.move(
        x: Int,
        y: Int) = move(Point(x, y))

fun Image.resize(
        width: Int,
        height: Int) = resize(Size(width, height))

fun Image.scale(
        x: Float,
        y: Float) = scale(PointF(x, y))

fun Image.translate(
        x: Float,
        y: Float) = translate(PointF(x, y))

fun Image.resize(
        size: android.util.Size) = resize(size.width, size.height)

/**
 * The same factor applies to both axes.
 */
fun Image.scale(
        scaleFactor: Float) = scale(PointF(scaleFactor, scaleFactor))

fun Image.translate(
        translate: Vec2) = translate(translate.x, translate.y)

/**
 * |-1 0 0|
 * |0 1  0|
 * |0 0  1|
 */
fun Image.hFlip() = scale(-1f, 1f)

/**
 * |1 0  0|
 * |0 -1 0|
 * |0 0  1|
 */
fun Image.vFlip() = scale(1f, -1f)

/**
 * Angles outside 0 to 360 make the constructor throw.
 */
fun Image.rotate(rotateInDegree: Float) = TransformFilter(
        this,
        rotateInDegree = rotateInDegree
)
