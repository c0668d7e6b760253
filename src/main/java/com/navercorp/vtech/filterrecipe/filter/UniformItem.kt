/*
 * Holds one distortion item's settings: a bulge flag, centre, radius, rotation matrix, scale,
 * gradient and shift. Its toString spells out vector components and the matrix's sixteen floats
 * explicitly.
 */
package com.navercorp.vtech.filterrecipe.filter

import glm_.mat4x4.Mat4
import glm_.vec2.Vec2

internal data class UniformItem(
        val isBulge: Boolean,
        val center: Vec2,
        val radius: Vec2,
        val rotation: Mat4,
        val bulgeScale: Float,
        val bulgeGradient: Float,
        val shift: Vec2
) {
    override fun toString(): String {
        return "UniformItem(isBulge=$isBulge, center=(${center.x}, ${center.y}), radius=(${radius.x}, ${radius.y}), " +
                "rotation=${rotation.toFloatArray().asList()}, bulgeScale=$bulgeScale, bulgeGradient=$bulgeGradient, " +
                "shift=(${shift.x}, ${shift.y}))"
    }
}
