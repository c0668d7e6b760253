/*
 * Pairs a texture name with its target so that binding, unbinding and deletion all use the
 * matching target. The factories get a name from GLUtils for GL_TEXTURE_2D or
 * GL_TEXTURE_EXTERNAL_OES. bind(task) binds the texture on the active unit for the task's run and
 * unbinds it afterwards, even on exceptions.
 */
package com.navercorp.vtech.opengl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A GL texture name on one target (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES).
 */
public class GLTexture implements GLObject {
    public static GLTexture createTexture2D() {
        return new GLTexture(GLUtils.createTextureHandle(GLES20.GL_TEXTURE_2D), GLES20.GL_TEXTURE_2D);
    }

    public static GLTexture createTextureExt() {
        return new GLTexture(GLUtils.createTextureHandle(GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    private final int mHandle;
    private final int mTarget;
    private volatile boolean mReleased = false;

    /**
     * Holds handle 0 on GL_TEXTURE_2D, so enable binds the default texture and glDeleteTextures
     * ignores the name on release.
     */
    protected GLTexture() {
        mHandle = 0;
        mTarget = GLES20.GL_TEXTURE_2D;
    }

    public GLTexture(int handle, int target) {
        mHandle = handle;
        mTarget = target;
    }

    /**
     * Only the first call deletes the name; later calls just set the flag again.
     */
    public void release() {
        if (!mReleased) {
            GLES20.glDeleteTextures(1, new int[]{mHandle}, 0);
        }
        mReleased = true;
    }

    @Override
    public int getHandle() {
        return mHandle;
    }

    public int getTarget() {
        return mTarget;
    }

    public void enable() {
        GLES20.glBindTexture(getTarget(), getHandle());
    }

    public void disable() {
        // Binding 0 leaves the target empty rather than restoring the texture that was bound
        // before.
        GLES20.glBindTexture(getTarget(), 0);
    }

    public void bind(Runnable task) {
        enable();
        try {
            task.run();
        } finally {
            disable();
        }
    }
}
