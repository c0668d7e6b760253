/*
 * Three-float uniform value; the Vec3 constructor passes x, y and z through toFloat.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import glm_.vec3.Vec3

/**
 * represents uniform vec3[x,y,z]
 */
class Uniform3f(val x: Float, val y: Float, val z: Float) : Uniform {
    constructor(vec3: Vec3) : this(vec3.x.toFloat(), vec3.y.toFloat(), vec3.z.toFloat())
}
