package com.navercorp.android.vgx.lib;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Interleaved vertices (position x, y then texture u, v, four floats a vertex) in a GL buffer. Without vertices
 * the name picks a built-in full-screen quad: "quad", or "vflip_quad" and "vflip_rot_90/180/270" whose texture
 * coordinates are flipped vertically and turned by the angle.
 */
public class Mesh extends GlResource {
    private static final float[] QUAD_POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] QUAD_TEXCOORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private String name;
    private float[] vertices;
    private int[] indices;
    private int stride = 4;
    private int target = GLES20.GL_ARRAY_BUFFER;
    private int usage = GLES20.GL_STATIC_DRAW;
    private boolean dynamic = false;
    private boolean bufferCreated = false;

    public Mesh() {
        super("MESH");
    }

    static float[] namedVertices(String name) {
        float[] tex = QUAD_TEXCOORDS.clone();
        int turns;
        boolean vflip;
        switch (name) {
            case "quad": vflip = false; turns = 0; break;
            case "vflip_quad": vflip = true; turns = 0; break;
            case "vflip_rot_90": vflip = true; turns = 1; break;
            case "vflip_rot_180": vflip = true; turns = 2; break;
            case "vflip_rot_270": vflip = true; turns = 3; break;
            default: throw new IllegalArgumentException("unknown mesh : " + name);
        }
        float[] out = new float[16];
        for (int i = 0; i < 4; i++) {
            float u = tex[i * 2];
            float v = vflip ? 1f - tex[i * 2 + 1] : tex[i * 2 + 1];
            for (int t = 0; t < turns; t++) {
                // A quarter turn about the texture centre: (u, v) -> (v, 1 - u).
                float nu = v;
                v = 1f - u;
                u = nu;
            }
            out[i * 4] = QUAD_POSITIONS[i * 2];
            out[i * 4 + 1] = QUAD_POSITIONS[i * 2 + 1];
            out[i * 4 + 2] = u;
            out[i * 4 + 3] = v;
        }
        return out;
    }

    public void setup(String name, float[] vertices, int[] indices, int stride, int target, int usage) {
        this.name = name;
        this.vertices = vertices != null ? vertices : namedVertices(name);
        this.indices = indices;
        this.stride = stride;
        this.target = target;
        this.usage = usage;
        int[] ids = new int[1];
        GLES20.glGenBuffers(1, ids, 0);
        setGlId(ids[0]);
        setSlot(target);
        FloatBuffer buffer = ByteBuffer.allocateDirect(this.vertices.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(this.vertices).position(0);
        GLES20.glBindBuffer(target, ids[0]);
        GLES20.glBufferData(target, this.vertices.length * 4, buffer, dynamic ? GLES20.GL_DYNAMIC_DRAW : usage);
        GLES20.glBindBuffer(target, 0);
        bufferCreated = true;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public String getName() {
        return name;
    }

    public float[] getVertices() {
        return vertices;
    }

    public boolean isBufferCreated() {
        return bufferCreated;
    }

    public void bindBuffer() {
        GLES20.glBindBuffer(target, getGlId());
    }

    public void unbindBuffer() {
        GLES20.glBindBuffer(target, 0);
    }

    /** Floats per vertex of component i: 2 for the position (0) and the texture coordinate (1). */
    public int getComponentSize(int component) {
        return 2;
    }

    /** Bytes from one vertex to the next. */
    public int getStride() {
        return stride * 4;
    }

    /** Byte offset of component i within a vertex. */
    public int getOffset(int component) {
        return component * 2 * 4;
    }

    public int getDrawMode() {
        return indices != null ? GLES20.GL_TRIANGLES : GLES20.GL_TRIANGLE_STRIP;
    }

    public int getVertexCount() {
        return indices != null ? indices.length : vertices.length / stride;
    }

    @Override
    public void destroy() {
        if (bufferCreated) {
            GLES20.glDeleteBuffers(1, new int[]{getGlId()}, 0);
            setGlId(-1);
            setSlot(-1);
        }
        bufferCreated = false;
    }
}
