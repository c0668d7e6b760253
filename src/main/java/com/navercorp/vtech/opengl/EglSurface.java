package com.navercorp.vtech.opengl;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window or pbuffer surface of an EglCtx.
 */
public class EglSurface {
    public static EglSurface createWindowSurface(EglCtx ctx, Surface surface) {
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(ctx.getDisplay(), ctx.getConfig(), surface,
                new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
            throw new EglException("eglCreateWindowSurface");
        }
        return new EglSurface(ctx, eglSurface);
    }

    public static EglSurface createOffscreenSurface(EglCtx ctx, int width, int height) {
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(ctx.getDisplay(), ctx.getConfig(),
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
            throw new EglException("eglCreatePbufferSurface");
        }
        return new EglSurface(ctx, eglSurface);
    }

    public static EglSurface createDummyOffscreenSurface(EglCtx ctx) {
        return createOffscreenSurface(ctx, 1, 1);
    }

    private final EglCtx mCtx;
    private EGLSurface mSurface;

    private EglSurface(EglCtx ctx, EGLSurface surface) {
        mCtx = ctx;
        mSurface = surface;
    }

    public EGLSurface getEGLSurface() {
        return mSurface;
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(mCtx.getDisplay(), mSurface, mSurface, mCtx.getContext())) {
            throw new EglException("eglMakeCurrent failed");
        }
    }

    public void makeCurrent(Runnable task) {
        makeCurrent();
        task.run();
    }

    public void makeNothingCurrent() {
        mCtx.makeNothingCurrent();
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(mCtx.getDisplay(), mSurface);
    }

    public void setPresentationTimeNs(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(mCtx.getDisplay(), mSurface, nsecs);
    }

    public void release() {
        if (mSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mCtx.getDisplay(), mSurface);
        }
        mSurface = EGL14.EGL_NO_SURFACE;
    }
}
