/*
 * Owns one framebuffer name and scopes its use to a task. bind(task) makes it the current
 * GL_FRAMEBUFFER while the task runs. attachColorTexture2D(texture, task) puts a texture at colour
 * attachment 0 for the task. Each scoped call undoes its change in a finally block, so the undo
 * also runs when the task throws.
 */
package com.navercorp.vtech.opengl;

import android.opengl.GLES20;

/**
 * A framebuffer object that a 2D texture is attached to as its colour buffer.
 */
public class GLFramebuffer implements GLObject {
    public static GLFramebuffer create() {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLUtils.checkGlError("glGenFramebuffers");
        return new GLFramebuffer(ids[0]);
    }

    private final int mHandle;
    private boolean mReleased = false;

    private GLFramebuffer(int handle) {
        mHandle = handle;
    }

    @Override
    public int getHandle() {
        return mHandle;
    }

    public void bind(Runnable task) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mHandle);
        try {
            task.run();
        } finally {
            // Restores the default framebuffer, not whichever one was bound before the call, and
            // does so even when the task throws.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public void attachColorTexture2D(int texture) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture, 0);
    }

    public void attachColorTexture2D(int texture, Runnable task) {
        attachColorTexture2D(texture);
        try {
            task.run();
        } finally {
            detachColorTexture2D();
        }
    }

    public void detachColorTexture2D() {
        // Attaching texture name 0 detaches the texture held at colour attachment 0.
        attachColorTexture2D(0);
    }

    public void release() {
        if (!mReleased) {
            GLES20.glDeleteFramebuffers(1, new int[]{mHandle}, 0);
        }
        mReleased = true;
    }
}
