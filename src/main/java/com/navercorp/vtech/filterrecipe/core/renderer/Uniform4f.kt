/*
 * Four-float uniform value; the Vec4 constructor passes x, y, z and w, each through toFloat.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import glm_.vec4.Vec4

/**
 * represents uniform vec4[x,y,z,w]
 */
class Uniform4f(val x: Float, val y: Float, val z: Float, val w: Float) : Uniform {
    constructor(vec4: Vec4) : this(vec4.x.toFloat(), vec4.y.toFloat(), vec4.z.toFloat(), vec4.w.toFloat())
}
