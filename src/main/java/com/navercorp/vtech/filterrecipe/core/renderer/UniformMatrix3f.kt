package com.navercorp.vtech.filterrecipe.core.renderer

import glm_.mat3x3.Mat3

/**
 * Class that can facilitate glUniformMatrix3fv calls
 *
 * @param value 3x3 matrix
 */
class UniformMatrix3f(val value: Mat3) : Uniform
