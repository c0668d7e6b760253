/*
 * Float uniform value; the Int constructor converts with toFloat, so 3 becomes 3.0f.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * represents uniform float
 */
class Uniform1f(val value: Float) : Uniform {
    constructor(value: Int) : this(value.toFloat())
}
