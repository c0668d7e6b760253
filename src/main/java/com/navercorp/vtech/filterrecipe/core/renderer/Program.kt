/*
 * Pairs both shader sources with the GL program handle built from them. As a data class, two
 * Programs are equal only when both sources and the handle all match. The handle is freed only by
 * an explicit destroy call.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import com.navercorp.vtech.filterrecipe.gles.createProgram
import com.navercorp.vtech.gl.GL

data class Program private constructor(
    val vertexShader: String,
    val fragmentShader: String,
    val handle: Int
) {
    companion object {
        fun create(vertexShader: String, fragmentShader: String): Program {
            val program = Program(
                vertexShader = vertexShader,
                fragmentShader = fragmentShader,
                handle = createProgram(vertexShader, fragmentShader)
            )
            return program
        }
    }

    fun destroy() {
        GL.glDeleteProgram(handle)
    }
}
