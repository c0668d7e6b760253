/*
 * A rectangle counts as empty when either its width or height is zero.
 */
package com.navercorp.vtech.filterrecipe.util

fun GLRect.isEmpty(): Boolean {
    return width == 0 || height == 0
}


fun ImageRect.isEmpty(): Boolean {
    return width == 0 || height == 0
}
