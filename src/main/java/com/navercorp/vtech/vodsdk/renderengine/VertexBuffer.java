/*
 * Wraps one OpenGL ES 2.0 buffer object bound to either the array or the element-array target.
 * Every static createVertexBuffer overload funnels into the five-argument one. That method
 * generates the handle, binds it, allocates storage from an int, short or float source and unbinds
 * again. Sizes and offsets arrive as element counts and are turned into byte counts here, at 4
 * bytes per int or float and 2 per short. setSubData overwrites part of the storage later and
 * release deletes the handle; each call issues GL commands checked by GLUtils.checkGlError, so it
 * must run on a thread with a current GL context.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

@RenderEngine.RenderThread
public class VertexBuffer {
    /**
     * Selects which allocateData overload, and so which element width, the factory uses.
     */
    public enum BufferType {INT, SHORT, FLOAT}
    public enum Target {
        /**
         * Each constant carries the GL binding target passed to glBindBuffer, glBufferData and
         * glBufferSubData.
         */
        ARRAY(GLES20.GL_ARRAY_BUFFER), ELEMENT(GLES20.GL_ELEMENT_ARRAY_BUFFER);

        private final int value;
        Target(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    public enum Usage {
        /**
         * Each constant carries the GL usage hint passed to glBufferData when storage is
         * allocated.
         */
        STATIC(GLES20.GL_STATIC_DRAW),
        STREAM(GLES20.GL_STREAM_DRAW),
        DYNAMIC(GLES20.GL_DYNAMIC_DRAW);

        private final int value;
        Usage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // ----------------------------------------
    // Fields
    // ----------------------------------------
    private final int handle;
    /**
     * Element count given at creation, not a byte count; for a float buffer of 12 values it is 12
     * while 48 bytes are allocated.
     */
    private int bufferSize;
    private Target target;
    /**
     * The constructor always overwrites this default with the usage it is given.
     */
    private Usage usage = Usage.STATIC;
    private BufferType bufferType;

    // ----------------------------------------
    // Constructors
    // ----------------------------------------

    private VertexBuffer(Target target, Usage usage) {
        // glGenBuffers fills a one-element array, so the new buffer name is read from index 0.
        int[] handle = new int[1];
        GLES20.glGenBuffers(1, handle, 0);
        GLUtils.checkGlError("glGenBuffers");
        this.handle = handle[0];

        // Target has only these two constants, so this check rejects only a null target.
        if (Target.ARRAY != target && Target.ELEMENT != target) {
            throw new RuntimeException("Invalid target type for VBO");
        }

        this.target = target;
        this.usage = usage;
    }

    // ----------------------------------------
    // Static methods
    // ----------------------------------------

    public static VertexBuffer createVertexBuffer(Target target, Usage usage, BufferType bufferType, @NonNull Buffer bufferSource) {
        // The source's capacity is used as the element count, that is the number of ints, shorts
        // or floats, not bytes.
        return createVertexBuffer(target, usage, bufferSource.capacity(), bufferType, bufferSource);
    }

    /**
     * A null bufferType makes the switch throw, and a source whose class does not match bufferType
     * fails its cast with ClassCastException.
     */
    public static VertexBuffer createVertexBuffer(Target target, Usage usage, int bufferSize, BufferType bufferType ,@Nullable Buffer bufferSource) {
        VertexBuffer vbo = new VertexBuffer(target, usage);
        vbo.bufferType = bufferType;
        vbo.bufferSize = bufferSize;

        // glBufferData acts on the buffer currently bound to the target, so binding must come
        // before allocation; the unbind afterwards leaves the target bound to 0.
        vbo.bind();
        switch (bufferType) {
            case INT:
                vbo.allocateData((IntBuffer) bufferSource, bufferSize);
                break;
            case SHORT:
                vbo.allocateData((ShortBuffer) bufferSource, bufferSize);
                break;
            case FLOAT:
                vbo.allocateData((FloatBuffer) bufferSource, bufferSize);
                break;
        }
        vbo.unbind();

        return vbo;
    }

    public static VertexBuffer createVertexBuffer(Target target, Usage usage, @NonNull FloatBuffer bufferSource) {
        return createVertexBuffer(target, usage, BufferType.FLOAT, bufferSource);
    }

    public static VertexBuffer createVertexBuffer(Target target, Usage usage, @NonNull IntBuffer bufferSource) {
        return createVertexBuffer(target, usage,  BufferType.INT, bufferSource);
    }

    public static VertexBuffer createVertexBuffer(Target target, Usage usage, @NonNull ShortBuffer bufferSource) {
        return createVertexBuffer(target, usage,  BufferType.SHORT, bufferSource);
    }

    public static VertexBuffer createVertexBuffer(Target target, Usage usage, int bufferSize, @NonNull FloatBuffer bufferSource) {
        return createVertexBuffer(target, usage, bufferSize, BufferType.FLOAT, bufferSource);
    }

    public static VertexBuffer createVertexBuffer(Target target, Usage usage, int bufferSize, @NonNull IntBuffer bufferSource) {
        return createVertexBuffer(target, usage, bufferSize, BufferType.INT, bufferSource);
    }

    public static VertexBuffer createVertexBuffer(Target target, Usage usage, int bufferSize, @NonNull ShortBuffer bufferSource) {
        return createVertexBuffer(target, usage, bufferSize, BufferType.SHORT, bufferSource);
    }

    // ----------------------------------------
    // Getters / Setters
    // ----------------------------------------

    public Usage getAttributeUsage() {
        return usage;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public BufferType getBufferType() {
        return bufferType;
    }

    public int getHandle() {
        return handle;
    }

    public Target getTarget() {
        return target;
    }

    // ----------------------------------------
    // Methods
    // ----------------------------------------

    public void release() {
        // glDeleteBuffers takes an array of names, so the single handle is wrapped in a
        // one-element array.
        int[] handle = new int[] {this.handle};
        GLES20.glDeleteBuffers(1, handle, 0);
        GLUtils.checkGlError("glDeleteBuffers");
    }

    /**
     * Offset and length count shorts and are doubled into bytes: offset 3 and length 5 write 10
     * bytes starting at byte 6. The range must fit inside the storage allocated at creation, or GL
     * reports an error that checkGlError sees.
     */
    public void setSubData(ShortBuffer newSubData, int bufferDestOffset, int newSubDataLength) {
        bind();
        GLES20.glBufferSubData(target.getValue(), bufferDestOffset*2, newSubDataLength*2, newSubData);
        GLUtils.checkGlError("glBufferSubData");
        unbind();
    }

    public void setSubData(FloatBuffer newSubData) {
        // Writes the whole source from element 0, using its capacity as the element count.
        setSubData(newSubData, 0, newSubData.capacity());
    }

    /**
     * Offset and length count floats and are multiplied by 4, so offset 2 and length 6 write 24
     * bytes starting at byte 8.
     */
    public void setSubData(FloatBuffer newSubData, int bufferDestOffset, int newSubDataLength) {
        bind();
        GLES20.glBufferSubData(target.getValue(), bufferDestOffset*4, newSubDataLength*4, newSubData);
        GLUtils.checkGlError("glBufferSubData");
        unbind();
    }

    public void setSubData(IntBuffer newSubData) {
        setSubData(newSubData, 0, newSubData.capacity());
    }

    /**
     * Same conversion as the float version, at 4 bytes per int.
     */
    public void setSubData(IntBuffer newSubData, int bufferDestOffset, int newSubDataLength) {
        bind();
        GLES20.glBufferSubData(target.getValue(), bufferDestOffset*4, newSubDataLength*4, newSubData);
        GLUtils.checkGlError("glBufferSubData");
        unbind();
    }

    public void setSubData(ShortBuffer newSubData) {
        setSubData(newSubData, 0, newSubData.capacity());
    }

    /**
     * unbind resets the target to 0 rather than restoring an earlier binding. As a result, any
     * buffer bound to the same target before one of these calls is no longer bound after it.
     */
    private void bind() {
        GLES20.glBindBuffer(target.getValue(), handle);
        GLUtils.checkGlError("glBindBuffer");
    }

    private void unbind() {
        GLES20.glBindBuffer(target.getValue(), 0);
        GLUtils.checkGlError("glBindBuffer");
    }

    private void allocateData(FloatBuffer source, int length) {
        // length is an element count; multiplying by 4 gives the byte size, so 12 floats allocate
        // 48 bytes.
        GLES20.glBufferData(target.getValue(), length * 4, source, usage.getValue());
        GLUtils.checkGlError("glBufferData");
    }

    private void allocateData(IntBuffer source, int length) {
        GLES20.glBufferData(target.getValue(), length * 4, source, usage.getValue());
        GLUtils.checkGlError("glBufferData");
    }

    private void allocateData(ShortBuffer source, int length) {
        // Shorts take 2 bytes, so 6 indices allocate 12 bytes.
        GLES20.glBufferData(target.getValue(), length * 2, source, usage.getValue());
        GLUtils.checkGlError("glBufferData");
    }
}
