/*
 * Hands the newest GL memory from the reader to ScreenCapture, and drops the frame if acquiring it
 * throws or returns null.
 */
package com.navercorp.vtech.source

import com.navercorp.vtech.opengl.GLMemoryReader

internal class FrameAvailableAction(
  private val capture: ScreenCapture
) : (GLMemoryReader) -> Unit {
  override fun invoke(glMemoryReader: GLMemoryReader) {
    runCatching { glMemoryReader.acquireLatestGLMemory()!! }
      .onSuccess { capture.onCaptureSurfaceTexture(it) }
  }
}
