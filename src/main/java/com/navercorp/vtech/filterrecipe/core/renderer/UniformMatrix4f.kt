package com.navercorp.vtech.filterrecipe.core.renderer

import glm_.mat4x4.Mat4

/**
 * Class that can facilitate glUniformMatrix4fv calls
 *
 * @param value 4x4 matrix
 */
class UniformMatrix4f(val value: Mat4) : Uniform
