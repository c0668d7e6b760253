/*
 * Holds the state one distortion effect needs across frames. The strength is clamped to the info's
 * range, and an adaptor is rebuilt from it on each change. The mesh segment and vertex buffer are
 * cached for the last requested size. Both getters run the same update first, so the segment and
 * the buffer always come from the same size.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.util.Size
import com.navercorp.vtech.filterrecipe.util.toFloatBuffer
import java.nio.FloatBuffer
import kotlin.ranges.coerceIn

class BeautyDistortionFilterContext(private val info: BeautyInfo.BeautyDistortionInfo) {
    private lateinit var segment: Pair<Int, Int>
    private lateinit var vertexBuffer: FloatBuffer
    internal var infoAdaptor = BeautyDistortionInfoAdaptor(info, info.strength)
        private set
    /**
     * Setting strength 2 with a range of 0 to 1 stores 1. A new infoAdaptor is then built from
     * that stored value.
     */
    var strength = info.strength
        set(value) {
            field = value.coerceIn(info.strengthRange)
            infoAdaptor = BeautyDistortionInfoAdaptor(info, field)
        }

    /**
     * The size starts as (-1, -1), which no real size matches. The first getter call therefore
     * fills the lateinit fields before they are read.
     */
    private var lastSize: Size = Size(-1, -1)

    private fun updateSegmentAndVertexBufferIfSizeChanged(size: Size) {
        if (lastSize != size) {
            segment = segment(size.width, size.height)
            vertexBuffer = makeMeshVertices(segment.first, segment.second).toFloatBuffer()
            lastSize = size
        }
    }

    fun getSegmentBySize(size: Size): Pair<Int, Int> {
        updateSegmentAndVertexBufferIfSizeChanged(size)
        return segment
    }

    val strengthRange get() = info.strengthRange

    fun getVertexBufferBySize(size: Size): FloatBuffer {
        updateSegmentAndVertexBufferIfSizeChanged(size)
        return vertexBuffer
    }
}
