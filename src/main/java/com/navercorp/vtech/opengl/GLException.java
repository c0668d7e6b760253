package com.navercorp.vtech.opengl;

/**
 * A GL call failed; carries the glGetError code.
 */
public class GLException extends RuntimeException {
    private final int mError;

    public GLException(int error, String message) {
        super(message);
        mError = error;
    }

    public int getError() {
        return mError;
    }
}
