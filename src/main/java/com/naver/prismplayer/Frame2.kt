/*
 * Value type for an id, position, size and z-order, with every field defaulting to empty or zero.
 */
package com.naver.prismplayer

data class Frame2(
    val id: String = "",
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val zOrder: Int = 0
) {
    override fun toString(): String =
        "Frame(id=$id, x=$x, y=$y, width=$width, height=$height, zOrder=$zOrder)"

    companion object {
        val EMPTY = Frame2()
    }
}
