package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * represents uniform float array (vec3)
 */
class Uniform3fv(val value: FloatArray, val offset: Int = 0, val count: Int = 1) : Uniform
