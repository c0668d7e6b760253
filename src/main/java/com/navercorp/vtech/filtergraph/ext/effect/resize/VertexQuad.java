/*
 * Holds a four-vertex quad with its position and texture-coordinate buffers, in the order
 * lower-left, lower-right, upper-left, upper-right, and lets ResizeFilter resize the positions to
 * the source size in pixels.
 */
package com.navercorp.vtech.filtergraph.ext.effect.resize;

import com.navercorp.vtech.vodsdk.renderengine.BufferFactory;

import java.nio.FloatBuffer;

class VertexQuad {
    private static final float[] positions = new float[]{-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] texCoordValues = new float[]{0, 0, 1, 0, 0, 1, 1, 1};
    private final int coordsPerVertex;
    private final FloatBuffer texCoordBuffer;
    private final FloatBuffer vertexBuffer;
    private final int vertexStride;
    private final int vertexCount;
    private final int texCoordStride;

    public int getCoordsPerVertex() {
        return 2;
    }

    /**
     * Rebuilds every vertex from the static unit positions, so repeated calls replace the size
     * rather than compound it; 1920x1080 gives corners at ±960, ±540. Absolute puts leave the
     * buffer position unchanged.
     */
    void scaleVertices(float width, float height) {
        for (int i = 0; i < vertexBuffer.limit(); i +=2) {
            vertexBuffer.put(i, positions[i] * width / 2);
            vertexBuffer.put(i + 1, positions[i + 1] * height / 2);
        }
    }

    VertexQuad() {
        vertexBuffer = BufferFactory.createFloatBuffer(positions);
        texCoordBuffer = BufferFactory.createFloatBuffer(texCoordValues);
        coordsPerVertex = 2;
        // Four bytes per float times two coordinates gives an 8-byte stride; eight position values
        // give four vertices.
        vertexStride = coordsPerVertex * 4;
        vertexCount = positions.length / coordsPerVertex;
        texCoordStride = coordsPerVertex * 4;
    }

    public FloatBuffer getTexCoordBuffer() {
        return texCoordBuffer;
    }

    public int getVertexStride() {
        return vertexStride;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getTexCoordStride() {
        return texCoordStride;
    }
}
