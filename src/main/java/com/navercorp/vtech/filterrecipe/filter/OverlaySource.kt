package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

import glm_.mat4x4.Mat4

/**
 * A data class: every transform extension returns a copy with a new matrix, leaving the original
 * untouched.
 */
data class OverlaySource(internal val base: Image,
    internal val matrix: Mat4 = Mat4()
) {
    /**
     * These are the base image's size and ignore the matrix; resize divides by them, so
     * resize(100, …) on a 200-wide base scales x by 0.5.
     */
    val width = base.width
    val height = base.height

    /**
     * Width of the overlay source with applied transformations. Not implemented yet, so it
     * always throws.
     *
     * @exception NotImplementedError
     */
    val convertedWidth: Int
        get() = TODO()

    /**
     * @see convertedWidth
     */
    val convertedHeight: Int
        get() = TODO()

}
