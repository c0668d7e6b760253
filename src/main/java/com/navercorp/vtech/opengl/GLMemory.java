package com.navercorp.vtech.opengl;

/**
 * A frame held in GL memory: its size and timestamp, a texture transform, and a call that binds it to a texture.
 */
public interface GLMemory extends AutoCloseable {
    boolean isValid();

    long getTimestamp();

    void updateTexImage(int texId);

    int getWidth();

    int getHeight();

    void getTransformMatrix(float[] matrix);

    @Override
    void close();
}
