/*
 * Holds a two-float uniform, and its secondary constructors turn a glm Vec2 or two ints into
 * floats.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import glm_.vec2.Vec2

/**
 * represents uniform vec2[x,y]
 */
class Uniform2f(val x: Float, val y: Float) : Uniform {
    constructor(vec2: Vec2) : this(vec2.x.toFloat(), vec2.y.toFloat())

    constructor(x: Int, y: Int) : this(x.toFloat(), y.toFloat())
}
