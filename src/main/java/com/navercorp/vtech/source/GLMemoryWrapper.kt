/*
 * Wraps a GLMemory so that its texture transform is rotated to match an orientation, while every
 * other call goes straight to the wrapped memory.
 */
package com.navercorp.vtech.source

import android.opengl.Matrix
import com.navercorp.vtech.broadcast.util.Orientation
import com.navercorp.vtech.opengl.GLMemory

internal class GLMemoryWrapper(private val base: GLMemory,
                               private val orientation: Orientation = Orientation.PORTRAIT) : GLMemory {
    override fun close() {
        base.close()
    }

    override fun getTransformMatrix(matrix: FloatArray) {
        base.getTransformMatrix(matrix)
        // For example, a degree of 270 gives 90: the matrix rotates 90° about z, then shifts by -1
        // in y, which keeps coordinates in 0..1. A degree of 0 gives 360, which matches no branch,
        // so the base matrix is left unchanged.
        when(360 - orientation.degree) {
            90 -> {
                Matrix.rotateM(matrix, 0, 90f, 0f, 0f, 1f)
                Matrix.translateM(matrix, 0, 0f, -1f, 0f)
            }
            270 -> {
                Matrix.rotateM(matrix, 0, 270f, 0f, 0f, 1f)
                Matrix.translateM(matrix, 0, -1f, 0f, 0f)
            }
        }
    }

    override fun getTimestamp() = base.timestamp

    override fun getWidth() = base.width

    override fun getHeight() = base.height

    override fun isValid() = base.isValid

    override fun updateTexImage(texId: Int) {
        base.updateTexImage(texId)
    }
}
