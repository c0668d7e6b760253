/*
 * Creates and owns OpenGL ES 2.0 renderbuffers of a given size, used as a depth or a
 * depth-plus-stencil attachment. create first tries a packed 24-bit depth / 8-bit stencil
 * renderbuffer. If that storage call raises a GL error, it consults the extension string and falls
 * back to a separate depth renderbuffer, adding a separate 8-bit stencil renderbuffer when
 * DEPTH_STENCIL was requested. The package-private getters expose the renderbuffer ids for
 * attaching, and release deletes whichever ids are nonzero. create and release need a current GL
 * context on the calling thread.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.navercorp.vtech.opengl.GLUtils;

/**
 * A rectangular 2D depth and/or stencil target.
 */
public class DepthStencilTarget {

    /**
     * The possible formats of a DepthStencilTarget.
     */
    public enum Format {
        /**
         * Depth format.
         */
        DEPTH,
        /**
         * Depth and stencil format.
         */
        DEPTH_STENCIL
    }

    /**
     * Nonzero while a renderbuffer is owned; it holds either the packed buffer or the depth-only
     * buffer.
     */
    private int renderbufferId = 0;
    /**
     * Stays 0 unless the unpacked DEPTH_STENCIL path creates a separate stencil buffer.
     */
    private int stencilRenderbufferId = 0;
    private String targetId;
    private Format format;
    private int width;
    private int height;
    /**
     * True when depth and stencil share the renderbufferId buffer.
     */
    private boolean packed = false;

    private DepthStencilTarget(@NonNull String targetId, Format format, int width, int height) {
        this.targetId = targetId;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    /**
     * return a new DepthStencilTarget for the given format, width and height.
     */
    public static DepthStencilTarget create(String targetId, Format format, int width, int height) {
        DepthStencilTarget depthStencilTarget = new DepthStencilTarget(targetId, format, width, height);

        int[] buffers = new int[1];
        GLES20.glGenRenderbuffers(1, buffers, 0);
        GLUtils.checkGlError("glGenRenderbuffers");

        int depthRenderbufferId = buffers[0];
        depthStencilTarget.renderbufferId = depthRenderbufferId;
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRenderbufferId);
        GLUtils.checkGlError("glBindRenderbuffer");

        // The error is read right after the storage call, so the packed attempt's result is
        // captured before checkGlError runs.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES11Ext.GL_DEPTH24_STENCIL8_OES, width, height);
        int packedError = GLES20.glGetError();
        GLUtils.checkGlError("glRenderbufferStorage");

        if (packedError != GLES20.GL_NO_ERROR) {
            String ext = GLES20.glGetString(GLES20.GL_EXTENSIONS);
            // With packed support advertised, the same internal format is tried again and the
            // target is marked packed.
            if (ext.contains("GL_OES_packed_depth_stencil")) {
                // Create a packed depth + stencil buffer.
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES11Ext.GL_DEPTH24_STENCIL8_OES, width, height);
                GLUtils.checkGlError("glRenderbufferStorage");
                depthStencilTarget.packed = true;
            } else {
                // Without packing, depth precision is chosen from the extensions: 24-bit if
                // available, otherwise 16-bit.
                if (ext.contains("GL_OES_depth24")) {
                    // Use GL_DEPTH_COMPONENT24.
                    GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES11Ext.GL_DEPTH_COMPONENT24_OES, width, height);
                    GLUtils.checkGlError("glRenderbufferStorage");
                } else {
                    // Fallback to the smaller format (16 bit depth buffer).
                    GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
                    GLUtils.checkGlError("glRenderbufferStorage");
                }

                // The stencil renderbuffer is created only when stencil was requested; plain DEPTH
                // ends with stencilRenderbufferId at 0.
                if (format == Format.DEPTH_STENCIL) {
                    GLES20.glGenRenderbuffers(1, buffers, 0);
                    int stencilRenderbufferId = buffers[0];
                    depthStencilTarget.stencilRenderbufferId = stencilRenderbufferId;
                    GLUtils.checkGlError("glGenRenderbuffers");

                    GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, stencilRenderbufferId);
                    GLUtils.checkGlError("glBindRenderbuffer");

                    GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_STENCIL_INDEX8, width, height);
                    GLUtils.checkGlError("glRenderbufferStorage");
                }
            }
        } else {
            // The first packed allocation succeeded, so the buffer counts as packed even when only
            // DEPTH was requested.
            depthStencilTarget.packed = true;
        }

        return depthStencilTarget;
    }

    int getRenderbufferId() {
        return renderbufferId;
    }

    int getStencilRenderbufferId() { return stencilRenderbufferId; }

    /**
     * Gets the DepthStencilTarget format.
     */
    public Format getFormat() {
        return format;
    }

    /**
     * Gets the DepthStencilTarget height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the DepthStencilTarget id.
     */
    public String getId() {
        return targetId;
    }

    /**
     * Gets the DepthStencilTarget width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Is the target packed.
     */
    public boolean isPacked() {
        return packed;
    }

    /**
     * release the render buffers.
     */
    public void release() {
        // Each id is reset to 0 after deletion, so a second call to release deletes nothing.
        if (renderbufferId > 0) {
            int[] buffers = new int[1];
            buffers[0] = renderbufferId;
            GLES20.glDeleteRenderbuffers(1, buffers, 0);
            GLUtils.checkGlError("glDeleteRenderbuffers");
            renderbufferId = 0;
        }

        if (stencilRenderbufferId > 0) {
            int[] buffers = new int[1];
            buffers[0] = stencilRenderbufferId;
            GLES20.glDeleteRenderbuffers(1, buffers, 0);
            GLUtils.checkGlError("glDeleteRenderbuffers");
            stencilRenderbufferId = 0;
        }
    }
}
