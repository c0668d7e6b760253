/*
 * Holds integer dimensions, which toString renders as width x height, for example 1920x1080.
 */
package com.navercorp.vtech.filterrecipe.util

data class Size(
        val width: Int,
        val height: Int) {
    override fun toString(): String {
        return "${width}x${height}"
    }
}
