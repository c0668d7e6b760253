package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * represents uniform float array (vec2)
 */
class Uniform2fv(val value: FloatArray, val offset: Int = 0, val count: Int = 1) : Uniform
