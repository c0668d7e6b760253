/*
 * Small GL helpers: clear the colour buffer, read or set the viewport as a GLRect, compile shaders
 * and link graphics or compute programs. Compile and link failures are logged under TAG and
 * reported by returning 0 rather than by throwing, so callers must check for 0. Shaders are
 * deleted right after linking.
 */
package com.navercorp.vtech.filterrecipe.gles

import android.opengl.GLES31
import android.util.Log

import com.navercorp.vtech.filterrecipe.util.GLRect
import com.navercorp.vtech.gl.GL

internal fun clearColorBuffer(r: Float, g: Float, b: Float, a: Float) {
    GL.glClearColor(r, g, b, a)
    GL.glClear(GL.GL_COLOR_BUFFER_BIT)
}

internal fun getCurrentViewportAsGLRect(): GLRect {
    // GL_VIEWPORT fills four ints in the order x, y, width, height, which matches the order byXYWH
    // takes.
    val currentViewport = IntArray(4)
    GL.glGetIntegerv(GL.GL_VIEWPORT, currentViewport, 0)
    return GLRect.byXYWH(currentViewport[0], currentViewport[1], currentViewport[2], currentViewport[3])
}

internal fun setViewportByGLRect(glRect: GLRect) {
    GL.glViewport(glRect.x, glRect.y, glRect.width, glRect.height)
}

private fun loadShader(shaderType: Int, source: String): Int {
    val shader = GL.glCreateShader(shaderType)
    GL.glShaderSource(shader, source)
    GL.glCompileShader(shader)

    val isValidShader = IntArray(1)
    GL.glGetShaderiv(shader, GL.GL_COMPILE_STATUS, isValidShader, 0)

    // A failed shader is logged and deleted, and 0 is returned in its place; both branches differ
    // only in the log text.
    if (isValidShader[0] == GL.GL_FALSE) {
        when (shaderType) {
            GL.GL_VERTEX_SHADER -> {

                val errorStr = GL.glGetShaderInfoLog(shader)
                Log.e(TAG, "Could not compile vertex shader: $errorStr")

                GL.glDeleteShader(shader)
            }
            else -> {

                val errorStr = GL.glGetShaderInfoLog(shader)
                Log.e(TAG, "Could not compile shader $shaderType: $errorStr")

                GL.glDeleteShader(shader)
            }
        }
        return 0
    }

    return shader
}

internal fun createProgram(vertexSource: String, fragmentSource: String): Int {
    // A failed shader comes back as 0 and is still attached below; the link status check alone
    // decides what is returned.
    val vtxShader = loadShader(GL.GL_VERTEX_SHADER, vertexSource)
    val fragShader = loadShader(GL.GL_FRAGMENT_SHADER, fragmentSource)

    val program = GL.glCreateProgram()

    GL.glAttachShader(program, vtxShader)
    GL.glAttachShader(program, fragShader)

    GL.glLinkProgram(program)

    val isValidLinkProgram = IntArray(1)
    GL.glGetProgramiv(program, GL.GL_LINK_STATUS, isValidLinkProgram, 0)

    // On link failure the program is deleted here but its id is kept until the final return, which
    // maps it to 0.
    if (isValidLinkProgram[0] != GL.GL_TRUE) {
        val errorStr = GL.glGetProgramInfoLog(program)
        Log.e(TAG, "Could not link program: $errorStr")
        GL.glDeleteProgram(program)
    }

    // Deleting attached shaders only flags them, and GL frees them along with the program, so the
    // linked program still works.
    GL.glDeleteShader(vtxShader)
    GL.glDeleteShader(fragShader)

    return if (isValidLinkProgram[0] != GL.GL_TRUE) 0 else program
}

internal fun createComputeProgram(computeSource: String): Int {
    // GL_COMPUTE_SHADER needs an OpenGL ES 3.1 context.
    val cptShader = loadShader(GLES31.GL_COMPUTE_SHADER, computeSource)

    val program = GL.glCreateProgram()

    GL.glAttachShader(program, cptShader)

    GL.glLinkProgram(program)

    val isValidLinkProgram = IntArray(1)
    GL.glGetProgramiv(program, GL.GL_LINK_STATUS, isValidLinkProgram, 0)

    if (isValidLinkProgram[0] != GL.GL_TRUE) {
        val errorStr = GL.glGetProgramInfoLog(program)
        Log.e(TAG, "Could not link compute program: $errorStr")
        GL.glDeleteProgram(program)
    }

    GL.glDeleteShader(cptShader)

    return if (isValidLinkProgram[0] != GL.GL_TRUE) 0 else program
}

internal const val TAG = "GL/EGL"
