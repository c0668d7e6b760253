/*
 * Wraps a shared GLMemory so that several holders can each close their own view, while a shared
 * count decides when the base is really closed. Size, transform and texture updates go to the
 * base; the timestamp belongs to the wrapper.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.opengl.GLMemory
import java.util.concurrent.atomic.AtomicInteger

internal class RefCountedGLMemory(
    internal val timestamp: Long,
    val base: GLMemory,
    val refCount: AtomicInteger,
    val closeFunc: () -> Unit
) : GLMemory {
    override fun getWidth() = base.width
    override fun getHeight() = base.height
    override fun getTimestamp() = timestamp

    override fun close() {
        // The shared base memory is closed only when the last reference goes away
        val newCount = refCount.decrementAndGet()
        when {
            newCount == 0 -> {
                base.close()
            }
            // A negative count means more closes than there were references.
            newCount < 0 -> {
                throw IllegalStateException()
            }
        }
        // Runs on every normal close, including the one that frees the base, but not after the
        // throw above.
        closeFunc()
    }

    override fun getTransformMatrix(matrix: FloatArray) {
        base.getTransformMatrix(matrix)
    }

    override fun isValid(): Boolean {
        return base.isValid
    }

    override fun updateTexImage(texture: Int) {
        base.updateTexImage(texture)
    }

}
