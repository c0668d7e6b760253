/*
 * Builds a 256-entry RGBA lookup table from four tone curves (red, green, blue and an RGB
 * composite) and keeps it in a GPU texture. Callers set points and boundary conditions through the
 * public properties, which only record them in the per-colour CurveInfo entries. When update runs
 * and any entry reports a change, the curves are rebuilt and the table is recomputed into a direct
 * buffer. The buffer is uploaded the next time lutTexture is read. initialize must run on the
 * render thread before lutTexture is read or the context is released.
 */
package com.navercorp.vtech.filterrecipe.filter.toneCurve

import android.graphics.PointF
import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.util.CubicSplineCurve
import com.navercorp.vtech.filterrecipe.util.CurveBoundaryCondition
import java.nio.ByteBuffer
import kotlin.math.roundToInt

class ToneCurveFilterRendererContext : RendererContext() {
    /**
     * Pending changes per colour. The CurveInfo objects are the only link between the setters and
     * the curves rebuilt in update.
     */
    private val curveInfos = hashMapOf(
        CurveColor.RGB to CurveInfo(),
        CurveColor.RED to CurveInfo(),
        CurveColor.GREEN to CurveInfo(),
        CurveColor.BLUE to CurveInfo()
    )

    /**
     * Each curve starts on the two points (0,0) and (1,1), and is replaced or adjusted only inside
     * updateCurves.
     */
    private var redToneCurve = CubicSplineCurve(DEFAULT_CONTROL_POINTS)
    private var greenToneCurve = CubicSplineCurve(DEFAULT_CONTROL_POINTS)
    private var blueToneCurve = CubicSplineCurve(DEFAULT_CONTROL_POINTS)
    private var rgbCompositeToneCurve = CubicSplineCurve(DEFAULT_CONTROL_POINTS)

    private lateinit var _lutTexture: Texture

    // RGBA lookup table, one 4-byte texel per sample
    private val lutBuffer: ByteBuffer = ByteBuffer.allocateDirect(TONE_CURVE_SAMPLE_NUM * 4)
    /**
     * Set when the buffer is recomputed and cleared after upload, so the texture is re-uploaded at
     * most once per change.
     */
    private var lutBufferUpdated = false

    internal val needUpdate: Boolean
        get() = curveInfos.values.any { it.hasUpdate }

    var redCurveBoundaryCondition: CurveBoundaryCondition
        get() = getCurveBoundaryCondition(CurveColor.RED)
        set(value) = setCurveBoundaryCondition(CurveColor.RED, value)

    var redCurvePoints: List<PointF>
        get() = getCurvePoints(CurveColor.RED)
        set(value) = setCurvePoints(CurveColor.RED, copy(value), "RED")

    var greenCurveBoundaryCondition: CurveBoundaryCondition
        get() = getCurveBoundaryCondition(CurveColor.GREEN)
        set(value) = setCurveBoundaryCondition(CurveColor.GREEN, value)

    var greenCurvePoints: List<PointF>
        get() = getCurvePoints(CurveColor.GREEN)
        set(value) = setCurvePoints(CurveColor.GREEN, copy(value), "GREEN")

    var blueCurveBoundaryCondition: CurveBoundaryCondition
        get() = getCurveBoundaryCondition(CurveColor.BLUE)
        set(value) = setCurveBoundaryCondition(CurveColor.BLUE, value)

    var blueCurvePoints: List<PointF>
        get() = getCurvePoints(CurveColor.BLUE)
        set(value) = setCurvePoints(CurveColor.BLUE, copy(value), "BLUE")

    var rgbCompositeCurveBoundaryCondition: CurveBoundaryCondition
        get() = getCurveBoundaryCondition(CurveColor.RGB)
        set(value) = setCurveBoundaryCondition(CurveColor.RGB, value)

    var rgbCompositeCurvePoints: List<PointF>
        get() = getCurvePoints(CurveColor.RGB)
        set(value) = setCurvePoints(CurveColor.RGB, copy(value), "RGB")

    private fun getCurveBoundaryCondition(curveColor: CurveColor) =
        curveInfos.getValue(curveColor).latestBoundaryCondition

    private fun getCurvePoints(curveColor: CurveColor) = copy(curveInfos.getValue(curveColor).latestPointF)

    private fun setCurveBoundaryCondition(curveColor: CurveColor, newBoundaryCondition: CurveBoundaryCondition) {
        curveInfos.getValue(curveColor).updateBoundaryCondition(newBoundaryCondition)
    }

    private fun setCurvePoints(curveColor: CurveColor, newPoints: List<PointF>, tag: String) {
        curveInfos.getValue(curveColor).updatePoints(newPoints, tag)
    }

    @RenderThread
    internal fun initialize() {
        // A 256x1 texture; its contents come from the buffer upload in the lutTexture getter.
        _lutTexture = Texture.create(TONE_CURVE_SAMPLE_NUM, 1)
        update()
    }

    @RenderThread
    internal val lutTexture: Texture
        get() = _lutTexture.apply {
            // Reading the property is what uploads the data, so a recomputed table reaches the GPU
            // only when someone reads the texture.
            if (lutBufferUpdated) {
                this.updateTextureSubImage(0, 0, TONE_CURVE_SAMPLE_NUM, 1, lutBuffer)
                lutBufferUpdated = false
            }
        }

    private fun updateCurve(prev: CubicSplineCurve, curveInfo: CurveInfo): CubicSplineCurve {
        val newPoints = curveInfo.getUpdatedPointsOrNull()
        // A condition that was not changed falls back to the one the previous curve already uses.
        val newBoundaryCondition = curveInfo.getUpdatedBoundaryConditionOrNull() ?: prev.boundaryCondition

        return if (newPoints == null) {
            // Without new points the existing curve is kept and only its boundary condition is
            // reassigned in place.
            prev.apply { boundaryCondition = newBoundaryCondition }
        } else {
            CubicSplineCurve(newPoints, newBoundaryCondition)
        }
    }

    private fun updateCurves() {
        redToneCurve = updateCurve(redToneCurve, curveInfos.getValue(CurveColor.RED))
        greenToneCurve = updateCurve(greenToneCurve, curveInfos.getValue(CurveColor.GREEN))
        blueToneCurve = updateCurve(blueToneCurve, curveInfos.getValue(CurveColor.BLUE))
        rgbCompositeToneCurve = updateCurve(rgbCompositeToneCurve, curveInfos.getValue(CurveColor.RGB))
    }

    private fun updateLutBuffer() {
        for (index in 0 until TONE_CURVE_SAMPLE_NUM) {
            // Maps 0..255 onto 0..1 inclusive, so index 255 samples exactly x = 1 and index 128
            // samples about 0.502.
            val fIndex = index.toFloat() / (TONE_CURVE_SAMPLE_NUM - 1)
            val redCurveValue = redToneCurve.y(fIndex).coerceIn(0f, 1f)
            val greenCurveValue = greenToneCurve.y(fIndex).coerceIn(0f, 1f)
            val blueCurveValue = blueToneCurve.y(fIndex).coerceIn(0f, 1f)

            // The composite curve is applied to each channel curve's output. For example, with the
            // default identity curves, index 128 gives 0.502 * 255 = 128.
            val r = (rgbCompositeToneCurve.y(redCurveValue).coerceIn(0f, 1f) * 255f).roundToInt()
            val g = (rgbCompositeToneCurve.y(greenCurveValue).coerceIn(0f, 1f) * 255f).roundToInt()
            val b = (rgbCompositeToneCurve.y(blueCurveValue).coerceIn(0f, 1f) * 255f).roundToInt()

            // Each sample fills four consecutive bytes (R, G, B and an opaque alpha).
            with(index * 4) {
                lutBuffer[this] = r
                lutBuffer[this + 1] = g
                lutBuffer[this + 2] = b
                lutBuffer[this + 3] = 255
            }
        }
        lutBufferUpdated = true
    }

    internal fun update() {
        // Does nothing when no colour has a pending change.
        if (!needUpdate) return

        updateCurves()
        updateLutBuffer()
    }

    /**
     * The texture is destroyed inside the returned block, not at the moment releaseInternal is
     * called.
     */
    override fun releaseInternal(): FilterRecipeDSL = FilterRecipeDSL {
        _lutTexture.destroy()
    }
}

private const val TONE_CURVE_SAMPLE_NUM = 256

private const val MAX_POINT_NUM = 16

internal val DEFAULT_CONTROL_POINTS: List<PointF>
    get() = listOf(PointF(0f, 0f), PointF(1f, 1f))

private fun copy(point: PointF) = PointF(point.x, point.y)

private fun copy(list: List<PointF>) = list.map { copy(it) }

/**
 * An absolute put that leaves the buffer position unchanged. toByte keeps the low 8 bits, so 255
 * is stored as the byte 0xFF.
 */
internal operator fun ByteBuffer.set(index: Int, value: Int): ByteBuffer = put(index, value.toByte())
