package com.navercorp.vtech.filterrecipe.core

/**
 * @see Filter
 * @see Layer
 */
interface ImageRenderer<out T : Image> {
    /**
     * Image drawn by this renderer; the size extensions read from it.
     */
    val descriptor: T
}
