/*
 * Checks that the currently bound framebuffer is complete and throws IllegalStateException
 * otherwise, with the status named in the message.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import android.opengl.GLES20
import com.navercorp.vtech.gl.GL

internal fun checkFramebufferStatus() {
    val status = GL.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
    val statusName = when (status) {
        GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT -> "GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT"
        GLES20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT -> "GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT"
        GLES20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS -> "GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS"
        GLES20.GL_FRAMEBUFFER_UNSUPPORTED -> "GL_FRAMEBUFFER_UNSUPPORTED"
        GLES20.GL_FRAMEBUFFER_COMPLETE -> "GL_FRAMEBUFFER_COMPLETE"
        else -> "unknown"

    }
    // Throwing here stops applyColorAttachment before block draws into an incomplete target.
    check(status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
        "framebuffer is not complete.($statusName)"
    }
}
