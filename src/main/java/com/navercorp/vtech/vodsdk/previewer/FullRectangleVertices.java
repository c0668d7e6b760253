/*
 * Holds a four-vertex triangle-strip quad spanning clip space from -1 to 1, with matching 0..1
 * texture coordinates, as float buffers plus the stride and count values needed to bind them.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.renderengine.BufferFactory;

import java.nio.FloatBuffer;

class FullRectangleVertices {
    /**
     * Strip order is bottom-left, bottom-right, top-left, top-right, with two floats per vertex.
     */
    private static final float[] VERTEX_COORDS = new float[]{-1.0f, -1.0f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_COORDS = new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public int getCoordsPerVertex() {
        return coordsPerVertex;
    }

    private final int coordsPerVertex;
    private final int vertexStride;
    private final int texCoordStride;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private final int vertexCount;

    /**
     * Rewrites every vertex from VERTEX_COORDS with absolute puts, so repeated calls do not
     * compound and the buffer position is unchanged; a scale of 2 restores the full quad and 1
     * gives ±0.5.
     */
    void scaleVertices(float xScale, float yScale) {
        for (int i = 0; i < vertexBuffer.limit(); i+=2) {
            vertexBuffer.put(i, VERTEX_COORDS[i] * xScale / 2);
            vertexBuffer.put(i+1, VERTEX_COORDS[i+1] * yScale / 2);
        }
    }

    FullRectangleVertices() {
        vertexBuffer = BufferFactory.createFloatBuffer(VERTEX_COORDS);
        texCoordBuffer = BufferFactory.createFloatBuffer(TEXTURE_COORDS);
        coordsPerVertex = 2;
        // Byte strides are two 4-byte floats, 8 for both buffers, and vertexCount is 8 / 2 = 4.
        vertexStride = coordsPerVertex * 4;
        vertexCount = VERTEX_COORDS.length / coordsPerVertex;
        texCoordStride = 8;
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
