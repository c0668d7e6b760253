package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * Class that can facilitate glUniformMatrix4fv calls
 */
class UniformMatrix4fv(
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
