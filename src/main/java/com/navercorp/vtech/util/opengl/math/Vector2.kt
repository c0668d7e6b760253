package com.navercorp.vtech.util.opengl.math

/**
 * A mutable 2D vector.
 */
data class Vector2 @JvmOverloads constructor(
    @JvmField var x: Float = 0f,
    @JvmField var y: Float = 0f
)
