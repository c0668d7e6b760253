package com.navercorp.vtech.filterrecipe.filter

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class TransformFilter(
        input: Image,
        val scale: PointF = PointF(1f, 1f),
        val rotateInDegree: Float = 0f,
        val translate: PointF = PointF(0f, 0f)
) : OneInputFilter(input) {

    init {
        if(0f == scale.x || 0f == scale.y) {
            throw IllegalArgumentException("scale cannot be 0")
        }

        // Both 0 and 360 are accepted; negative angles are rejected.
        require(rotateInDegree in 0f..360f) {
            "Use a value between 0 and 360. You can use uniformDegrees() if needed."
        }
    }

    /**
     * abs makes a mirrored (negative) scale give the same size as a positive one.
     */
    private val scaled: PointF by lazy {
        PointF(super.width * abs(scale.x), super.height * abs(scale.y))
    }
    /**
     * Bounding box of the rotated rectangle: 100x50 at 90° gives 50x100, and at 45° about 106x106.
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
     * Translation grows each side by its fraction of the rotated size, ignoring sign: 0.5 doubles
     * the dimension.
     */
    private val translated: PointF by lazy {
        PointF(
                rotated.x + (rotated.x * abs(translate.x) * 2f),
                rotated.y + (rotated.y * abs(translate.y) * 2f)
        )
    }

    /**
     * The lazy chain is evaluated here during construction, after init has rejected zero scale.
     */
    override val width: Int = translated.x.roundToInt()
    override val height: Int = translated.y.roundToInt()

    override fun toRenderer(): OneInputFilterRenderer<TransformFilter> = TransformFilterRenderer(this)
}
