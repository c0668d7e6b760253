/*
 * Wraps a GL_TEXTURE_2D of the current EGL context in an EGLImage so that
 * glEGLImageTargetTexture2DOES can point another texture at the same storage. create needs a
 * current display and context on the calling thread, and it keeps the display so that release can
 * destroy the image later. Once released, binding throws.
 */
package com.navercorp.vtech.opengl;

import android.opengl.EGL14;
import android.opengl.EGL14Ext;
import android.opengl.EGLDisplay;
import android.opengl.EGLImageKHR;

/**
 * An EGLImage made from a GL_TEXTURE_2D, so that another texture (or another context's texture) can take its
 * storage.
 */
public class GLEglImageTexture2D {
    private static final int EGL_GL_TEXTURE_2D_KHR = 0x30B1;

    public static GLEglImageTexture2D create(int texture) {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLImageKHR image = EGL14Ext.eglCreateImageKHR(display, EGL14.eglGetCurrentContext(), EGL_GL_TEXTURE_2D_KHR,
                texture, new int[]{EGL14.EGL_NONE}, 0);
        // A failure can come back as null or as a zero native handle. The EGL error is read
        // straight away, before a later EGL call can overwrite it.
        if (image == null || image.getNativeHandle() == 0) {
            throw new RuntimeException("eglCreateImageKHR failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
        return new GLEglImageTexture2D(display, image);
    }

    private final EGLDisplay mDisplay;
    private final EGLImageKHR mImage;
    private volatile boolean mReleased = false;

    private GLEglImageTexture2D(EGLDisplay display, EGLImageKHR image) {
        mDisplay = display;
        mImage = image;
    }

    public void bindToTargetTexture(int target) {
        if (mReleased) {
            throw new IllegalStateException("This object has been released");
        }
        // This acts on whatever texture is bound to target in the current context, so the caller
        // binds that texture first.
        EGL14Ext.glEGLImageTargetTexture2DOES(target, mImage);
    }

    public void release() {
        if (!mReleased) {
            EGL14Ext.eglDestroyImageKHR(mDisplay, mImage);
        }
        mReleased = true;
    }
}
