/*
 * Owns one EGL display, an RGBA 8-bit OpenGL ES 2 context and the config it came from, and
 * creates, binds, swaps and destroys the EGL surfaces drawn with that context. The constructor
 * must succeed before any other call. Each surface method passes the stored display and config to
 * EGL14, so surfaces should be released before release(), which unbinds, destroys the context and
 * terminates the display. newSharedContext builds a second core whose context shares textures and
 * other objects with this one.
 */
package com.navercorp.vtech.vodsdk.gles;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL display, config and an ES 2 context, shared with sharedContext (EGL_NO_CONTEXT for none).
 * FLAG_RECORDABLE in flags asks for a config that can feed a video encoder.
 */
public final class EglCore {

    /**
     * Bit of flags; when set, getConfig also asks for a config marked recordable, which a video
     * encoder's input Surface needs.
     */
    public static final int FLAG_RECORDABLE = 0x01;

    /**
     * The EGL attribute key for the recordable request, written into the attribute list only when
     * FLAG_RECORDABLE is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config = null;
    /**
     * Kept so newSharedContext can ask for the same kind of config.
     */
    private final int flags;

    public EglCore(EGLContext sharedContext, int flags) {
        this.flags = flags;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        int[] versions = new int[2];
        if (!EGL14.eglInitialize(display, versions, 0, versions, 1)) {
            // Reset so release() skips eglTerminate on a display that never initialized.
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }
        config = getConfig(flags);
        if (config == null) {
            throw new RuntimeException("Unable to find a suitable EGLConfig");
        }
        // A null shared context is taken as no sharing.
        EGLContext shared = sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT;
        context = EGL14.eglCreateContext(display, config, shared,
                new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext");
        }
    }

    private EGLConfig getConfig(int flags) {
        // The next-to-last pair (EGL_NONE, 0) is a free slot and the final EGL_NONE ends the list,
        // so when the slot is unused the list simply ends one pair early.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        // The list has 13 entries, so indices 10 and 11 are the free pair, which become
        // EGL_RECORDABLE_ANDROID, 1.
        if ((flags & FLAG_RECORDABLE) != 0) {
            attribList[attribList.length - 3] = EGL_RECORDABLE_ANDROID;
            attribList[attribList.length - 2] = 1;
        }
        // Only the first matching config is kept; with no match configs[0] stays null and the
        // constructor throws.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            return null;
        }
        return configs[0];
    }

    /** A new EglCore whose context shares objects with this one, with the same flags. */
    public EglCore newSharedContext() {
        return new EglCore(context, flags);
    }

    public EGLContext getContext() {
        return context;
    }

    public void release() {
        // The context is unbound before it is destroyed; the fields are reset afterwards, so a
        // second call does nothing.
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }

    public void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    public EGLSurface createWindowSurface(Object surface) {
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, new int[] {EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config,
                new int[] {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public void makeCurrent(EGLSurface eglSurface) {
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void makeNothingCurrent() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * Failure is reported by the return value, not by an exception.
     */
    public boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * Sets the timestamp, in nanoseconds, that EGL attaches to the next frame swapped on this
     * surface, as an encoder surface uses.
     */
    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    /** Swap interval 1 waits for vsync on each swap, 0 does not. */
    public void setVSync(boolean enabled) {
        EGL14.eglSwapInterval(display, enabled ? 1 : 0);
    }

    public int querySurface(EGLSurface eglSurface, int what) {
        int[] value = new int[1];
        EGL14.eglQuerySurface(display, eglSurface, what, value, 0);
        return value[0];
    }
}
