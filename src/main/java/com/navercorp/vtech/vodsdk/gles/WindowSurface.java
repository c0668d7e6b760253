package com.navercorp.vtech.vodsdk.gles;

import android.view.Surface;

/** The EGL surface of a window Surface; release() also releases the Surface when releaseSurface was set. */
public class WindowSurface extends EglSurface2 {
    private Surface surface;
    private final boolean releaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public void release() {
        releaseEglSurface();
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            surface = null;
        }
    }
}
