package com.navercorp.vtech.opengl;

/**
 * An EGL call failed; carries the eglGetError code.
 */
public class EglException extends RuntimeException {
    private final int mError;

    public EglException(String message) {
        this(message, android.opengl.EGL14.eglGetError());
    }

    public EglException(String message, int error) {
        super(message + ": EGL error 0x" + Integer.toHexString(error));
        mError = error;
    }

    public int getError() {
        return mError;
    }
}
