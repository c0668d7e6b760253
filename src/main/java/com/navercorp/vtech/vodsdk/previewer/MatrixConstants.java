package com.navercorp.vtech.vodsdk.previewer;

/**
 * Matrices the previewer's renderers start from.
 */
public final class MatrixConstants {

    /** The identity texture matrix, column-major: texture coordinates pass through unchanged. */
    public static final float[] DEFAULT_TEX_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };

    private MatrixConstants() {}
}
