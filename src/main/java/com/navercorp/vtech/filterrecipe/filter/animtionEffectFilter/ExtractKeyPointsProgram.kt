/*
 * Runs a GLES 3.1 compute shader that scans an input texture and stores every texel whose first
 * (x) component exceeds a threshold as a point in a shader storage buffer. The constructor
 * compiles the program and allocates an atomic counter and a buffer sized for MAX_POINT_COUNT
 * points. Each compute call resets the counter, binds both buffers and the texture, dispatches
 * over the pixel grid and reads the counter back into positionNum. Set width and height before
 * calling compute, then read the first positionNum entries from positionsBufferName.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.opengl.GLES20.GL_DYNAMIC_DRAW
import android.opengl.GLES20.GL_TEXTURE0
import android.opengl.GLES20.GL_TEXTURE_2D
import android.opengl.GLES30.GL_DYNAMIC_COPY
import android.opengl.GLES30.GL_MAP_READ_BIT
import android.opengl.GLES31.GL_ATOMIC_COUNTER_BARRIER_BIT
import android.opengl.GLES31.GL_ATOMIC_COUNTER_BUFFER
import android.opengl.GLES31.GL_BUFFER_UPDATE_BARRIER_BIT
import android.opengl.GLES31.GL_SHADER_STORAGE_BUFFER
import com.navercorp.vtech.filterrecipe.gles.createComputeProgram
import com.navercorp.vtech.gl.GL
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Given an input texture, calculates position of key pixels (colorComponent > threshold)
 */
class ExtractKeyPointsProgram(
    var width: Int = 0,
    var height: Int = 0
) {

    private val program: Int

    private val uInputTexture: Int
    private val uWidth: Int
    private val uHeight: Int
    private val uThreshold: Int

    private val positionAtomicCounter: Int
    private val positionSsbo: Int

    /**
     * Number of points written by the last compute. It is capped at MAX_POINT_COUNT even when more
     * texels passed the threshold.
     */
    var positionNum = 0
        private set

    /**
     * Each entry in this buffer is 16 bytes: a vec2 NDC position, a float scale and an int region.
     */
    val positionsBufferName: Int
        get() = positionSsbo

    fun compute(inputImage: Int, threshold: Float) {
        GL.glUseProgram(program)

        // prepare resources
        GL.glBindBuffer(GL_ATOMIC_COUNTER_BUFFER, positionAtomicCounter)
        // Resets the counter to 0 before every dispatch, so the indices handed out by
        // atomicCounterIncrement start at entry 0.
        GL.glBufferSubData(GL_ATOMIC_COUNTER_BUFFER, 0, SIZE_OF_INT, ZERO_INT_BUFFER)
        GL.glBindBuffer(GL_ATOMIC_COUNTER_BUFFER, 0)

        // These binding points must match the layout bindings in COMPUTE_SHADER: counter 1,
        // storage 2.
        GL.glBindBufferBase(GL_ATOMIC_COUNTER_BUFFER, POSITION_COUNTER_BINDING, positionAtomicCounter)
        GL.glBindBufferBase(GL_SHADER_STORAGE_BUFFER, POSITION_SSBO_BINDING, positionSsbo)

        GL.glActiveTexture(GL_TEXTURE0)
        GL.glBindTexture(GL_TEXTURE_2D, inputImage)

        // prepare program
        GL.glUniform1f(uWidth, width.toFloat())
        GL.glUniform1f(uHeight, height.toFloat())
        GL.glUniform1f(uThreshold, threshold)

        // run and wait
        GL.glDispatchCompute(width / LOCAL_SIZE_X, height / LOCAL_SIZE_Y, 1)
        // Makes the shader's counter writes visible to the mapped read below.
        GL.glMemoryBarrier(GL_ATOMIC_COUNTER_BARRIER_BIT)
        GL.glMemoryBarrier(GL_BUFFER_UPDATE_BARRIER_BIT)

        GL.glBindBuffer(GL_ATOMIC_COUNTER_BUFFER, positionAtomicCounter)
        // Mapping for read synchronizes with the dispatch, so the CPU waits here until the
        // shader's counter value is available.
        val byteBuffer = GL.glMapBufferRange(GL_ATOMIC_COUNTER_BUFFER, 0, SIZE_OF_INT, GL_MAP_READ_BIT) as ByteBuffer
        byteBuffer.order(ByteOrder.nativeOrder())
        // The counter keeps incrementing for every hit, even after the shader stops writing at
        // index 1024. For example, 3000 hits give positionNum 1024.
        positionNum = minOf(byteBuffer.getInt(0), MAX_POINT_COUNT)
        GL.glUnmapBuffer(GL_ATOMIC_COUNTER_BUFFER)
        GL.glBindBuffer(GL_ATOMIC_COUNTER_BUFFER, 0)

        GL.glBindTexture(GL_TEXTURE_2D, 0)
        GL.glUseProgram(0)
    }

    /**
     * Frees the program and both buffers, so the instance must not be used afterwards.
     */
    fun release() {
        GL.glDeleteProgram(program)

        val buffers = intArrayOf(positionSsbo, positionAtomicCounter)
        GL.glDeleteBuffers(buffers.size, buffers, 0)
    }

    companion object {
        private const val U_INPUT_TEXTURE = "u_InputTexture"
        private const val U_WIDTH = "u_Width"
        private const val U_HEIGHT = "u_Height"
        private const val U_THRESHOLD = "u_Threshold"
        private const val SIZE_OF_INT = 4
        /**
         * std430 size of PointData: 8 (vec2) + 4 (float) + 4 (int) = 16 bytes.
         */
        private const val SIZE_OF_POINT_DATA = 16

        /**
         * Flipped to position 0 and limit 4, so the same single zero int is uploaded on every
         * compute call.
         */
        private val ZERO_INT_BUFFER =
            ByteBuffer.allocateDirect(SIZE_OF_INT).order(ByteOrder.nativeOrder()).putInt(0).flip()

        /**
         * compute dispatches width/32 by height/4 groups. For example, 1280x720 gives 40x180
         * groups.
         */
        private const val LOCAL_SIZE_X = 32
        private const val LOCAL_SIZE_Y = 4

        private const val MAX_POINT_COUNT = 1024
        private const val POSITION_SSBO_BINDING = 2
        private const val POSITION_COUNTER_BINDING = 1

        /**
         * Each invocation reads the texel at its global id. If the texel is over the threshold, it
         * claims a counter index and, when that index is below 1024, writes an NDC position (x /
         * width * 2 - 1, so x = 640 of 1280 gives 0.0), the texel value as scale and the index as
         * region.
         */
        private const val COMPUTE_SHADER = """#version 310 es
            precision mediump float;
            
            // std430이라도 vec3는 안됨, vec2/float만 있어도 vec4로 memory layout잡힘 
            struct PointData
            {
                vec2 position;
                float scale;    
                int region;  // 추후 위치별 애니메이션을 나누기 위해 사용가능할듯
            };
            
            layout(local_size_x = $LOCAL_SIZE_X, local_size_y = $LOCAL_SIZE_Y) in;

            layout(binding = $POSITION_COUNTER_BINDING, offset = 0) 
                uniform atomic_uint positionCount;
            
            layout(std430, binding = $POSITION_SSBO_BINDING) writeonly buffer Output
            {
                 PointData data[];
            } outputBuffer;
            
            uniform sampler2D $U_INPUT_TEXTURE;
            uniform float $U_WIDTH;
            uniform float $U_HEIGHT;
            uniform float $U_THRESHOLD;
            
            void main()
            {                
                // 0,0 is bottom-left 
                uvec2 position = gl_GlobalInvocationID.xy;
                
                vec4 texel = texelFetch($U_INPUT_TEXTURE, ivec2(position), 0);
                
                if (texel.x > $U_THRESHOLD)
                {
                    uint index = atomicCounterIncrement(positionCount);
                    if (index >= ${MAX_POINT_COUNT}u) return;
                    float w = float(position.x) / $U_WIDTH;
                    float h = float(position.y) / $U_HEIGHT;
                    outputBuffer.data[index].position = vec2(w * 2.0 - 1.0, h * 2.0 - 1.0);     // to NDC
                    outputBuffer.data[index].scale = texel.x;
                    outputBuffer.data[index].region = int(index);    // 필요시, 범위에따라 다른값을 가지도록
                }
            }
        """
    }

    init {
        program = createComputeProgram(COMPUTE_SHADER)
        uInputTexture = GL.glGetUniformLocation(program, U_INPUT_TEXTURE)
        uWidth = GL.glGetUniformLocation(program, U_WIDTH)
        uHeight = GL.glGetUniformLocation(program, U_HEIGHT)
        uThreshold = GL.glGetUniformLocation(program, U_THRESHOLD)

        // prepare atomic counter and positions ssbo
        val temp = IntArray(1)

        GL.glGenBuffers(1, temp, 0)
        positionAtomicCounter = temp[0]
        GL.glBindBuffer(GL_ATOMIC_COUNTER_BUFFER, positionAtomicCounter)
        GL.glBufferData(GL_ATOMIC_COUNTER_BUFFER, SIZE_OF_INT, null, GL_DYNAMIC_DRAW)
        GL.glBindBuffer(GL_ATOMIC_COUNTER_BUFFER, 0)

        GL.glGenBuffers(1, temp, 0)
        positionSsbo = temp[0]
        GL.glBindBuffer(GL_SHADER_STORAGE_BUFFER, positionSsbo)
        GL.glBufferData(GL_SHADER_STORAGE_BUFFER, SIZE_OF_POINT_DATA * MAX_POINT_COUNT, null, GL_DYNAMIC_COPY)
        GL.glBindBuffer(GL_SHADER_STORAGE_BUFFER, 0)
    }
}
