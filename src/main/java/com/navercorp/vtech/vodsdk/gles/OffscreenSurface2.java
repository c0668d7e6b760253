package com.navercorp.vtech.vodsdk.gles;

/** A pbuffer surface of a fixed size, to keep a context current with no window. */
public class OffscreenSurface2 extends EglSurface2 {

    public OffscreenSurface2(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }

    public void release() {
        releaseEglSurface();
    }
}
