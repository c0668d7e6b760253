/*
 * Wraps one EGL surface made by an EglCore, passing create, bind, swap and timestamp calls to that
 * core. A surface can be created only once; releaseEglSurface must come before creating another.
 */
package com.navercorp.vtech.vodsdk.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/** An EGL surface of an EglCore; its size is the one it was made with, or what EGL reports for a window. */
public class EglSurface2 {
    protected final EglCore eglCore;
    protected EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * -1 means the size is unknown, as for a window surface, whose width and height are asked of
     * EGL on each call.
     */
    private int knownWidth = -1;
    private int knownHeight = -1;

    protected EglSurface2(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public int getWidth() {
        return knownWidth < 0 ? eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH) : knownWidth;
    }

    public int getHeight() {
        return knownHeight < 0 ? eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT) : knownHeight;
    }

    protected void createWindowSurface(Object surface) {
        // A second create without releaseEglSurface throws, so an existing EGL surface is never
        // overwritten.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = eglCore.createWindowSurface(surface);
    }

    protected void createOffscreenSurface(int width, int height) {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = eglCore.createOffscreenSurface(width, height);
        // A pbuffer keeps the size it was made with, so the size is stored instead of queried.
        knownWidth = width;
        knownHeight = height;
    }

    public void releaseEglSurface() {
        eglCore.releaseSurface(eglSurface);
        // Back to no surface and unknown size, so this object can create a surface again.
        eglSurface = EGL14.EGL_NO_SURFACE;
        knownWidth = -1;
        knownHeight = -1;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }
}
