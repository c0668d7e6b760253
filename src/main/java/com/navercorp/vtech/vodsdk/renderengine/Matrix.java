package com.navercorp.vtech.vodsdk.renderengine;

/**
 * A 4x4 float matrix in OpenGL's column-major order (m[12..14] is the translation). The instance operations
 * post-multiply (this = this * op), so a chain of translate/rotate/scale applies to vertices in reverse order,
 * as in OpenGL.
 */
public class Matrix {
    public final float[] m = new float[16];

    /** The identity. */
    public Matrix() {
        setIdentity();
    }

    /** A copy of sixteen column-major values. */
    public Matrix(float[] values) {
        System.arraycopy(values, 0, m, 0, 16);
    }

    /** The sixteen values in column-major order, as written in the source (m0 .. m15). */
    public Matrix(float m0, float m1, float m2, float m3,
                  float m4, float m5, float m6, float m7,
                  float m8, float m9, float m10, float m11,
                  float m12, float m13, float m14, float m15) {
        this(new float[]{m0, m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12, m13, m14, m15});
    }

    public Matrix(Matrix other) {
        this(other.m);
    }

    public static Matrix identity() {
        return new Matrix();
    }

    public void setIdentity() {
        android.opengl.Matrix.setIdentityM(m, 0);
    }

    public void set(Matrix other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    /** this = this * other. */
    public void multiply(Matrix other) {
        multiply(this, other, this);
    }

    /** dst = m1 * m2 (dst may be either operand). */
    public static void multiply(Matrix m1, Matrix m2, Matrix dst) {
        float[] result = new float[16];
        android.opengl.Matrix.multiplyMM(result, 0, m1.m, 0, m2.m, 0);
        System.arraycopy(result, 0, dst.m, 0, 16);
    }

    public void translate(Vector3 v) {
        translate(v.x, v.y, v.z);
    }

    public void translate(float x, float y, float z) {
        android.opengl.Matrix.translateM(m, 0, x, y, z);
    }

    public void scale(float x, float y, float z) {
        android.opengl.Matrix.scaleM(m, 0, x, y, z);
    }

    public void scale(float s) {
        scale(s, s, s);
    }

    /** Rotation about the z axis by angle radians (counter-clockwise looking down -z). */
    public void rotateZ(float angle) {
        Matrix rotation = new Matrix();
        createRotationZ(angle, rotation);
        multiply(rotation);
    }

    public static void createTranslation(float x, float y, float z, Matrix dst) {
        dst.setIdentity();
        dst.m[12] = x;
        dst.m[13] = y;
        dst.m[14] = z;
    }

    public static void createRotationZ(float angle, Matrix dst) {
        dst.setIdentity();
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        dst.m[0] = c;
        dst.m[1] = s;
        dst.m[4] = -s;
        dst.m[5] = c;
    }

    /** An orthographic projection of a width x height view centred on the origin. */
    public static void createOrthographic(float width, float height, float zNear, float zFar, Matrix dst) {
        float halfWidth = width / 2.0f;
        float halfHeight = height / 2.0f;
        createOrthographicOffCenter(-halfWidth, halfWidth, -halfHeight, halfHeight, zNear, zFar, dst);
    }

    public static void createOrthographicOffCenter(float left, float right, float bottom, float top,
                                                   float zNear, float zFar, Matrix dst) {
        android.opengl.Matrix.orthoM(dst.m, 0, left, right, bottom, top, zNear, zFar);
    }
}
