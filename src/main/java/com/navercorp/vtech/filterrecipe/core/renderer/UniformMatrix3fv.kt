package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * Class that can facilitate glUniformMatrix3fv calls
 */
class UniformMatrix3fv(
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
        val count: Int = 1,
        /**
         *  Indicates whether to transpose the matrix while loading into shader memory.
         */
        val transpose: Boolean = false) : Uniform
