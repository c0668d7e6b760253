package com.navercorp.vtech.filterrecipe.core.renderer

import android.opengl.GLES20

/**
 * represents a single texture sampler in a shader
 * [index] is the texture unit index
 * [target] is the texture target (e.g., GL_TEXTURE_2D)
 * [texture] is the texture handle
 */
data class Sampler(
    val index: Int = 0,
    val target: Int = GLES20.GL_TEXTURE_2D,
    val texture: Int = 0
)
