package com.navercorp.vtech.vodsdk.renderengine;

/** A 3x3 float matrix in OpenGL's column-major order, as glUniformMatrix3fv takes it. */
public class Matrix3 {
    public final float[] m = new float[9];

    /** A copy of nine column-major values. */
    public Matrix3(float[] values) {
        System.arraycopy(values, 0, m, 0, 9);
    }
}
