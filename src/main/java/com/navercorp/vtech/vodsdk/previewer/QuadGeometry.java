/*
 * Puts a QuadShape's coordinate arrays into float buffers at construction and exposes them with
 * the counts and strides a draw call needs. Each pair of alike getters returns the same buffer or
 * value under two names.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.renderengine.BufferFactory;

import java.nio.FloatBuffer;

/**
 * The vertices and texture coordinates of a quad, two floats per vertex in triangle-strip order.
 */
public class QuadGeometry {

    /**
     * Bytes per float, used for the strides.
     */
    private static final int SIZEOF_FLOAT = 4;

    public enum QuadShape {
        /** The whole of clip space, -1..1, mapped to the whole texture. */
        FULL_RECTANGLE(new float[] {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f},
                new float[] {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

        /**
         * Interleaving is not used: positions and texture coordinates are kept apart and go into
         * separate buffers.
         */
        private final float[] vertices;
        private final float[] texCoords;

        QuadShape(float[] vertices, float[] texCoords) {
            this.vertices = vertices;
            this.texCoords = texCoords;
        }
    }

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private final int coordsPerVertex = 2;
    private final int vertexCount;

    public QuadGeometry(QuadShape shape) {
        vertexBuffer = BufferFactory.createFloatBuffer(shape.vertices);
        texCoordBuffer = BufferFactory.createFloatBuffer(shape.texCoords);
        // Two floats per vertex, so FULL_RECTANGLE's eight vertex floats give 4 vertices.
        vertexCount = shape.vertices.length / coordsPerVertex;
    }

    public FloatBuffer getVertexArray() {
        return vertexBuffer;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordBuffer;
    }

    public FloatBuffer getTexCoordBuffer() {
        return texCoordBuffer;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getCoordsPerVertex() {
        return coordsPerVertex;
    }

    public int getCoordSize() {
        return coordsPerVertex;
    }

    /** Bytes from one vertex to the next. */
    public int getVertexStride() {
        // Two floats of 4 bytes give a stride of 8.
        return coordsPerVertex * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        // Texture coordinates are also two floats per vertex, 8 bytes apart.
        return 2 * SIZEOF_FLOAT;
    }
}
