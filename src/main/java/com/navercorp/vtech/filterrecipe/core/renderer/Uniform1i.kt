package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * represents uniform int (or sampler unit)
 */
class Uniform1i(val value: Int) : Uniform
