/*
 * Takes the newest GL memory from the reader and hands it to the camera. If acquiring returns null
 * or throws, the frame is skipped silently.
 */
package com.navercorp.vtech.source

import com.navercorp.vtech.opengl.GLMemoryReader

internal class CaptureSurfaceAction(
        private val camera: InternalCamera2) : (GLMemoryReader) -> Unit {

    override fun invoke(reader: GLMemoryReader) {
        val captured = runCatching {
            reader.acquireLatestGLMemory()!!
        }.getOrNull()
        if (null != captured) {
            camera.onCaptureSurfaceTexture(captured)
        }
    }

}
