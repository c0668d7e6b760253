package com.navercorp.vtech.opengl

/**
 * AutoCloseable, so Kotlin's use block releases it on exit.
 */
interface GLMemory : AutoCloseable {
    val isValid: Boolean
    val timestamp: Long
    fun updateTexImage(texId: Int)
    val width: Int
    val height: Int
    fun getTransformMatrix(matrix: FloatArray)
}
