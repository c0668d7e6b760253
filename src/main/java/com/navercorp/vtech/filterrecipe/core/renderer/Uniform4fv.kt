package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * Class that can facilitate glUniform4fv calls
 */
class Uniform4fv(
        /**
         * A float array
         */
        val value: FloatArray,
        /**
         * The offset of the array
         */
        val offset: Int = 0,
        /**
         * The amount of arrays to upload
         */
        val count: Int = 1) : Uniform
