package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * represents uniform int array (vec1/int)
 */
class Uniform1iv(val value: IntArray, val offset: Int = 0, val count: Int = 1) : Uniform
