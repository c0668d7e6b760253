package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * represents uniform float array (vec1/float)
 */
class Uniform1fv(val value: FloatArray, val offset: Int = 0, val count: Int = 1) : Uniform
